/*
 * Shows the lessons of one book passed in through an Intent extra, lets the user order them three
 * ways, starts lesson downloads and opens the sort screen for a lesson. On create, a background
 * task fills mArticles from the database, or on first use from the book's xml file or its lrc
 * files, and marks each lesson downloaded if its file exists. The list draws from
 * mListItemPosQueue, which holds indices into mArticles that each sort method rebuilds. Download
 * requests go to DownloadService through a bound Messenger, and its replies come back to
 * UpdateHandler on the main thread, matched to lessons through mDownloadQueue.
 */
package com.brivivo.app.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivo.algorithm.QuickSort;
import com.brivivo.app.R;
import com.brivivo.app.service.DownloadService;
import com.brivivo.app.utils.PathUtils;
import com.brivivo.app.utils.TEDate;
import com.brivivo.app.view.LoadProgressView;
import com.brivivo.app.xml.NceBookSaxHandler;
import com.brivivo.download.DownloadTask;
import com.brivivo.thumb.sort.DefaultNceArticle;
import com.brivivo.thumb.sort.DefaultNceArticleModel;
import com.brivivo.thumb.sort.EnvaluateStrategy;
import com.brivivo.thumb.sort.NceBook;
import com.brivivo.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 新概念某本书中的文章列表
 */
public class NceBookActivity extends Activity implements View.OnClickListener{
	
	private static final String TAG = "NceBookActivity";
	/**  传递“所选的书”的Extra_key*/
	public final static String EXTAR_BOOK = "EXTAR_BOOK";
	 /**  某本书*/
	private NceBook mBook = null;
	/**
	 * Remembered so that onStart can reapply the same ordering after the user returns from another
	 * screen.
	 */
	private ListSortType listSortType = ListSortType.BY_NAME;//默认排序方式按名字
	/**
	 * Written by ShowArticleTask on a background thread and read on the UI thread only after
	 * onPostExecute; the name and recent sorts reorder this list itself.
	 */
	private List<DefaultNceArticle> mArticles = null;//一本NCE的文章列表
	//key:from path - value:DefaultNceArticle 
	//只以mp3的远程路径为key加入（mp3在lrc之后下载），下载完成时根据该key找到对应课文
	private Map<String, DefaultNceArticle> mDownloadQueue = new HashMap<String, DefaultNceArticle>();
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; startDownload refuses to
	 * send while it is null.
	 */
	private Messenger mBindMsger = null;//用于绑定service和跨进程与下载服务发消息
	private boolean mIsBound = false;
	/**
	 * Every sort method clears and refills this queue, and the adapter's getCount returns its
	 * size, so the list stays empty until the first sort runs.
	 */
	private List<Integer> mListItemPosQueue = new LinkedList<Integer>();//列表显示顺序，保存mArticles中的下标
	/**
	 * Set once the first article list is shown; every sort method returns at once while it is
	 * false.
	 */
	private boolean mDataLoaded = false;
	private LoadProgressView mLoadingView = null;
	/**
	 * 实现Service的绑定
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
	    public void onServiceConnected(ComponentName className, IBinder service) {
			// This is called when the connection with the service has been
			// established, giving us the service object we can use to
			// interact with the service.
	    	mBindMsger = new Messenger(service);
	    	// Stays true after an unexpected disconnect, so doUnbindService still unbinds in
	    	// onDestroy.
	    	mIsBound = true;
	    }
		
		@Override
	    public void onServiceDisconnected(ComponentName className) {
			// This is called when the connection with the service has been
			// unexpectedly disconnected -- that is, its process crashed.
			mBindMsger = null;
	    }
	};
	
   /**
    * 用于接受来自下载服务进程发送的消息
    */
   private Messenger mUpdateMsger = new Messenger(new UpdateHandler());
   /**
    * 按推荐排序
    */
   private Button mSortRed = null;
   /**
    * 按name排序
    */
   private Button mSortName = null;
   /**
    * 按recent排序
    */
   private Button mSortRecent = null;
	/** Book名字控件*/
	private TextView mBookNameView = null;
	/** 本书本元包含的英文短文列表*/
	private ListView mBookListView = null;
	/** ListView的适配器*/
	private DefaultNceArticleAdapter mAdapter = null;
	/** 点击排序的对象*/
	private DefaultNceArticle mCurArticle = null;
	/**ListVeiw的Item列表*/
	List<Map<String, Object>> mDefaultNceArticleList = new ArrayList<Map<String, Object>>();
	List<File> mFileList = new ArrayList<File>();
	/**
	 * False only until the first onStart, whose sort is left to showArticleList once loading
	 * finishes.
	 */
	private boolean mInit = false;
	
