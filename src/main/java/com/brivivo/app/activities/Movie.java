/*
 * Shows the list of lyric-file items found in the movie folder, each row with a name, a practice
 * count and a play count. On the first start a background task lists the files ending in .lrc,
 * sorts them by file name, turns each into a record with a name and a path, and syncs those
 * records with the database model; the adapter is then built on the UI thread. Tapping a row's
 * play label opens the Player activity with the lyric path and a matching .mp3 path, and updates
 * the play count on a separate thread. The three sort buttons only record the chosen sort type and
 * change which button shows the active background.
 */
package com.brivivo.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivo.app.R;
import com.brivivo.app.db.model.MovieArticleSortDataModel;
import com.brivivo.app.db.record.MovieArticleSortTableRecord;
import com.brivivo.app.player.Player;
import com.brivivo.app.utils.PathUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 电影窗口
 */
public class Movie extends Activity implements View.OnClickListener {

	/**
	 * Sort mode picked with the buttons above the list; each handler sets one of these values.
	 */
	private enum ListSortType {
		BY_NAME, BY_RECENT, BY_RECOMMEND
	}

	/**
	 * Stays null until a scan gets a file listing, and onStart treats null as the signal to scan.
	 * Once it is set, later starts do not scan again. It is filled on the background thread and
	 * read by the adapter on the UI thread.
	 */
	private List<MovieArticleSortTableRecord> mListItems = null; // 电影列表
	private MovieListAdapter mAdapter = null;
	private ListSortType listSortType = ListSortType.BY_NAME;

