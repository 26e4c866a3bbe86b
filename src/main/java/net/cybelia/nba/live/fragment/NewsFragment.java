/*
 * Shows a paged list of visible news, either for one category or, with category 0, for all
 * categories, 20 rows per page. Each page is first read from a local LitePal cache, and only an
 * empty cache page makes it fetch that page from Bmob and save it locally. Shown rows are matched
 * against NewsReadingRecord to grey out read titles, and in the all-category list the first row's
 * id is stored as the newest news. Paging is driven by mPage, mAlsoHasData and mLoading, which
 * loadData, displayNewsList and the scroll listener share. Clicking a row opens it and marks it
 * read.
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
import java.util.HashMap;
import java.util.List;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.activity.BrowserActivity;
import net.cybelia.nba.live.activity.ReadNewsActivity;
import net.cybelia.nba.live.bmob.News;
import net.cybelia.nba.live.config.Configuration;
import net.cybelia.nba.live.litepal.LocalNews;
import net.cybelia.nba.live.litepal.NewsReadingRecord;
import net.cybelia.nba.live.util.AbstractAsyncTask;
import net.cybelia.nba.live.util.GlideDisplayUtils;
import net.cybelia.nba.live.util.NetworkUtils;
import net.cybelia.nba.live.util.NormalUtils;

import org.litepal.LitePal;

public class NewsFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private Configuration mConfig;

    private ListView mListNews;
    private TextView mTextEmpty;
    private NewsAdapter mAdapter;

    private View mProgress;
    private View mFooter;
    /**
     * Cleared when a page returns fewer than 20 rows or none, which stops scroll paging and hides
     * the footer. refresh sets it again, and so does a failed remote query.
     */
    private boolean mAlsoHasData = true;

    /**
     * Read state keyed by objectId. Only true values are stored, taken from NewsReadingRecord when
     * a page is shown and added on click. getView treats a missing key as unread.
     */
    private HashMap<String, Boolean> mMapOfStatus = null;
    /**
     * Counts the rows shown since creation or refresh. Only while it is 0, which means the first
     * row of page 0, is that row's id recorded as the newest.
     */
    private int mIndex = 0;
    private int mPage = 0;
    /**
     * Set from the start of a page load until its rows are shown, so that reaching the footer
     * again meanwhile asks for no further page.
     */
    private boolean mLoading = false;
    /**
     * Chooses between opening the entry's url in BrowserActivity and opening ReadNewsActivity with
     * the entry. It starts false.
     */
    private boolean mToBrowser = false;

    /**
     * Category 0 means all categories. The remote query then adds no category filter, yet the
     * cache stores and reads those rows under category 0.
     */
    private static final int DEFAULT_CATEGORY = 0;
    private int mCategory = DEFAULT_CATEGORY;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        mContext = getActivity().getBaseContext();
        mConfig = Configuration.getInstance(mContext);

        View view = inflater.inflate(R.layout.fragment_news, container, false);
        mListNews = (ListView) view.findViewById(R.id.listNews);
        mTextEmpty = (TextView) view.findViewById(R.id.textEmpty);

        mProgress = inflater.inflate(R.layout.custom_progress_color, mListNews, false);
        mFooter = mProgress.findViewById(R.id.footer);
        mAdapter = new NewsAdapter();
        mListNews.addFooterView(mProgress);
        mListNews.setAdapter(mAdapter);
        mListNews.setOnItemClickListener(this);
        mListNews.setOnScrollListener(this);

        // Created before loadData, because displayNewsList writes to it as soon as a page arrives.
        mMapOfStatus = new HashMap<>();

        Bundle bundle = getArguments();
        if (bundle != null) {
            mCategory = bundle.getInt("extra_category", DEFAULT_CATEGORY);
        }

        loadData();

        return view;
    }

    /**
     * Stores the category under the same "extra_category" key that onCreateView reads. It must be
     * called before the fragment is attached, because Fragment.setArguments does not accept
     * arguments after that.
     */
    public void setArguments(int category) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_category", category);
        setArguments(bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Also resets mIndex, so the next first row is stored as newest again, and clears the read
     * map, which is rebuilt from NewsReadingRecord as pages arrive. The cache is cleared so page 0
     * comes from Bmob.
     */
    public void refresh() {
        mIndex = 0;
        mPage = 0;
        mAlsoHasData = true;

        if (mMapOfStatus != null) {
            mMapOfStatus.clear();
        }

        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }

        deleteAllNews();
        loadData();
    }

    /**
     * Deletes cached news of every category, and returns the number of rows LitePal removed.
     */
    private int deleteAllNews() {
        return LitePal.deleteAll(LocalNews.class);
    }

    private void loadData() {
        mLoading = true;
        new LoadNewsTask().execute();
    }

    /**
     * Runs only after the cache gave nothing for this page. It asks for rows with visibility 1,
     * most recently updated first, 20 per page and skipping page * 20 rows. The category filter
     * applies only to categories above 0.
     */
    private void loadDataFromBmob(final int page) {
        BmobQuery<News> query = new BmobQuery<>();
        query.addWhereEqualTo("visibility", 1);
        if (mCategory > DEFAULT_CATEGORY) {
            query.addWhereEqualTo("category", mCategory);
        }
        query.order("-updatedAt");
        query.setLimit(20);
        query.setSkip(page * 20);

        query.findObjects(new FindListener<News>() {
            @Override
            public void done(List<News> list, BmobException e) {
                // A failed query gives a null list, which insertData ignores and displayNewsList
                // shows as empty. Paging stays open, so reaching the footer asks for this page again.
                insertData(list);

                displayNewsList(list);
                if (e != null) {
                    mAlsoHasData = true;
                    mPage = page - 1;
                }
            }
        });
    }

    /**
     * Appends a page and decides whether paging continues. A page of under 20 rows, an empty list
     * or a null list marks the end and hides the footer. It also records read state and the newest
     * id for each row. The empty text appears only when no rows are loaded at all, and its wording
     * depends on whether the network is connected.
     */
    private void displayNewsList(List<News> list) {
        mLoading = false;
        if (!NormalUtils.isEmpty(list)) {
            mAdapter.addAll(list);
            mAdapter.notifyDataSetChanged();

            if (list.size() < 20) {
                mAlsoHasData = false;
            }

            for (News entry : list) {
                String id = entry.getObjectId();

                // Runs one existence query against NewsReadingRecord per row shown.
                boolean status = LitePal.isExist(NewsReadingRecord.class,
                        "objectId = ?", id);
                if (status) {
                    mMapOfStatus.put(id, status);
                }

                // The cache and the remote query both put the most recently updated row first, so
                // this stores the newest id of the all-category list.
                if (mIndex == 0 && mCategory == DEFAULT_CATEGORY) {
                    mConfig.setNewsUpdated(id);
                }

                mIndex++;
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
     * Tags each cached row with this fragment's category, not the row's own, so that the
     * category-filtered cache read finds it. Rows fetched for category 0 are therefore stored as
     * category 0.
     */
    private void insertData(List<News> list) {
        if (list != null && list.size() > 0) {
            List<LocalNews> listOfLocalNews = new ArrayList<LocalNews>();
            for (News entry : list) {
                if (entry != null) {
                    LocalNews news = new LocalNews(entry);
                    news.setCategory(mCategory);
                    listOfLocalNews.add(news);
                }
            }
            LitePal.saveAll(listOfLocalNews);
        }
    }

    /**
     * Hands thumbnail loading to GlideDisplayUtils together with the default and loading news
     * drawables.
     */
    private void display(Context context, ImageView imageView,
                         String imageUrl) {
        GlideDisplayUtils.display(context, imageView, imageUrl,
                R.drawable.ic_news_default, R.drawable.ic_news_loading);
    }

    /**
     * The footer's position lies past the adapter's data, so get returns null and a click on the
     * footer does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        News entry = mAdapter.get(position);
        if (entry != null) {
            String url = entry.getUrl();

            if (mToBrowser) {
                BrowserActivity.open(getActivity(), url, true, false, false, false);
            } else {
                ReadNewsActivity.open(getActivity(), entry);
            }

            // Rows built by getView carry a ViewHolder tag. The title is greyed at once here, and
            // the map entry below keeps it grey when the row is recycled and drawn again.
            if (view.getTag() != null) {
                ViewHolder holder = (ViewHolder) view.getTag();
                holder.textTitle.setTextColor(getResources().getColor(R.color.gray));
            }

            mMapOfStatus.put(entry.getObjectId(), true);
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

    private class NewsAdapter extends BaseAdapter {

        /**
         * Holds every page shown so far, appended in load order, so adapter positions match the
         * list rows above the footer.
         */
        private ArrayList<News> mAllData = new ArrayList<>();

        public void addAll(List<News> list) {
            if (mAllData == null) {
                mAllData = new ArrayList<>();
            }

            if (list != null) {
                mAllData.addAll(list);
            }
        }

        public News get(int position) {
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.news_item, parent, false);
                holder = new ViewHolder();

                holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
                holder.textTitle = (TextView) convertView.findViewById(R.id.textTitle);
                holder.textBrief = (TextView) convertView.findViewById(R.id.textBrief);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            News entry = get(position);
            if (entry != null) {
                String title = entry.getTitle();
                String brief = entry.getBrief();
                String imageUrl = entry.getThumbnail();

                // The title colour is set in both branches, because a recycled view may still
                // carry grey from the row it showed before.
                Boolean status = mMapOfStatus.get(entry.getObjectId());
                if (status != null && status) {
                    holder.textTitle.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    holder.textTitle.setTextColor(getResources()
                            .getColor(R.color.default_content_text_color));
                }

                // The title and the brief are parsed as HTML, and each gets a placeholder when it
                // is empty.
                if (!TextUtils.isEmpty(title)) {
                    holder.textTitle.setText(Html.fromHtml(title));
                } else {
                    holder.textTitle.setText(R.string.not_available);
                }

                if (!TextUtils.isEmpty(brief)) {
                    holder.textBrief.setText(Html.fromHtml(brief));
                } else {
                    holder.textBrief.setText(R.string.not_available);
                }

                display(mContext, holder.imgIcon, imageUrl);
            }

            return convertView;
        }
    }

    /**
     * Kept in each row's tag so that recycled rows can skip findViewById, and so that onItemClick
     * can reach the title.
     */
    private class ViewHolder {
        private ImageView imgIcon;
        private TextView textTitle;
        private TextView textBrief;
    }

    /**
     * Reads one page from the cache and falls back to Bmob for that page only when the cache gives
     * nothing.
     */
    private class LoadNewsTask extends AbstractAsyncTask<Void, List<News>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing the footer again undoes the hide left by an earlier end-of-data page, for
            // example after refresh.
            mFooter.setVisibility(View.VISIBLE);
            mTextEmpty.setVisibility(View.GONE);
        }

        @Override
        protected List<News> doInBackground(Void... params) {
            int offset = mPage * 20;

            // The category is passed as a string, as LitePal's where arguments are strings. Rows
            // are sorted newest first, matching the remote order, and page 1 reads cached rows 20
            // to 39.
            List<LocalNews> listOfLocalNews = LitePal
                    .where("category = ?", String.valueOf(mCategory))
                    .order("updatedAt desc")
                    .limit(20)
                    .offset(offset)
                    .find(LocalNews.class);

            List<News> listOfNews = null;
            if (listOfLocalNews != null && listOfLocalNews.size() > 0) {
                listOfNews = new ArrayList<News>();

                for (LocalNews entry : listOfLocalNews) {
                    if (entry != null) {
                        News news = new News(entry);
                        listOfNews.add(news);
                    }
                }
            }

            return listOfNews;
        }

        @Override
        protected void onPostExecute(List<News> list) {
            super.onPostExecute(list);

            if (!NormalUtils.isEmpty(list)) {
                displayNewsList(list);
            } else {
                // The page is passed by value, so a failed query's rollback in the callback uses
                // the page that was actually requested.
                int page = mPage;
                loadDataFromBmob(page);
            }
        }
    }
}
