/*
 * Gates entry to the app. Until the user agrees in the privacy dialog nothing else runs, and
 * disagreeing closes the screen. Agreement is stored in mConfig, so later launches skip the
 * dialog. start then records the launch time and asks Bmob for the newest visible News row.
 * MainActivity is opened only from that query's callback, whatever it returns, so this screen
 * stays up until the backend answers.
 */
package net.cybelia.nba.live.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.app.AlertDialog;
import net.cybelia.nba.live.bmob.News;

/**
 * 启动界面：首次运行先同意隐私政策，然后记录启动时间、检查是否有新新闻，再进入主界面。
 */
public class LoadingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loading);

        if (mConfig.getAgreePrivacyPolicy()) {
            start();
        } else {
            displayPrivacyPolicyDialog();
        }
    }

    private void displayPrivacyPolicyDialog() {
        // Inflated with no parent because it becomes the dialog's custom view.
        TextView message = (TextView) mLayoutInflater.inflate(R.layout.dialog_privacy_policy, null);
        addPrivacyServicesLinks(message, R.string.privacy_policy_message);

        AlertDialog dialog = new AlertDialog.Builder(this).setDialogTitle(R.string.title_privacy_policy)
                .setDialogView(message)
                .setButton1(R.string.disagree_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setButton2(R.string.agree_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored before start so the next launch takes the direct path in
                        // onCreate.
                        mConfig.setAgreePrivacyPolicy(true);
                        start();
                    }
                }).create();
        // 必须点同意或不同意
        dialog.setCancelable(false);
        dialog.show();
    }

    private void start() {
        saveStartAppTime();
        checkNews();
    }

    /**
     * 查询最新一条可见新闻，与上次看过的不同则给新闻标签打上"新"标记，然后进入主界面
     */
    private void checkNews() {
        BmobQuery<News> query = new BmobQuery<>();
        // The visibility filter, newest-first order by updatedAt and limit 1 together give at most
        // the single latest visible item.
        query.addWhereEqualTo("visibility", 1);
        query.order("-updatedAt");
        query.setLimit(1);
        query.findObjects(new FindListener<News>() {
            @Override
            public void done(List<News> list, BmobException e) {
                // A failed query (non-null e) or no rows leaves the flag untouched but still
                // continues to the main screen. Only the objectId of the newest row is compared.
                if (list != null && !list.isEmpty() && mConfig.checkNewsUpdated(list.get(0).getObjectId())) {
                    mConfig.setUpdatedOfNews(true);
                }
                // finish comes after opening the main screen, so back from there does not return
                // to this loading screen.
                MainActivity.open(LoadingActivity.this);
                finish();
            }
        });
    }
}
