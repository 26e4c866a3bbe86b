/*
 * Shows a paged list of NBA info entries, optionally limited to one type, 20 rows per page. Each
 * page is first read from a local LitePal cache. Only when the cache has nothing for that page is
 * the same page fetched from Bmob, saved to the cache and shown. Paging is driven by mPage,
 * mAlsoHasData and mLoading, which loadData, displayNBAInfoList and the scroll listener share.
 * Before the first load, a stored version is compared with an online config value, and the whole
 * cache is wiped when they differ.
 */
package net.cybelia.nba.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import java.util.ArrayList;
import java.util.List;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.activity.ReadNBAInfoActivity;
import net.cybelia.nba.live.bmob.NBAInfo;
import net.cybelia.nba.live.config.Configuration;
import net.cybelia.nba.live.litepal.LocalNBAInfo;
import net.cybelia.nba.live.util.AbstractAsyncTask;
import net.cybelia.nba.live.util.NetworkUtils;
import net.cybelia.nba.live.util.NormalUtils;

import org.litepal.LitePal;

public class NBAInfoFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private Configuration mConfig;

    private ListView mListNBAInfo;
    private TextView mTextEmpty;
    private NBAInfoAdapter mAdapter;

    private View mProgress;
    private View mFooter;
    /**
     * Cleared when a page returns fewer than 20 rows or none, which stops scroll paging and hides
     * the footer. refresh sets it again, and so does a failed remote query.
     */
    private boolean mAlsoHasData = true;

    /**
     * Zero-based page index. The cache read and the remote query both use mPage * 20 as the row
     * offset, so page 2 covers rows 40 to 59.
     */
    private int mPage = 0;
    /**
     * Optional filter read from the "extra_type" argument. Null means every type, both in the Bmob
     * query and in the cache read.
     */
    private String mType = null;
    /**
     * Set from the start of a page load until its rows are shown, so that reaching the footer
     * again meanwhile asks for no further page.
     */
    private boolean mLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        mContext = getActivity().getBaseContext();
        mConfig = Configuration.getInstance(mContext);

        View view = inflater.inflate(R.layout.fragment_nba_info, container,
                false);
        mListNBAInfo = (ListView) view.findViewById(R.id.listNBAInfo);
        mTextEmpty = (TextView) view.findViewById(R.id.textEmpty);

        // The footer is inflated against the list without being attached, then added with
        // addFooterView before setAdapter. It stays the list's last row, and each load shows or
        // hides it.
        mProgress = inflater.inflate(R.layout.custom_progress_color, mListNBAInfo, false);
        mFooter = mProgress.findViewById(R.id.footer);

        mAdapter = new NBAInfoAdapter();

        mListNBAInfo.addFooterView(mProgress);
        mListNBAInfo.setAdapter(mAdapter);
        mListNBAInfo.setOnItemClickListener(this);
        mListNBAInfo.setOnScrollListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getString("extra_type");
        }

        // The version check runs before the first load, so a stale cache is wiped before the task
        // reads from it.
        checkUpdatedOfNBAInfo();
        loadData();

        return view;
    }

    /**
     * Stores the type under the same "extra_type" key that onCreateView reads. It must be called
     * before the fragment is attached, because Fragment.setArguments does not accept arguments
     * after that.
     */
    public void setArguments(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_type", type);
        setArguments(bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * A missing local version, or any difference from the online value, stores the online value
     * and deletes every cached row. The reads that follow then fall through to Bmob.
     */
    private void checkUpdatedOfNBAInfo() {
        String local = mConfig.getNBAInfoVersion();
        String online = getOnlineNBAInfoVersion();
        if (local == null || !local.equals(online)) {
            mConfig.setNBAInfoVersion(online);
            deleteAllNBAInfo();
        }
    }

    /**
     * Resets paging and empties the shown rows, then clears the cache before loading, so page 0
     * comes fresh from Bmob and not from stale rows.
     */
    public void refresh() {
        mPage = 0;
        mAlsoHasData = true;

        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }

        deleteAllNBAInfo();
        loadData();
    }

    /**
     * Deletes cached rows of every type, not just mType, and returns the number of rows LitePal
     * removed.
     */
    private int deleteAllNBAInfo() {
        return LitePal.deleteAll(LocalNBAInfo.class);
    }

    /**
     * mLoading is cleared only in displayNBAInfoList, which both the cache path and the remote
     * path reach.
     */
    private void loadData() {
        mLoading = true;
        new LoadNBAInfoTask().execute();
    }

    /**
     * Runs only after the cache gave nothing for this page. It asks for 20 rows sorted by the
     * order column and filtered by type when one is set.
     */
    private void loadDataFromBmob(final int page) {
        BmobQuery<NBAInfo> query = new BmobQuery<>();
        if (mType != null) {
            query.addWhereEqualTo("type", mType);
        }
        query.order("order");
        query.setLimit(20);
        // Skip is counted in rows, so page 3 skips 60.
        query.setSkip(page * 20);

        query.findObjects(new FindListener<NBAInfo>() {
            @Override
            public void done(List<NBAInfo> list, BmobException e) {
                // A failed query gives a null list, which insertData ignores and displayNBAInfoList
                // shows as empty. Paging stays open, so reaching the footer asks for this page again.
                insertData(list);

                displayNBAInfoList(list);
                if (e != null) {
                    mAlsoHasData = true;
                    mPage = page - 1;
                }
            }
        });
    }

    /**
     * Appends a page and decides whether paging continues. A page of under 20 rows (13, say), an
     * empty list or a null list marks the end and hides the footer. The empty text appears only
     * when no rows are loaded at all, and its wording depends on whether the network is connected.
     */
    private void displayNBAInfoList(List<NBAInfo> list) {
        mLoading = false;
        if (!NormalUtils.isEmpty(list)) {
            mAdapter.addAll(list);
            mAdapter.notifyDataSetChanged();

            if (list.size() < 20) {
                mAlsoHasData = false;
            }
        } else {
            mAlsoHasData = false;
        }

        if (!mAlsoHasData) {
            mFooter.setVisibility(View.GONE);
        }

        if (mAdapter == null || mAdapter.getCount() == 0) {
            if (NetworkUtils.isConnected(mContext)) {
                mTextEmpty.setText(R.string.no_data);
            } else {
                mTextEmpty.setText(R.string.no_network);
            }

            mTextEmpty.setVisibility(View.VISIBLE);
        } else {
            mTextEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Copies each non-null remote entry into a LocalNBAInfo and saves them all with one saveAll
     * call, so a later read of the same page is served from the cache.
     */
    private void insertData(List<NBAInfo> list) {
        if (list != null && list.size() > 0) {
            List<LocalNBAInfo> listOfLocalNBAInfo = new ArrayList<LocalNBAInfo>();
            for (NBAInfo entry : list) {
                if (entry != null) {
                    LocalNBAInfo nbaInfo = new LocalNBAInfo(entry);
                    listOfLocalNBAInfo.add(nbaInfo);
                }
            }
            LitePal.saveAll(listOfLocalNBAInfo);
        }
    }

    private static final String KEY_NBA_INFO_VERSION = "nba_info_version";
    private String getOnlineNBAInfoVersion() {
        return NormalUtils.getConfigParams(KEY_NBA_INFO_VERSION, null);
    }

    /**
     * The footer's position lies past the adapter's data, so get returns null and a click on the
     * footer does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBAInfo entry = mAdapter.get(position);
        if (entry != null) {
            ReadNBAInfoActivity.open(getActivity(), entry);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // ListView.getCount counts the footer, so this holds when scrolling comes to rest with the
        // footer row visible. mLoading stops a second rest from starting a duplicate load.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1
                && mAlsoHasData && !mLoading) {

            mPage++;
            loadData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

    }

    /**
     * Holds every page shown so far, appended in load order, so adapter positions match the list
     * rows above the footer.
     */
    private class NBAInfoAdapter extends BaseAdapter {

        private ArrayList<NBAInfo> mAllData = new ArrayList<>();

        public void addAll(List<NBAInfo> list) {
            if (mAllData == null) {
                mAllData = new ArrayList<>();
            }

            if (list != null) {
                mAllData.addAll(list);
            }
        }

        public NBAInfo get(int position) {
            if (mAllData != null && position >= 0 && position < mAllData.size()) {
                return mAllData.get(position);
            }

            return null;
        }

        @Override
        public int getCount() {
            if (mAllData != null) {
                return mAllData.size();
            }

            return 0;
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

        public void clear() {
            if (mAllData != null) {
                mAllData.clear();
            }
        }

        /**
         * Reuses row views through ViewHolder. The title is parsed as HTML, with a placeholder
         * when it is empty, and the image is hidden on every row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.option_item, parent, false);
                holder = new ViewHolder();

                holder.image1 = (ImageView) convertView.findViewById(R.id.image1);
                holder.text1 = (TextView) convertView.findViewById(R.id.text1);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            NBAInfo entry = get(position);
            if (entry != null) {
                String title = entry.getTitle();

                if (!TextUtils.isEmpty(title)) {
                    holder.text1.setText(Html.fromHtml(title));
                } else {
                    holder.text1.setText(R.string.not_available);
                }

                holder.image1.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Kept in each row's tag so that recycled rows can skip findViewById.
     */
    private class ViewHolder {
        private ImageView image1;
        private TextView text1;
    }

    private class LoadNBAInfoTask extends AbstractAsyncTask<Void, List<NBAInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing the footer again undoes the hide left by an earlier end-of-data page, for
            // example after refresh.
            mFooter.setVisibility(View.VISIBLE);
            mTextEmpty.setVisibility(View.GONE);
        }

        @Override
        protected List<NBAInfo> doInBackground(Void... params) {
            // Uses mPage as it stands when the task runs. Page 1 reads cached rows 20 to 39 in
            // ascending orderIndex order.
            int offset = mPage * 20;

            // Without a type the cache is read unfiltered, as the Bmob query is.
            List<LocalNBAInfo> listOfLocalNBAInfo = (mType != null
                    ? LitePal.where("type = ?", mType) : LitePal.where())
                    .order("orderIndex asc")
                    .limit(20)
                    .offset(offset)
                    .find(LocalNBAInfo.class);

            List<NBAInfo> listOfNBAInfo = null;
            if (listOfLocalNBAInfo != null && listOfLocalNBAInfo.size() > 0) {
                listOfNBAInfo = new ArrayList<NBAInfo>();

                for (LocalNBAInfo entry : listOfLocalNBAInfo) {
                    if (entry != null) {
                        NBAInfo nbaInfo = new NBAInfo(entry);
                        listOfNBAInfo.add(nbaInfo);
                    }
                }
            }

            return listOfNBAInfo;
        }

        @Override
        protected void onPostExecute(List<NBAInfo> list) {
            super.onPostExecute(list);

            if (!NormalUtils.isEmpty(list)) {
                displayNBAInfoList(list);
            } else {
                // The page is passed by value, so a failed query's rollback in the callback uses
                // the page that was actually requested.
                int page = mPage;
                loadDataFromBmob(page);
            }
        }
    }
}
