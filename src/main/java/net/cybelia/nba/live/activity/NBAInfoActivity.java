/*
 * Hosts an NBAInfoFragment under a title bar. open() puts a title and an info type string into the
 * Intent extras. onCreate reads them back, shows the title and hands the type to the fragment. The
 * back button closes the screen.
 */
package net.cybelia.nba.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.fragment.NBAInfoFragment;

/**
 * NBA规则/记录/数据：标题栏下放 NBAInfoFragment。
 */
public class NBAInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTextTitle;
    private ImageButton mBtnBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nba_info);

        mTextTitle = (TextView) findViewById(R.id.textTitle);

        mBtnBack = (ImageButton) findViewById(R.id.btnBack);
        mBtnBack.setOnClickListener(this);

        Intent intent = getIntent();
        // A missing extra leaves the title empty.
        mTextTitle.setText(intent.getStringExtra("extra_title"));

        NBAInfoFragment fragment = new NBAInfoFragment();
        // This is NBAInfoFragment's own setArguments overload taking the type string; a missing
        // extra passes null.
        fragment.setArguments(intent.getStringExtra("extra_type"));
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // replace rather than add, so the content container holds only this fragment.
        transaction.replace(R.id.content, fragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnBack) {
            finish();
        }
    }

    /**
     * These extra keys must match the ones onCreate reads.
     */
    public static void open(Context context, String title, String type) {
        Intent intent = new Intent(context, NBAInfoActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_type", type);
        context.startActivity(intent);
    }
}
