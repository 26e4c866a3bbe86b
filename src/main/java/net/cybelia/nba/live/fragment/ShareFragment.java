/*
 * Shows a dialog with a grid of share targets and sends the ShareData passed in its arguments to
 * the chosen app with an ACTION_SEND intent. Callers pass the data with setArguments(ShareData)
 * before showing. onCreateView reads it back under "extra_data", uses its subject as the title and
 * starts LoadDataAsyncTask. That task fetches the targets from ShareUtils in the background,
 * installs a ShareAdapter and hides the progress view. A tap maps the item's id (0 to 3) to one of
 * four send methods, each restricted to one package. The dialog is dismissed after every tap.
 */
package net.cybelia.nba.live.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.data.ShareData;
import net.cybelia.nba.live.data.ShareItem;
import net.cybelia.nba.live.util.AbstractAsyncTask;
import net.cybelia.nba.live.util.NormalUtils;
import net.cybelia.nba.live.util.ShareUtils;

/*
 * 分享
 */

public class ShareFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {

    private TextView mDialogTitle;
    private GridView mGridShare;
    /**
     * Visible only while LoadDataAsyncTask is running; hidden in onPostExecute even when no
     * targets are found.
     */
    private View mProgress;

    /**
     * Null until the load task returns a non-empty list. The grid has no items before then, so
     * onItemClick cannot be reached with a null adapter.
     */
    private ShareAdapter mAdapter;
    private LayoutInflater mLayoutInflater;