	private ImageView backImageView = null;
	private ListView movieListView = null;
	private Button mSortName = null;
	private Button mSortRecent = null;
	private Button mSortRed = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.movie_layout);

		initViews();
		initListeners();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The scan reads the file system and the database, so it runs off the UI thread;
		// onPostExecute then runs showMovies back on the UI thread.
		if (mListItems == null) {
			// 扫描
			new AsyncTask<Void, Void, Integer>() {
				@Override
				protected Integer doInBackground(Void... params) {

					scanMovies();

					return 0;
				}

				@Override
				protected void onPostExecute(Integer result) {
					super.onPostExecute(result);

					// doInBackground returns 0 after every scan, so showMovies runs whatever
					// scanMovies reported.
					if (result == 0) {
						showMovies();
					}

				}
			}.execute();
		}

		// Redraws the rows each time the activity becomes visible again, so the labels re-read the
		// values held in the records.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 按下后退键处理
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// The reverse of the slide that enterPlay uses when moving forward.
		overridePendingTransition(R.anim.enter_from_left_anim,
				R.anim.exit_to_right_anim);
	}

	// 初始化控件
	private void initViews() {
		backImageView = (ImageView) findViewById(R.id.movie_back_image_view);
		movieListView = (ListView) findViewById(R.id.movie_list_view);
		mSortName = (Button) findViewById(R.id.movie_sort_by_name);
		mSortRecent = (Button) findViewById(R.id.movie_sort_by_recent);
		mSortRed = (Button) findViewById(R.id.movie_sort_by_recommand);
	}

	// 初始化监听器
	private void initListeners() {
		backImageView.setOnClickListener(this);
		mSortName.setOnClickListener(this);
		mSortRecent.setOnClickListener(this);
		mSortRed.setOnClickListener(this);
	}

	/**
	 * 扫描掌汇电影
	 */
	private boolean scanMovies() {
		// Empties the earlier list before the rescan; a new list replaces it below when the folder
		// can be listed.
		if (mListItems != null) {
			mListItems.clear();
		}

		// When the folder is missing it is created and the scan ends with no items.
		File movieDir = new File(PathUtils.getMoviePath());

		if (movieDir.exists()) {
			File[] files = movieDir.listFiles(new FileFilter() {

				@Override
				public boolean accept(File file) {

					// Only regular files whose names end in .lrc become items; folders and any
					// other files are left out.
					return file.isFile() && file.getName().endsWith(".lrc");
				}
			});

			if (files != null) {
				// listFiles returns null on an I/O error or when the path is not a folder, and
				// then no list is created.
				mListItems = new LinkedList<MovieArticleSortTableRecord>();
			}

			// 按名称进行排序
			List<File> fileList = new LinkedList<File>();

			// files may be null, so the loop guard checks it; fileList then stays empty.
			for (int i = 0; files != null && i < files.length; i++) {
				fileList.add(files[i]);
			}

			// String.compareTo is case-sensitive, so "B.lrc" sorts before "a.lrc" because
			// uppercase letters have lower char codes.
			Collections.sort(fileList, new Comparator<File>() {
				@Override
				public int compare(File lhs, File rhs) {
					return lhs.getName().compareTo(rhs.getName());
				}
			});

			if (fileList != null && !fileList.isEmpty()) {
				for (int i = 0; i < fileList.size(); i++) {
					MovieArticleSortTableRecord article = new MovieArticleSortTableRecord();

					// The display name drops the extension: "Lesson 1.lrc" becomes "Lesson 1".
					// replace removes each ".lrc" in the name, not only the last one.
					article.setName(fileList.get(i).getName()
							.replace(".lrc", ""));
					article.setPath(fileList.get(i).getAbsolutePath());

					mListItems.add(article);
				}

				// 与数据库同步处理
				MovieArticleSortDataModel model = new MovieArticleSortDataModel();

				// The database model gets the fresh list; a false result from it ends the scan
				// with false.
				if (!model.syncArticles(mListItems)) {
					return false;
				}
			} else {
				// With no .lrc files there is nothing to sync, and the list stays empty or null.
				return true;
			}

		} else {
			movieDir.mkdirs();

			return true;
		}

		return true;
	}

	/**
	 * 显示目录及电影
	 */
	private void showMovies() {
		// An adapter is attached only when the scan found at least one item. Row clicks on the
		// list itself are cleared, because the labels inside each row handle taps.
		if (mListItems != null && !mListItems.isEmpty()) {
			mAdapter = new MovieListAdapter();
			movieListView.setAdapter(mAdapter);
			movieListView.setOnItemClickListener(null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.movie_back_image_view:
			onBackPressed();
			break;
		case R.id.movie_sort_by_name:
			sortListByName();
			break;
		case R.id.movie_sort_by_recent:
			sortListByRecent();
			break;
		case R.id.movie_sort_by_recommand:
			sortListByRecommend();
			break;
		default:
			break;
		}
	}

	/**
	 * 排序列改为推荐列
	 */
	private void sortListByRecommend() {
		// Marks the recommend button active and the other two normal; the list order is not
		// touched here.
		listSortType = ListSortType.BY_RECOMMEND;

		mSortRed.setBackgroundResource(R.drawable.nce_book_sort_act_bg);
		mSortName.setBackgroundResource(R.drawable.nce_book_sort_nor_bg);
		mSortRecent.setBackgroundResource(R.drawable.nce_book_sort_nor_bg);
	}

	/**
	 * 按名称进行排序
	 */
	private void sortListByName() {
		listSortType = ListSortType.BY_NAME;

		mSortName.setBackgroundResource(R.drawable.nce_book_sort_act_bg);
		mSortRed.setBackgroundResource(R.drawable.nce_book_sort_nor_bg);
		mSortRecent.setBackgroundResource(R.drawable.nce_book_sort_nor_bg);
	}

	/**
	 * 按最近进行排序
	 */
	private void sortListByRecent() {
		listSortType = ListSortType.BY_RECENT;

		mSortRecent.setBackgroundResource(R.drawable.nce_book_sort_act_bg);
		mSortRed.setBackgroundResource(R.drawable.nce_book_sort_nor_bg);
		mSortName.setBackgroundResource(R.drawable.nce_book_sort_nor_bg);
	}

	/**
	 * 进入排序
	 * 
	 * @param position
	 */
	protected void enterSort(int position) {
		MovieArticleSortTableRecord article = mListItems.get(position);

		// TODO 进入排序操作

	}

	/**
	 * 进入播放
	 */
	private void enterPlay(int position) {
		// position comes from the row's click listener, so it indexes the same list the adapter
		// draws.
		MovieArticleSortTableRecord article = mListItems.get(position);

		if (article != null) {
			Intent playIntent = new Intent(Movie.this, Player.class);
			playIntent.putExtra(Player.EXTRA_TYPE, Player.TYPE_PLAY);
			playIntent.putExtra(Player.EXTRA_LRC_PATH, article.getPath());
			// The audio path swaps a trailing .lrc for .mp3, so /x/Lesson1.lrc becomes
			// /x/Lesson1.mp3. The $ anchor limits the change to the suffix.
			playIntent.putExtra(Player.EXTRA_AUDIO_PATH, article.getPath().replaceAll("\\.lrc$", ".mp3"));
			// 进入播放界面
			startActivity(playIntent);
			overridePendingTransition(R.anim.enter_from_right_anim,
					R.anim.exit_to_left_anim);

			// 修改播放的次数
			new Thread(new Runnable() {
				@Override
				public void run() {

					// The count update runs on its own thread, which keeps database work off the
					// UI thread. It starts after the Player screen has been launched.
					MovieArticleSortDataModel model = new MovieArticleSortDataModel();
					model.updatePlayTime(article);
				}
			}).start();

		}
	}

	/**
	 * Draws one row per record in mListItems. The rows cannot be selected; taps go to the labels
	 * inside them.
	 */
	private class MovieListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// No scan result yet means an empty list, not an error.
			return mListItems == null ? 0 : (mListItems.size());
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId are placeholders; getView and the click handlers read records
			// from mListItems by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			MovieItemHolder holder;

			// Inflates a new row only when none is offered for reuse, and keeps its three labels
			// in a holder tag so reused rows skip findViewById.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.movie_layout_list_item, null);

				holder = new MovieItemHolder();

				holder.nameTextView = (TextView) convertView
						.findViewById(R.id.movie_list_item_name);
				holder.sortTextView = (TextView) convertView
						.findViewById(R.id.movie_list_item_sort);
				holder.playTextView = (TextView) convertView
						.findViewById(R.id.movie_list_item_play);

				convertView.setTag(holder);
			} else {
				holder = (MovieItemHolder) convertView.getTag();
			}

			MovieArticleSortTableRecord record = mListItems.get(position);

			holder.nameTextView.setText(record.getName());
			// Listeners are set again on every bind, because a reused row would otherwise keep its
			// earlier row's position.
			holder.nameTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enterSort(position);
				}
			});

			// The practice total is check + test + practice times; for example 2 + 1 + 3 shows
			// 排序（6）.
			holder.sortTextView.setText("排序"
					+ "（"
					+ (record.getCheckTimes() + record.getTestTimes() + record
							.getPracTimes()) + "）");
			holder.sortTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enterSort(position);
				}
			});

			holder.playTextView.setText("播放" + "（" + record.getPlayTimes()
					+ "）");
			holder.playTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enterPlay(position);
				}
			});

			return convertView;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Disabling every row stops the ListView from highlighting rows or handling row taps;
			// the labels still get their own clicks.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}
	}

	/**
	 * Caches the three labels of one row view.
	 */
	final class MovieItemHolder {
		public TextView nameTextView;
		public TextView sortTextView;
		public TextView playTextView;

	}

}
