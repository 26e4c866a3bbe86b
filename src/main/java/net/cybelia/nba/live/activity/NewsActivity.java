/*
 * Hosts a NewsFragment for one news category under a title bar. open() puts a title and the
 * category int into the Intent extras. onCreate reads them back, shows the title and hands the
 * category to the fragment. The back button closes the screen.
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
import net.cybelia.nba.live.fragment.NewsFragment;

/**
 * 某一类新闻（球队新闻频道）：标题栏下放 NewsFragment。
 */
public class NewsActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTextTitle;
    private ImageButton mBtnBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news);

        mTextTitle = (TextView) findViewById(R.id.textTitle);

        mBtnBack = (ImageButton) findViewById(R.id.btnBack);
        mBtnBack.setOnClickListener(this);

        Intent intent = getIntent();
        mTextTitle.setText(intent.getStringExtra("extra_title"));

        NewsFragment fragment = new NewsFragment();
        // A missing category extra falls back to 0. The int goes to NewsFragment's own
        // setArguments overload.
        fragment.setArguments(intent.getIntExtra("extra_category", 0));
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
    public static void open(Context context, String title, int category) {
        Intent intent = new Intent(context, NewsActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_category", category);
        context.startActivity(intent);
    }
}