    private ShareData mData;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Theme_Dialog_Custom);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mContext = getActivity().getBaseContext();
        mLayoutInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_share, container, false);
        mProgress = view.findViewById(R.id.progress);
        mGridShare = (GridView) view.findViewById(R.id.gridShare);
        mDialogTitle = (TextView) view.findViewById(R.id.dialogTitle);
        mGridShare.setOnItemClickListener(this);
        // Without arguments, or without a parcel under "extra_data", mData stays null, the title
        // keeps its layout text and every tap ends in the failure toast.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mData = bundle.getParcelable("extra_data");
            if (mData != null) {
                mDialogTitle.setText(mData.getSubject());
            }
        }
        // The targets are fetched again each time the view is created, for example after a
        // configuration change.
        loadData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The dialog is sized to 90% of the screen width, so a 1080 px wide display gives a
            // 972 px wide dialog; the height wraps its content.
            int width = (int) (metrics.widthPixels * 0.9f);
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Overload that wraps the data in a Bundle under the same "extra_data" key that onCreateView
     * reads.
     */
    public void setArguments(ShareData data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_data", data);
        setArguments(bundle);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    private void loadData() {
        new LoadDataAsyncTask().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // get returns null for a position outside the list; a missing item, missing data or empty
        // data all show share_failure instead of sharing.
        ShareItem shareItem = mAdapter.get(position);
        if (shareItem != null && mData != null && !mData.isEmpty()) {
            share(shareItem, mData);
        } else {
            toast(mContext, R.string.share_failure);
        }
        // Runs after share or the toast, so the dialog closes whether or not an intent was
        // started.
        dismiss();
    }

    /**
     * 分享
     *
     * @param shareItem
     * @param data
     */
    public void share(ShareItem shareItem, ShareData data) {
        // Ids 0 to 3 select the four send methods; any other id sends nothing and shows no toast,
        // though the dialog is still dismissed.
        int id = shareItem.getId();
        if (id == 0) {
            shareWeixin(data);
        } else if (id == 1) {
            shareWeibo(data);
        } else if (id == 2) {
            shareQZone(data);
        } else if (id == 3) {
            shareQQ(data);
        }
    }

    /**
     * 分享到微信
     *
     * @param data
     */
    private void shareWeixin(ShareData data) {
        // setPackage limits the intent to one app, so startActivity fails when that package is not
        // installed, and the catch below turns that failure into a toast.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.tencent.mm");
        int type = data.getType();
        String title = data.getTitle();
        String text = data.getText();
        String path = data.getPath();
        String subject = data.getSubject();
        // Type 1 sends a file as an image stream and type 0 sends text. For any other type no MIME
        // type is set, and the intent carries only the extra added below.
        if (1 == type) {
            intent.setType("image/*");
            // Type 1 needs getPath() to be non-null, because new File rejects null, and this runs
            // outside the try block.
            File file = new File(path);
            intent.putExtra(Intent.EXTRA_STREAM, NormalUtils.fromFile(mContext, file));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);// 信息
        } else if (0 == type) {
            intent.setType("text/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.putExtra(Intent.EXTRA_TITLE, title);
        }
        // Added for every type, after the type-specific extras, and only in this method among the
        // four.
        intent.putExtra("Kdescription", text);// 内容
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            toast(mContext, R.string.not_installed_weixin);
        }
    }

    /**
     * 分享到QQ
     *
     * @param data
     */
    private void shareQQ(ShareData data) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.tencent.mobileqq");
        int type = data.getType();
        String title = data.getTitle();
        String text = data.getText();
        String path = data.getPath();
        String subject = data.getSubject();
        // Same image and text handling as shareWeixin, but without the extra description and with
        // its own not-installed message.
        if (1 == type) {
            intent.setType("image/*");
            File file = new File(path);
            intent.putExtra(Intent.EXTRA_STREAM, NormalUtils.fromFile(mContext, file));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);// 信息
        } else if (0 == type) {
            intent.setType("text/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.putExtra(Intent.EXTRA_TITLE, title);
        }
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            toast(mContext, R.string.not_installed_qq);
        }
    }

    /**
     * 分享到QQ空间
     *
     * @param data
     */
    private void shareQZone(ShareData data) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.qzone");
        int type = data.getType();
        String title = data.getTitle();
        String text = data.getText();
        String path = data.getPath();
        String subject = data.getSubject();
        // Same as shareQQ except for the target package and the toast shown on failure.
        if (1 == type) {
            intent.setType("image/*");
            File file = new File(path);
            intent.putExtra(Intent.EXTRA_STREAM, NormalUtils.fromFile(mContext, file));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);// 信息
        } else if (0 == type) {
            intent.setType("text/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.putExtra(Intent.EXTRA_TITLE, title);
        }
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            toast(mContext, R.string.not_installed_qzone);
        }
    }

    /**
     * 分享到微博
     *
     * @param data
     */
    private void shareWeibo(ShareData data) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.sina.weibo");
        int type = data.getType();
        String title = data.getTitle();
        String text = data.getText();
        String path = data.getPath();
        String subject = data.getSubject();
        if (1 == type) {
            intent.setType("image/*");
            File file = new File(path);
            intent.putExtra(Intent.EXTRA_STREAM, NormalUtils.fromFile(mContext, file));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);// 信息
        } else if (0 == type) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.putExtra(Intent.EXTRA_TITLE, title);
        }
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            toast(mContext, R.string.not_installed_weibo);
        }
    }

    /**
     * Wraps the list from ShareUtils. mAllData may be null, and getCount then reports zero.
     */
    private class ShareAdapter extends BaseAdapter {

        public List<ShareItem> mAllData;

        public ShareAdapter(List<ShareItem> list) {
            mAllData = list;
        }

        @Override
        public int getCount() {
            if (mAllData != null) {
                return mAllData.size();
            }
            return 0;
        }

        /**
         * Bounds-checked lookup returning null for out-of-range positions; onItemClick and getView
         * both rely on it instead of getItem.
         */
        public ShareItem get(int position) {
            if (mAllData != null && position >= 0 && position < mAllData.size()) {
                return mAllData.get(position);
            }
            return null;
        }

        @Override
        public Object getItem(int position) {
            if (mAllData != null && position >= 0 && position < mAllData.size()) {
                return mAllData.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView already carries its ViewHolder in its tag, so findViewById
            // runs only when a cell is first inflated.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.share_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.mImageIcon = (ImageView) convertView.findViewById(R.id.imageIcon);
                viewHolder.mTextName = (TextView) convertView.findViewById(R.id.textName);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ShareItem info = get(position);
            if (info != null) {
                // The icon resource is resolved through the context by ShareItem, and the name is
                // set beside it.
                int icon = info.getIcon(mContext);
                viewHolder.mImageIcon.setImageResource(icon);
                String name = info.getName();
                viewHolder.mTextName.setText(name);
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView mImageIcon;
            private TextView mTextName;
        }
    }

    /**
     * Shows the progress view before the load, queries the share targets off the main thread and
     * installs the adapter on completion.
     */
    private class LoadDataAsyncTask extends AbstractAsyncTask<Void, List<ShareItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProgress != null) {
                mProgress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected List<ShareItem> doInBackground(Void... params) {
            // Runs on a background thread, so it must not touch views; onPostExecute applies the
            // result.
            return ShareUtils.getShares(mContext);
        }

        @Override
        protected void onPostExecute(List<ShareItem> list) {
            super.onPostExecute(list);
            // A null or empty list installs no adapter, which leaves the grid empty with only the
            // title visible.
            if (list != null && list.size() > 0) {
                mAdapter = new ShareAdapter(list);
                mGridShare.setAdapter(mAdapter);
            }
            if (mProgress != null) {
                mProgress.setVisibility(View.GONE);
            }
        }
    }
}
