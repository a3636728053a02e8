/*
 * Shows TED subtitle articles in a list with three tabs: local, recent and online. On create,
 * ShowArticleTask scans the TED folder off the UI thread for .srt files and turns each into a
 * record in articles. It then passes that list to TedArticleSortDataModel.syncArticles, and on
 * success creates the single adapter and attaches it to the list. Tab clicks set listType, re-sort
 * the shared articles list and notify the adapter, which reads listType to choose between articles
 * and onlineRecords. The online tab loads its records from TedOnlineDataModel and creates the
 * adapter itself if the scan never did.
 */
package com.brivivo.app.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivo.app.R;
import com.brivivo.app.db.model.TedArticleSortDataModel;
import com.brivivo.app.db.model.TedOnlineDataModel;
import com.brivivo.app.db.record.TedArticleSortTableRecord;
import com.brivivo.app.db.record.TedOnlineRecord;
import com.brivivo.app.utils.PathUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class Ted extends Activity implements OnClickListener {

    /**
     * Selects which data the adapter shows: LOCAL and RECENT both read articles, only ONLINE reads
     * onlineRecords.
     */
    private enum ListType {
        LOCAL,RECENT,ONLINE
    }

    /**
     * Filled by scanSrt on the background thread, then sorted in place by the tab methods; stays
     * null when no subtitle file was found.
     */
    private List<TedArticleSortTableRecord> articles = null;
    private TedListAdapter mAdapter = null;
    private List<TedOnlineRecord> onlineRecords = null;
    private ListType listType = ListType.LOCAL;
    /**
     * Number of leading entries with a non-zero access time after the recent sort; set only in
     * showTabRecent.
     */
    private int recentCount = 0;

    private RelativeLayout headLayout = null;
    private ListView itemListView = null;
    private ImageView backImageView = null;
    private Button localTabBtn = null;
    private Button recentTabBtn = null;
    private Button onlineTabBtn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ted_layout);

        initViews();

        initListeners();

        initList();

    }

    /**
     * The adapter is null until the scan task succeeds or the online tab is opened; when it
     * exists, rows are redrawn from the current record fields on each return to this screen.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_from_left_anim, R.anim.exit_to_right_anim);
    }

    private void initViews() {
        // The header is inflated without a parent and kept hidden; every tab method sets it to
        // GONE again. Header views are added before setAdapter in showList.
        headLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.list_view_head_layout, null);
        headLayout.setVisibility(View.GONE);
        itemListView = (ListView)findViewById(R.id.ted_list_view);
        itemListView.addHeaderView(headLayout);
        backImageView = (ImageView)findViewById(R.id.ted_back_image_view);
        localTabBtn = (Button)findViewById(R.id.ted_tab_local);
        recentTabBtn = (Button)findViewById(R.id.ted_tab_recent);
        onlineTabBtn = (Button)findViewById(R.id.ted_tab_online);
    }

    private void initListeners() {
        backImageView.setOnClickListener(this);
        localTabBtn.setOnClickListener(this);
        recentTabBtn.setOnClickListener(this);
        onlineTabBtn.setOnClickListener(this);
    }

    private void initList() {
        ShowArticleTask task = new ShowArticleTask();
        task.execute();
    }

    /**
     * Runs on the background thread. When the folder is missing it is only created, so articles
     * stays null and the task reports -1. Records are appended, so a second call would add
     * duplicates.
     */
    private void scanSrt() {
        File tedFileDir = new File(PathUtils.getTedPath());
        if(!tedFileDir.exists()) {
            if(tedFileDir.isFile()) {
                tedFileDir.delete();
            }
            tedFileDir.mkdirs();
        } else {
            // listFiles returns null on an I/O error, which the null check below handles.
            File[] srtFiles = tedFileDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().endsWith(".srt");
                }
            });

            if(srtFiles != null && srtFiles.length != 0) {
                if(articles == null) {
                    articles = new LinkedList<TedArticleSortTableRecord>();
                }
                for(File srtFile : srtFiles) {
                    TedArticleSortTableRecord article = new TedArticleSortTableRecord();
                    // Keeps the text before the last dot, e.g. "talk.en.srt" becomes "talk.en".
                    article.setName(srtFile.getName().substring(0, srtFile.getName().lastIndexOf(".")));
                    article.setPath(srtFile.getAbsolutePath());
                    articles.add(article);
                }
            }
        }
    }

    private void initAdapter() {
        mAdapter = new TedListAdapter();
    }

    private void showList() {
        itemListView.setAdapter(mAdapter);
    }

    private void showTabLocal() {
        headLayout.setVisibility(View.GONE);
        listType = ListType.LOCAL;
        localTabBtn.setBackgroundResource(R.drawable.nce_book_sort_act_bg);
        onlineTabBtn.setBackgroundResource(R.drawable.nce_book_sort_nor_bg);
        recentTabBtn.setBackgroundResource(R.drawable.nce_book_sort_nor_bg);
        if(articles != null && mAdapter != null) {
            // Case-sensitive lexicographic order on the name, so "Zebra" sorts before "apple".
            Collections.sort(articles, new Comparator<TedArticleSortTableRecord>() {
                @Override
                public int compare(TedArticleSortTableRecord lhs, TedArticleSortTableRecord rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });
            mAdapter.notifyDataSetChanged();
        }
    }
    private void showTabRecent() {
        headLayout.setVisibility(View.GONE);
        listType = ListType.RECENT;
        recentTabBtn.setBackgroundResource(R.drawable.nce_book_sort_act_bg);
        onlineTabBtn.setBackgroundResource(R.drawable.nce_book_sort_nor_bg);
        localTabBtn.setBackgroundResource(R.drawable.nce_book_sort_nor_bg);
        if(articles != null && mAdapter != null) {
            Collections.sort(articles, new Comparator<TedArticleSortTableRecord>() {
                @Override
                public int compare(TedArticleSortTableRecord lhs, TedArticleSortTableRecord rhs) {
                    // Sorts by access time, newest first: times 5, 9, 0 become 9, 5, 0.
                    return lhs.getAccessTime() < rhs.getAccessTime() ? 1 : (lhs.getAccessTime() > rhs
                            .getAccessTime() ? -1 : 0);
                }
            });
            recentCount = 0;
            // Counts from the top and stops at the first record never accessed. For 9, 5, 0 the
            // count is 2. With more entries it stops once the count passes 6, so it never exceeds
            // 7.
            for(TedArticleSortTableRecord a : articles) {
                if(a.getAccessTime() == 0) {
                    break;
                }
                recentCount += 1;
                if(recentCount > 6) {
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
            // Moves the list back to its first row after the order changes.
            itemListView.setSelection(0);
        }
    }

    private void showTabOnline() {
        headLayout.setVisibility(View.GONE);
        listType = ListType.ONLINE;
        onlineTabBtn.setBackgroundResource(R.drawable.nce_book_sort_act_bg);
        localTabBtn.setBackgroundResource(R.drawable.nce_book_sort_nor_bg);
        recentTabBtn.setBackgroundResource(R.drawable.nce_book_sort_nor_bg);
        // Reloads the online records on the UI thread on every tap of this tab.
        onlineRecords = new TedOnlineDataModel().getOnlineRecords();
        if(mAdapter == null) {
            // No local subtitles: an empty local list keeps the other tabs in step with the adapter.
            articles = new LinkedList<TedArticleSortTableRecord>();
            initAdapter();
            showList();
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A single handler serves the back image and all three tab buttons, and dispatches on the view
     * id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ted_back_image_view:
                onBackPressed();
                break;
            case R.id.ted_tab_local:
                showTabLocal();
                break;
            case R.id.ted_tab_recent:
                showTabRecent();
                break;
            case R.id.ted_tab_online:
                showTabOnline();
                break;
        }
    }

    private void enterSort(final int position) {
    }

    /**
     * Shows the same fixed short toast for every position.
     */
    private void enterPlay(final int position) {
        Toast.makeText(Ted.this, "未找到音频或视频文件", Toast.LENGTH_SHORT).show();
    }
    private void enterDownload(final int position) {

    }

    /**
     * doInBackground returns 0 only when at least one subtitle was found and syncArticles
     * succeeded; otherwise it returns -1.
     */
    private class ShowArticleTask extends AsyncTask<Void,Integer,Integer> {
        @Override
        protected Integer doInBackground(Void ... params) {
            // scan to find subtitle files.
            scanSrt();

            if(articles == null) {
                return -1;
            }

            // The records passed here are the same objects the adapter later displays.
            TedArticleSortDataModel model = new TedArticleSortDataModel();

            // insert into or update database.
            if(!model.syncArticles(articles)) {
                return -1;
            }

            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // onPostExecute runs on the UI thread. On -1 no adapter is set, so the list stays
            // empty until the online tab creates one.
            if(result == 0) {
                // initialize data.
                initAdapter();

                showList();
            }
        }
    }

    /**
     * A single instance serves every tab; getCount and getView both branch on listType, so it must
     * be notified after listType changes.
     */
    public class TedListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            int count = 0;

            if(listType == ListType.ONLINE) {
                if(onlineRecords != null) {
                    count = onlineRecords.size();
                }
            } else {
                if(articles != null) {
                    count = articles.size();
                }
            }

            return count;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * No row is clickable as a list item; clicks come only from the listeners that getView
         * puts on the text views.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Uses the holder pattern: the three text views are looked up once per inflated row and
         * cached in its tag. Listeners are reattached on every bind because a recycled row still
         * carries the ones for its old position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            TedListHolder holder;
            if(convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.ted_list_item_layout, null);
                holder = new TedListHolder();
                holder.nameTextView = (TextView)convertView.findViewById(R.id.ted_list_item_name);
                holder.sortTextView = (TextView)convertView.findViewById(R.id.ted_list_item_sort);
                holder.playTextView = (TextView)convertView.findViewById(R.id.ted_list_item_play);
                convertView.setTag(holder);
            } else {
                holder = (TedListHolder)convertView.getTag();
            }

            if(listType == ListType.ONLINE) {
                holder.nameTextView.setText(onlineRecords.get(position).getTitle());
                // Recycled rows move between tabs, so the sort view is hidden here and made
                // visible again in the local branch.
                holder.sortTextView.setVisibility(View.GONE);
                holder.playTextView.setText("下载");
                holder.playTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((TextView)v).setText("正在下载");
                        enterDownload(position);
                    }
                });
            } else {
                final TedArticleSortTableRecord article = articles.get(position);
                holder.nameTextView.setText(article.getName());
                holder.nameTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterSort(position);
                    }
                });
                holder.sortTextView.setVisibility(View.VISIBLE);
                // The sort count sums practice, test and check times, e.g. 2 + 1 + 0 shows 3.
                int sortCount = article.getPracTimes() + article.getTestTimes() + article.getCheckTimes();
                holder.sortTextView.setText("排序（" + sortCount + "）");
                holder.sortTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterSort(position);
                    }
                });
                holder.playTextView.setText("播放（" + article.getPlayTimes() + "）");
                holder.playTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterPlay(position);
                    }
                });
            }

            return convertView;
        }
    }

    /**
     * Cached as the row view's tag so getView can reuse the child views without calling
     * findViewById again.
     */
    public class TedListHolder {
        public TextView nameTextView = null;
        public TextView sortTextView = null;
        public TextView playTextView = null;
    }
}
