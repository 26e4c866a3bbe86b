/*
 * Fills a mostly static screen from layout resources and helpers inherited from BaseActivity. The
 * back button closes it, and other screens start it through open().
 */
package net.cybelia.nba.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.util.NormalUtils;

/**
 * 关于：应用名、版本号，以及协议/隐私、个人信息/第三方SDK清单和备案号的链接。
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton mBtnBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        TextView textTitle = (TextView) findViewById(R.id.textTitle);
        textTitle.setText(R.string.about);

        mBtnBack = (ImageButton) findViewById(R.id.btnBack);
        mBtnBack.setOnClickListener(this);

        TextView textVersion = (TextView) findViewById(R.id.textVersion);
        // The version name comes from NormalUtils and is inserted into the version format string
        // resource.
        textVersion.setText(getString(R.string.version_settings_format, NormalUtils.getAppVersionName(this)));

        // The three link helpers are inherited from BaseActivity and each gets its target
        // TextView. The privacy and personal-information helpers also get a format string
        // resource.
        addPrivacyServicesLinks((TextView) findViewById(R.id.textPrivacy), R.string.about_privacy_format);
        addPersonThirdListLinks((TextView) findViewById(R.id.textPersonThird), R.string.about_person_third_format);
        addAppIcpLinks((TextView) findViewById(R.id.textIcp));
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so any other view reaching here is
        // ignored.
        if (v == mBtnBack) {
            finish();
        }
    }

    public static void open(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }
}
