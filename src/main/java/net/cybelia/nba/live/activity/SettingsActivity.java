/*
 * Hosts a SettingsFragment in R.id.content under a title bar, with a back button that finishes the
 * screen.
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
import net.cybelia.nba.live.fragment.SettingsFragment;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTextTitle;
    private ImageButton mBtnBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        mTextTitle = (TextView) findViewById(R.id.textTitle);

        mBtnBack = (ImageButton) findViewById(R.id.btnBack);
        mBtnBack.setOnClickListener(this);

        mTextTitle.setText(R.string.settings);

        // replace swaps out whatever fragment already sits in R.id.content, so the transaction
        // only ever leaves one SettingsFragment there.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.content, new SettingsFragment());
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnBack) {
            finish();
        }
    }

    public final static void open(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }
}