	/**
	 * readExtras must run before initViews, which shows the book name, and before showArticles,
	 * which needs mBook.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nce_book_layout);
		readExtras();
		initViews();
		showArticles();
		doBindService();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Re-syncs the lesson opened last, because returning from the sort screen may have changed
		// its stored progress.
		refreshList();
		//初次不必进行Sort
		if (!mInit) {
			mInit = true;
		}else {
			// Later starts re-apply the saved ordering through performClick, which goes through
			// onClick; an empty queue skips this.
			if (!(mListItemPosQueue.size() == 0))
			{
				if (listSortType == ListSortType.BY_NAME) {
					mSortName.performClick();
				}else if(listSortType == ListSortType.BY_RECENT){
					mSortRecent.performClick();
				}else {
					mSortRed.performClick();
				}
			}
		}
	}
	
	/**
	 * Plays a slide-right transition when leaving; the back button in the header also ends up
	 * here.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.enter_from_left_anim,R.anim.exit_to_right_anim);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		doUnbindService();
	}
	
	/**
	 * mBook stays null when the extra is absent, and showArticles then shows an error and leaves.
	 */
	private void readExtras(){
		Intent intent = getIntent();
		if (intent.hasExtra(EXTAR_BOOK)) {
			mBook = intent.getParcelableExtra(EXTAR_BOOK);
		}else{
			mBook = null;
		}
	}
	
   /**
    * 初始化文章列表的功能：
    * 首先检查数据库中有没有本书的文章列表，如果有，列表显示到界面，否则先数据库利用循环插入，
    * 然后在显示到界面
    */
   private void showArticles(){
	   // A missing book or an empty book path ends the activity before any loading task starts.
	   if (mBook == null || mBook.getPath().isEmpty()) {//表列表获取错误
		Toast.makeText(NceBookActivity.this,"读取课文列表错误", Toast.LENGTH_SHORT).show();
		onBackPressed();
		return;
	}
	   ShowArticleTask task = new ShowArticleTask();
	   task.execute(mBook.getPath());
   }
   
   /**
    * 重新取出defaultNceArticle，查看状态，然后刷新list
    */
   private void refreshList() {
	   // Does nothing before the adapter exists or before any lesson has been opened through
	   // enterSort.
	   if (mAdapter == null || mCurArticle == null) {
		return;
	}
	   DefaultNceArticleModel model = new DefaultNceArticleModel();
	   model.sync(mCurArticle);
	   mAdapter.notifyDataSetChanged();
   }
	
	private void initViews() {
		mBookNameView = (TextView) findViewById(R.id.new_concept_book_name);
		mSortRed = (Button) findViewById(R.id.nce_book_sort_recommand);
		mSortName = (Button) findViewById(R.id.nce_book_sort_name);
		mSortRecent = (Button) findViewById(R.id.nce_book_sort_recent);
		LinearLayout sortLayout = (LinearLayout)findViewById(R.id.nce_book_sort_panel);
		// Every child of the sort panel is cast to Button, so a child of another type would throw
		// ClassCastException.
		for (int i = 0; i < sortLayout.getChildCount(); i++) {
			((Button)sortLayout.getChildAt(i)).setOnClickListener(this);
		}
		mBookListView = (ListView)findViewById(R.id.new_concept_book_list);
		((ImageButton)findViewById(R.id.new_concept_book_list_back_btn)).setOnClickListener(this);
		if (mBook != null) {
			mBookNameView.setText(mBook.getName());
		}
		mLoadingView = (LoadProgressView) findViewById(R.id.nce_top_loading_view);
	}
	
	/**
	 * Called from onPostExecute once loading succeeds; it keeps the adapter on later calls instead
	 * of creating a new one.
	 */
	private void showArticleList(){
		if (mAdapter == null) {
			mAdapter = new DefaultNceArticleAdapter(NceBookActivity.this);
		}
		mBookListView.setAdapter(mAdapter);
		// The first successful load applies the recommended ordering, which fills
		// mListItemPosQueue for the first time.
		if (!mDataLoaded) {
			mDataLoaded = true;
			mSortRed.performClick();
		}
		hideLoadingDialog();
	}
	
    /**
     * Row view references, kept as the row's tag so that recycled rows skip the findViewById
     * calls.
     */
    public final class DefaultNceArticleHolder {
    	/** Item背景*/
    	public LinearLayout layout;
    	/** view中的英文短文名字*/
        public TextView name;
        /** view中的英文短文播放按钮*/
        public TextView play;
        /** view中的英文短文状态*/
        public TextView state;
        /** view中的英文短文排序*/
        public TextView sort;
    }
	
	/**
	 * Maps list positions through mListItemPosQueue to lessons in mArticles; rows are disabled, so
	 * row and button clicks reach the shared click listener instead of the ListView.
	 */
	private class DefaultNceArticleAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private View.OnClickListener mClickListener;
		
		public DefaultNceArticleAdapter(Context context){
			this.mInflater = LayoutInflater.from(context);
			// Both the row background and the action label carry the lesson's mArticles index as
			// their tag, so one listener serves both.
			mClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("********监听*********");
					Integer pos = (Integer)v.getTag();
					if (pos!=null) {
						enterSort(pos);
					}
				}
			};
		}
		
		@Override
		public int getCount() {
			return mListItemPosQueue.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DefaultNceArticleHolder holder = null;
			// holder.play is never looked up, so it stays null.
			if (convertView == null) {
				holder = new DefaultNceArticleHolder();
				convertView = mInflater.inflate(R.layout.nce_book_item, null);
				holder.layout = (LinearLayout) convertView.findViewById(R.id.nce_article_list_item);
				holder.name = (TextView) convertView.findViewById(R.id.new_concept_list_item);
				holder.state = (TextView) convertView.findViewById(R.id.nce_list_item_state);
				holder.sort = (TextView) convertView.findViewById(R.id.new_concept_list_item_sort);
				holder.sort.setOnClickListener(mClickListener);
				holder.layout.setOnClickListener(mClickListener);
				convertView.setTag(holder);
			} else {
				holder = (DefaultNceArticleHolder) convertView.getTag();
			}
			
			// The stored value is an index into mArticles, not the row position; with the recent
			// sort, row 0 may be the lesson at any index.
			int listPos = mListItemPosQueue.get(position);
			DefaultNceArticle article = mArticles.get(listPos);
			// Recomputed on each bind, so the tip read later from getTip reflects the lesson's
			// current stage.
			article.setStageTip(EnvaluateStrategy.matchStageTip(article, false));
			holder.name.setText(article.getName());
			// Recycled rows keep old text and backgrounds, so both are reset before the
			// state-specific branches set them again.
			holder.state.setText("");
			holder.layout.setBackgroundResource(R.drawable.nce_article_item_download_bg);
			holder.layout.setTag(listPos);
			holder.sort.setTag(listPos);
			// States outside the five listed keep the reset values: no tip, the download
			// background and the previous label text.
			if (article.getDownloadState() == DefaultNceArticle.DOWNLOAD_NO) {
				holder.sort.setText("下载");	
			}else if (article.getDownloadState() == DefaultNceArticle.DOWNLOADING) {
				holder.sort.setText("正在下载... " + article.getPercent()+"%");
			}else if (article.getDownloadState() == DefaultNceArticle.DOWNLOAD_WAIT) {
				holder.sort.setText("正在等待...");
			}else if (article.getDownloadState() == DefaultNceArticle.DOWNLOAD_PAUSE) {
				holder.sort.setText("暂停");
			}else if (article.getDownloadState() == DefaultNceArticle.DOWNLOAD_YES) {
				 //是今天已经操作的课文
				if (TEDate.isToday(article.getAccessTime())) {
					holder.layout.setBackgroundResource(R.drawable.nce_article_item_doing_bg);
					//已掌握的课文，掌握时间在明天以后
				} else if (TEDate.isAfterToday(article.getNextDate()))
				{
					holder.layout.setBackgroundResource(R.drawable.nce_article_item_success_bg);
					// 需要检查的课文
				} else if (EnvaluateStrategy.isCheck(article)) 
				{
					holder.layout.setBackgroundResource(R.drawable.nce_article_item_needcheck_bg);
				}
				// 需要进行新学、测试的课文
				else {
					holder.layout.setBackgroundResource(R.drawable.nce_article_item_todo_bg);
				}
				holder.state.setText(Html.fromHtml(article.getTip()));
				// The count is the sum of practice, test and check runs, e.g. 2 + 1 + 3 shows 6.
				holder.sort.setText("排序（"+(article.getPracTimes()+article.getTestTimes()+article.getCheckTimes())+"）");
			}
			return convertView;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		/**
		 * With every row disabled, the list's own item click never fires and taps reach only the
		 * views that have mClickListener.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		
		/**
		 * 排序之前检查下载情况，下载完成返回true，
		 * 未下载完成返回false并且启动下载，
		 * 下载暂停返回false并且继续下载。
		 * @param article
		 * @return false退出排序
		 */
		private boolean checkDownload(DefaultNceArticle article){
			// Only DOWNLOAD_NO, DOWNLOADING and DOWNLOAD_PAUSE branch to a download action; any
			// other state returns true and lets sorting start.
			boolean ret = false;
			LogUtils.d("checkDownload");
			if (article.getDownloadState() == DefaultNceArticle.DOWNLOAD_NO) {//未下载完成
				startDownload(article);
			}else if (article.getDownloadState() == DefaultNceArticle.DOWNLOADING) {
				pauseDownload(article);
				//已暂停下载
			}else if (article.getDownloadState() == DefaultNceArticle.DOWNLOAD_PAUSE) {
				continueDownload(article);
				//已下载完成
			}else {
				ret = true;
			}
			return ret;
		}
		
		/**
		 * 进入排序
		 * 点击已下载完成的条目进入排序或者点“排序”在排序之前检查下载情况，下载完成则进入排序，否则退出排序。
		 * 该方法中读写数据库操作放在线程中，排序后再更新数据库中的课文信息，然后onStart时再从数据库取。
		 * @param position
		 */
		protected void enterSort(int position){
			// The position comes from a view tag and is an index into mArticles, so it is checked
			// against that list's size.
			if (!(position>=0 && position<mArticles.size())) 
			{
				return;
			}
			// 取得对象，然后进行状态的判定，再做操作，线程中进行操作
			mCurArticle = mArticles.get(position);
			if (mCurArticle == null) 
			{
				return;
			}
			// A lesson that is not yet downloaded starts, pauses or resumes its download here and
			// does not open the sort screen.
			boolean ret = checkDownload(mCurArticle);
			if (!ret) 
			{
				return;
			}
			
			// The database write runs on its own thread and is not awaited before ThumbSort
			// starts.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					DefaultNceArticleModel model = new DefaultNceArticleModel();
					model.setActive(mCurArticle);
				}

			});
			thread.start();
			// Only the lesson id is passed, so ThumbSort looks the lesson up in the database
			// itself.
			Intent sortIntent = new Intent(NceBookActivity.this,
					ThumbSort.class);
			sortIntent.putExtra(ThumbSort.EXTRA_TYPE, ThumbSort.SORT_NCE);
			//取得课文的id，在ThumbSort中根据id从数据库中取得课文信息
			sortIntent.putExtra(ThumbSort.EXTRA_NCE_ARTICLE_ID, mCurArticle.getId());
			startActivity(sortIntent);
			overridePendingTransition(R.anim.enter_from_right_anim,
					R.anim.exit_to_left_anim);
		}
		
	}
	
	/**
	 * The three orderings the sort buttons apply; kept in listSortType so that onStart can redo
	 * the last one.
	 */
	private enum ListSortType{
		BY_NAME,
		BY_RECENT,
		BY_RECOMMEND
	}
	
   /**
    * Handles the header back button and the three sort buttons; performClick calls from onStart
    * and showArticleList also come through here.
    */
   @Override
   public void onClick(View v) {
	   switch (v.getId()) {
		case R.id.new_concept_book_list_back_btn:{
			onBackPressed();
		}break;
		case R.id.nce_book_sort_name:{
			sortListByName();
		}break;
		case R.id.nce_book_sort_recent:{
			sortListByRecent();
		}break;
		case R.id.nce_book_sort_recommand:{
			sortListByRecommend();
		}break;
		default:{}break;
	}
   }
    
    /**
     * Orders lessons due for a check today first, then overdue ones, then all others, each group
     * in descending access time.
     */
    private void sortListByRecommend(){
    	if (!mDataLoaded) {
			return;
		}
    	listSortType = ListSortType.BY_RECOMMEND;
    	
    	mSortRed.setBackgroundResource(R.drawable.nce_book_sort_act_bg);
    	mSortName.setBackgroundResource(R.drawable.nce_book_sort_nor_bg);
    	mSortRecent.setBackgroundResource(R.drawable.nce_book_sort_nor_bg);
    	// 首先按访问时间降序排列
    	sortArticles();
    	// Three buckets of mArticles indices whose order within each bucket follows the
    	// access-time sort above.
    	List<Integer> checkList = new LinkedList<Integer>();
    	List<Integer> expireList = new LinkedList<Integer>();
    	List<Integer> otherList = new LinkedList<Integer>();
    	// 分成三类：今天需要检查、已过期需要检查以及其他
    	for (int i = 0; i <mArticles.size(); i++) {
			DefaultNceArticle article = mArticles.get(i);
			// A lesson that needs a check but whose next date is after today matches neither date
			// branch and is put in no bucket.
			if (EnvaluateStrategy.isCheck(article)) {
				if (TEDate.isToday(article.getNextDate())) {
					checkList.add(i);
				}else if (TEDate.isBeforeToday(article.getNextDate())) {
					expireList.add(i);
				}
			}else {
				otherList.add(i);
			}
		}
    	// Concatenating the buckets in this order gives the final display order: checks due today,
    	// overdue checks, then the rest.
    	mListItemPosQueue.clear();
    	// 将当天需要检查的课文置顶
    	for(Integer check:checkList){
    		mListItemPosQueue.add(check);
    	}
    	for(Integer expire:expireList){
    		mListItemPosQueue.add(expire);
    	} 
    	for(Integer other:otherList){
    		mListItemPosQueue.add(other);
    	}
        mAdapter.notifyDataSetChanged();
        mBookListView.setSelection(0);
    }
    
    private void sortListByName(){
    	if (!mDataLoaded) {
			return;
		}
    	listSortType = ListSortType.BY_NAME;
    	
    	mSortName.setBackgroundResource(R.drawable.nce_book_sort_act_bg);
    	mSortRed.setBackgroundResource(R.drawable.nce_book_sort_nor_bg);
    	mSortRecent.setBackgroundResource(R.drawable.nce_book_sort_nor_bg);
    	// Reorders mArticles itself by String.compareTo, so the queue becomes 0 to n-1 in that
    	// order.
    	Collections.sort(mArticles, new Comparator<DefaultNceArticle>() {
			@Override
			public int compare(DefaultNceArticle lhs, DefaultNceArticle rhs) {
				return lhs.getName().compareTo(rhs.getName());
			}
		});
    	mListItemPosQueue.clear();
    	for (int i = 0; i < mArticles.size(); i++) 
    	{
			mListItemPosQueue.add(i);
		}
        mAdapter.notifyDataSetChanged();
        mBookListView.setSelection(0);
    }
    /**
     * Shows only lessons accessed within the last seven days, newest first.
     */
    private void sortListByRecent(){
    	if (!mDataLoaded) {
			return;
		}
    	listSortType = ListSortType.BY_RECENT;
    	
    	mSortRecent.setBackgroundResource(R.drawable.nce_book_sort_act_bg);
    	mSortRed.setBackgroundResource(R.drawable.nce_book_sort_nor_bg);
    	mSortName.setBackgroundResource(R.drawable.nce_book_sort_nor_bg);
    	
    	// 按访问时间降序排列
    	sortArticles();
    	// 只显示最近7天内访问过的课文，遇到更早的即停止
    	Calendar calendar = Calendar.getInstance();
    	// Seconds are zeroed and seven days subtracted, e.g. at 10:30:45 the cutoff is seven days
    	// earlier at 10:30:00.
    	calendar.set(Calendar.SECOND,0);
    	calendar.add(Calendar.DATE, -7);
    	long msec = calendar.getTimeInMillis();
    	mListItemPosQueue.clear();
    	// The loop stops at the first lesson older than the cutoff, which relies on sortArticles
    	// having put newer access times first.
    	for (int i = 0; i < mArticles.size(); i++) 
    	{
    		DefaultNceArticle record = mArticles.get(i);
    		if (record.getAccessTime()<msec) 
    		{
    			break;
    		}
    		mListItemPosQueue.add(i);
		}
        mAdapter.notifyDataSetChanged();
        mBookListView.setSelection(0);
    }
    
    /**
     * 按访问时间降序排列文章
     */
    private void sortArticles(){
    	// Sorts the whole mArticles range from 0 to size-1; the callers read mArticles in the
    	// order this leaves it.
    	QuickSort<DefaultNceArticle> quickSort = new QuickSort<DefaultNceArticle>(mArticles,
    			new QuickSort.Comparator<DefaultNceArticle>() {
			
			@Override
			public int compare(DefaultNceArticle lhs, DefaultNceArticle rhs) {
				// Returns 1 when the left lesson was accessed later, so with setDescOrder the
				// largest access times come first.
				return	lhs.getAccessTime() > rhs.getAccessTime() ?1
						:( lhs.getAccessTime() < rhs.getAccessTime() ? -1: 0);
			}
		});
		quickSort.setDescOrder();
		quickSort.sort(0, mArticles.size()-1);
    }
    
    /**
     * 更新进度条
     * @param msg
     */
    public void updateListView(Message msg){
    	// The progress message carries the remote path and a percent; only paths still in
    	// mDownloadQueue update a lesson.
    	if (msg != null) {
			Bundle bundle = msg.getData();
			int percent = bundle.getInt(DownloadService.EXTRA_PERCENT);
			String remotePath = bundle.getString(DownloadService.EXTRA_FROM_PATH);
			DefaultNceArticle article = findArticle(remotePath);
			if(article != null){
				article.setPercent(percent);
				mAdapter.notifyDataSetChanged();
			}
		}
    }
    
    /**
     * 绑定服务，以使得Activity可以跨进程与服务发送消息
     */
   private void doBindService(){
	   // mIsBound becomes true only in onServiceConnected, so this guard does not stop a second
	   // bind that happens before the first connects.
	   if (!mIsBound) {
			bindService(new Intent(this, DownloadService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
		}
   }
    /**
     * 解除服务的绑定
     */
   private void doUnbindService(){
	   // Cleared before unbindService so that a repeated call does not unbind twice.
	   if (mIsBound) {
			// Detach our existing connection.
			mIsBound = false;
			unbindService(mServiceConnection);
		}
   }
 
   /**
    * 开始下载,将需要下载的内容放入下载队列，与此同时，UI设置状态为“开始下载....%”
    * @param article
    */
   private void startDownload(DefaultNceArticle article){
	   // mIsBound becomes true only in onServiceConnected, so clicks made before the connection
	   // completes end here; so do clicks after the service's process died, until it reconnects.
	   if (!mIsBound || mBindMsger == null) {
		   Toast.makeText(this, "下载服务启动中，稍后再尝试下载", Toast.LENGTH_SHORT).show();
			return;
		}
	   // Shows its own toast when offline, so this method just returns.
	   if (!checkNetwork()) {
			return;
		}
	   // Remote paths are relative to the download server and local paths sit in the book
	   // directory, e.g. lesson Lesson1 gives nce/<book>/Lesson1.mp3 remotely and <book
	   // path>/Lesson1.mp3 locally.
	   String remoteMp3Path = "nce/" + mBook.getName()+"/"+article.getName()+".mp3";
	   String remoteLrcPath = "nce/" + mBook.getName()+"/"+article.getName()+".lrc";
	   String localMp3Path = mBook.getPath()+"/"+article.getName()+".mp3";
	   String localLrcPath = mBook.getPath()+"/"+article.getName()+".lrc";
	   // Only the mp3 remote path is a key: the service downloads the lrc first and the mp3 after it,
	   // so an article counts as downloaded once both files are there. Messages for the lrc are dropped.
	   mDownloadQueue.put(remoteMp3Path, article);
	   // Both tasks get priority 0.
	   DownloadTask task1 = new DownloadTask();
	   task1.setFromPath(remoteMp3Path);
	   task1.setToPath(localMp3Path);
	   task1.setPriority(0);
	   DownloadTask task2 = new DownloadTask();
	   task2.setFromPath(remoteLrcPath);
	   task2.setToPath(localLrcPath);
	   task2.setPriority(0);
	   //局部代码块
	   {
		   // The lrc request is sent before the mp3 request.
		   Bundle extar2 = new Bundle();
		   extar2.putParcelable(DownloadService.EXTRA_TASK, task2);
		   Message msg2 = Message.obtain(null, DownloadService.REQ_NEW_TASK);
		   // replyTo routes the service's progress and completion messages back to UpdateHandler.
		   msg2.replyTo = mUpdateMsger;
		   msg2.setData(extar2);
		   try {
			   mBindMsger.send(msg2);
		   } catch (RemoteException e) {
			   e.printStackTrace();
		   }
	   }
	   //局部代码块
	   {
		   Bundle extar1 = new Bundle();
		   extar1.putParcelable(DownloadService.EXTRA_TASK, task1);
		   Message msg1 = Message.obtain(null, DownloadService.REQ_NEW_TASK);
		   msg1.replyTo = mUpdateMsger;
		   msg1.setData(extar1);
		   try {
			   mBindMsger.send(msg1);
		   } catch (RemoteException e) {
			   e.printStackTrace();
		   }
		}
	   // The state is set even if a send failed with RemoteException, which is only printed.
	   article.setDownloadState(DefaultNceArticle.DOWNLOADING);
	   mAdapter.notifyDataSetChanged();
   }
   
   
   protected void pauseDownload(DefaultNceArticle article){};
   
   protected void continueDownload(DefaultNceArticle article){};
   
   /**
    * Marks the lesson found for the completed path as downloaded and resets its tip; a path not in
    * mDownloadQueue is ignored.
    */
   public void finishDownload(Message msg){
	   String remotePath = msg.getData().getString(DownloadService.EXTRA_FROM_PATH);
	   DefaultNceArticle article = findArticle(remotePath);
	   if (article != null) {
		   article.setDownloadState(DefaultNceArticle.DOWNLOAD_YES);
		   article.setStageTip(DefaultNceArticle.DEFAULT_TIP);
		   // Removing the key means later messages for the same path no longer match any lesson.
		   mDownloadQueue.remove(remotePath);
		   mAdapter.notifyDataSetChanged();
	}
   }
   
   /**
    * Returns null for any path not queued by startDownload, so callers must check before use.
    */
   private DefaultNceArticle findArticle(String remotePath){
	   if (!mDownloadQueue.containsKey(remotePath)) {
		   return null;
	   }
	  return  mDownloadQueue.get(remotePath);
   }
   
   /**
    *  判断网络是否可用
    * @return
    */
	private boolean checkNetwork() {
		// Counts as available only when an active network exists, reports connected and is in the
		// CONNECTED state; any exception leaves it unavailable.
		boolean ret = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if (ni != null && ni.isConnected()) {
					if (ni.getState() == NetworkInfo.State.CONNECTED) {
						ret = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each failed check shows the toast, so callers do not show their own message.
		if (!ret) {
			Toast.makeText(this, "当前网络不可用，请检查网络连接！", Toast.LENGTH_SHORT).show();
		}
		return ret;
	}
	
	/**
	 * 获取指定rootFile目录下的所有NceArticle对象
	 * @param bookRoot
	 */
	private List<DefaultNceArticle> listArticles(File bookRoot){
		// Returns null when the directory has no lrc files or cannot be listed, since File.list
		// returns null then.
		List<DefaultNceArticle> articles = null;
		// 查找所有lrc文件，仅仅查找lrc文件（因为lrc、mp3同时存在，仅查找mp3也可以），lrc有不存在的情况
		String[] names = bookRoot.list(new FilenameFilter() {
			@Override 
			public boolean accept(File dir, String filename) {
				return filename.endsWith(".lrc");
			}
		});
		
		if (names!=null && names.length>0) 
		{
			articles = new LinkedList<DefaultNceArticle>();
			for(String name:names){
				DefaultNceArticle article = new DefaultNceArticle();
				article.setName(name);
				// The path points to the lrc file, and ShowArticleTask later marks the lesson
				// downloaded only when this file exists.
				article.setPath(bookRoot.getAbsolutePath()+"/"+name);
				articles.add(article);
			}
			// Plain string order puts Lesson10 before Lesson2, because the character 1 sorts
			// before 2.
			Collections.sort(articles,articleComparator);
			return articles;
		}
		
		return articles;
	}
	

	
	/**
	 * 按照课文名排列
	 */
	static Comparator<DefaultNceArticle> articleComparator = new Comparator<DefaultNceArticle>() {
		// Compares lesson names with String.compareTo, the same order that sortListByName uses.
		@Override
		public int compare(DefaultNceArticle article1,
				DefaultNceArticle article2) {
			return article1.getName().compareTo(article2.getName());
		}
	};
	
	/**
	 * 读取对应xml文件，返回List对象
	 * @param file
	 * @param basePath
	 * @return
	 */
	private List<DefaultNceArticle> readBookXml(File file,String basePath){
		//获取解析工厂
		SAXParserFactory factory = SAXParserFactory.newInstance();
		//禁止解析外部实体
		try {
			// Disabling external general and parameter entities keeps the parser from loading
			// outside files named in the xml; a parser without these features only logs a warning.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			Log.w(TAG, "XML parser feature not supported");
		}
		//创建Handler写好的类
		NceBookSaxHandler reader = new NceBookSaxHandler(basePath);
		// Parse errors are only logged, so the caller receives whatever the handler collected
		// before the failure.
		try {
			InputStream is = new FileInputStream(file);
			//获取解析器
			SAXParser parser = factory.newSAXParser();
			//解析，调用下面的方法
			parser.parse(is, reader);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		// The handler is built with the book path, which it receives as its base path.
		return reader.getArticles();
	}
	
    /**
     * Loads the lesson list off the UI thread and returns 0 on success, -1 for missing data or bad
     * arguments, and -2 when the database insert fails.
     */
    private class ShowArticleTask extends AsyncTask<String, Integer, Integer>{

		@Override
		protected Integer doInBackground(String... params) {
			if (params != null && params.length >= 1) {
				 DefaultNceArticleModel model = new DefaultNceArticleModel();
				 // Only a book that has no lessons in the database is read from files and
				 // inserted; later opens read from the database.
				 if (!model.hasArticles(mBook)) {
		               File bookRoot = new File(mBook.getPath());
		               // A plain file where the book directory should be is deleted so that the
		               // directory can be created.
		               if (bookRoot.isFile()) {//异常
		   				 bookRoot.delete();
		   			   }
		               // A newly created directory cannot hold any lesson files yet, so the task
		               // reports -1.
		               if (!bookRoot.exists()) {
			   			  bookRoot.mkdirs();
			   			  return -1;//异常，课文列表为空
			   			   }
		               // Shows the loading view only on this first-load path; loads from the
		               // database never show it.
		               publishProgress(0);
		               File infoFile;
					   // Book ids 1 to 3 select their own xml file; any other id falls back to
					   // book4.xml.
					   if (mBook.getId() == 1) {//新概念1
						   infoFile = new File(params[0]+"/"+"book1.xml");
					   }else if(mBook.getId() == 2){//新概念2
						   infoFile = new File(params[0]+"/"+"book2.xml");
					   }else if(mBook.getId() == 3){//新概念3
						   infoFile = new File(params[0]+"/"+"book3.xml");
					   }else {
						infoFile = new File(params[0]+"/"+"book4.xml");
					  }
					   // The xml file is preferred, and listing lrc files is used only when it is
					   // absent.
					   if (infoFile.exists()&&infoFile.isFile()) {
						 mArticles =  readBookXml(infoFile, mBook.getPath());
					   }else {
						mArticles =listArticles(bookRoot);
					}
					// Each lesson gets the book id before insertion so that getAll can later find
					// it by book.
					if (mArticles != null) {
						for (DefaultNceArticle article : mArticles) 
						{
							article.setBookId(mBook.getId());
						}
					}
		               if (mArticles != null) {
		            	   // Insertion is attempted only when a list was found. A null list leaves
		            	   // the database unchanged and returns -1.
		            	   if (!model.insertAll(mArticles)) {
		            		   return -2;//异常，数据库插入出错
		            	   }
		   			   }
		   		 }else {
		   			// Lessons read back from the database still get their download state from file
		   			// existence below.
		   			mArticles = model.getAll(mBook);
		   		}
				 //是否已经下载完成
				 if (mArticles != null) {
					for(DefaultNceArticle article:mArticles){
						// A lesson whose path names an existing file counts as downloaded;
						// anything else is reset to DOWNLOAD_NO.
						File file = new File(article.getPath());
						if(file.exists()){
							article.setDownloadState(DefaultNceArticle.DOWNLOAD_YES);//下载成功
						}else {
							article.setDownloadState(DefaultNceArticle.DOWNLOAD_NO);
						}
					}
				}
			}else {
				return -1;//异常，参数错误
			}
			// No xml or lrc file gives no list: reported as -1 like a missing directory.
			return mArticles == null ? -1 : 0;
		}

		/**
		 * Called on the UI thread after publishProgress(0), so the loading view can be shown here.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			showLoadingDialog();
		}
		
		/**
		 * Runs on the UI thread; only result 0 reaches showArticleList, which hides the loading
		 * view and applies the first sort.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			if (result == -1) {
				Toast.makeText(NceBookActivity.this,"本书课文列表获取失败，请下载资料放到指定目录", Toast.LENGTH_SHORT).show();
			}else if(result == -2){
				Toast.makeText(NceBookActivity.this,"本书课文列表读取失败，请重启软件", Toast.LENGTH_SHORT).show();
			}else {
				showArticleList();
			}
		}
		
	};
	
	/**
	 * Created in a field initializer during construction, so it takes that thread's looper and
	 * handles service replies there.
	 */
	@SuppressLint("HandlerLeak")
	private final class UpdateHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// Other message codes are ignored.
			switch (msg.what) {
			// RES_PROGRESS carries EXTRA_PERCENT for a path, and RES_DOWNLOAD_COMPLETE marks that
			// path finished. Both are matched through mDownloadQueue.
			case DownloadService.RES_PROGRESS://下载进度更新
				updateListView(msg);
				break;
			case DownloadService.RES_DOWNLOAD_COMPLETE://下载完成
				finishDownload(msg);
				break;
			default:
				break;
			}
		}
    }
	
	   /**
	    * The null check covers a layout without the loading view.
	    */
	   private void showLoadingDialog(){
		   if (mLoadingView != null) {
			   mLoadingView.setVisibility(View.VISIBLE);
			}
		   
	   }
	   
	   /**
	    * Called from showArticleList after a successful load.
	    */
	   private void hideLoadingDialog(){
		   if (mLoadingView != null) {
			 mLoadingView.setVisibility(View.GONE);
			}
	   }
}
