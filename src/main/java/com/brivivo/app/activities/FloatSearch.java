/*
 * Floating lookup panel that looks up a word in the MDX dictionaries and shows the explanations in
 * an ExplanationListView. While the user types letters, it asks for autocomplete by messaging the
 * search service messenger held by AppApplication. onStart reads the query, type and height extras
 * and splits the screen into a show area and a close area. On the first start it searches at once
 * if the messenger exists. If not, it starts AppStartActivity and polls on a worker thread until
 * the messenger appears, then sends MSG_SERVICE_READY to SearchHandler, which runs searchProcess.
 * Dragging the close area moves the split, and the two heights are kept summing to the display
 * height.
 */
package com.brivivo.app.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivo.app.R;
import com.brivivo.app.entry.SearchCompleteEntry;
import com.brivivo.app.search.MdxDict;
import com.brivivo.app.service.SearchService;
import com.brivivo.app.utils.DensityUtils;
import com.brivivo.app.utils.InputMethodUtils;
import com.brivivo.app.utils.PathUtils;
import com.brivivo.app.view.ExplanationListView;
import com.brivivo.utils.LogUtils;

import java.util.LinkedList;
import java.util.List;

public class FloatSearch extends Activity implements View.OnClickListener {
	private static final String TAG = "FloatSearch";
	public static final String EXTRA_TYPE = "EXTRA_TYPE";
	public static final String EXTRA_QUERY = "EXTRA_QUERY";
	public static final String ANCHOR_TARGET = "ANCHOR_TARGET";
	public static final String EXTRA_HEIGHT = "EXTRA_HEIGHT";
	public static final String EXTRA_LOCATION_SENTENCE = "EXTRA_LOCATION_SENTENCE";
	public static final String EXTRA_LOCATION_DICT = "EXTRA_MARKDOWN_DICT";
	/**
	 * In search mode the dictionaries keep the order PathUtils returns. In location mode the
	 * dictionary named by EXTRA_LOCATION_DICT moves to the front, and the sentence goes to the
	 * list view.
	 */
	public static final int EXTRA_TYPE_SEARCH = 16;
	public static final int EXTRA_TYPE_LOCATION = 17;
	/**
	 * REQ_START_SERVICE is the request code for AppStartActivity. MSG_SERVICE_READY is the code
	 * this activity posts to its own handler once the service messenger exists.
	 */
	public static final int REQ_START_SERVICE = 170;
	public static final int MSG_SERVICE_READY = 171;
	/**
	 * Stays at search unless the intent carries both EXTRA_QUERY and EXTRA_TYPE.
	 */
	private int mExtraType = EXTRA_TYPE_SEARCH;
	private String mLocationSentence = "";
	private String mLocationDict = "";

	private EditText mSearchEdit = null;
	private Button mFloatDelBtn = null;
	private RelativeLayout mShowArea = null;
	private TextView mCloseArea = null;
	private LinearLayout.LayoutParams mShowParams;
	private LinearLayout.LayoutParams mCloseParams;

	/**
	 * The Messenger is built during field initialization on the main thread, so SearchHandler runs
	 * on the main looper. That lets the worker thread and the service replies update views through
	 * it.
	 */
	private Messenger mMessenger = new Messenger(new SearchHandler());

	private ListView mComplete = null;
	private ExplanationListView mDictListView = null;
	/**
	 * True while the edit text is being set by code, so that afterTextChanged does not request
	 * completions for it.
	 */
	private boolean mRequestFlag = false;
	/**
	 * mTouchY holds the last raw Y of the current gesture on the close area. mDrag records whether
	 * that gesture moved more than 10 pixels.
	 */
	private float mTouchY = 0;
	private boolean mDrag = false;
	private String mWord = "";
	/**
	 * Only the first onStart sets up the search. Later starts just show the current results again.
	 */
	private boolean mInit = false;
	/**
	 * Holds the SearchCompleteEntry parcelables from the last non-empty service reply;
	 * CompleteAdapter reads it directly.
	 */
	private List<android.os.Parcelable> completeEntries = new LinkedList<android.os.Parcelable>();
	private CompleteAdapter completeAdapter = new CompleteAdapter();
	private View.OnClickListener searchCompleteListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.float_search_layout);
		// The keyboard starts hidden and appears only through the InputMethodUtils calls further
		// down.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		initViews();
		initSearchEdit();
		initDelBtn();
		initCloseArea();
	}

	@Override
	protected void onStart() {
		super.onStart();

		Intent intent = getIntent();
		if (intent.hasExtra(EXTRA_QUERY)) {
			// Set before setText so afterTextChanged skips autocomplete for this programmatic
			// text; searchProcess, or a later start below, clears it.
			mRequestFlag = true;
			mWord = intent.getStringExtra(EXTRA_QUERY).trim();
			mSearchEdit.setText(mWord);
			// Selecting the whole word means that typing replaces it rather than adding to it.
			mSearchEdit.setSelection(0, mSearchEdit.getText().length());
			if (intent.hasExtra(EXTRA_TYPE)) {
				mExtraType = intent.getIntExtra(EXTRA_TYPE, EXTRA_TYPE_SEARCH);
				if(mExtraType == EXTRA_TYPE_LOCATION){
					mLocationDict = intent.getStringExtra(EXTRA_LOCATION_DICT);
					mLocationSentence = intent.getStringExtra(EXTRA_LOCATION_SENTENCE);
				}else{
					mLocationDict = "";
					mLocationSentence = "";
				}
			}else{
				mLocationDict = "";
				mLocationSentence = "";
			}
			// A missing EXTRA_HEIGHT gives 0, which initLayoutParams raises to half the display.
			initLayoutParams(intent.getIntExtra(EXTRA_HEIGHT, 0));
		} else {
			initLayoutParams(0);
		}

		if (mInit == false) {
			// The dictionaries must be set before any search, because the list view searches the
			// ones it holds.
			setViewDicts();
			if (AppApplication.getSearchMsger() == null) {
				Intent appIntent = new Intent(this, AppStartActivity.class);
				appIntent.setAction(AppStartActivity.ACTION_FLOAT);
				// onActivityResult starts waiting for the messenger whatever result code comes
				// back.
				startActivityForResult(appIntent, REQ_START_SERVICE);
			}else{
				searchProcess();
			}
			mInit = true;
		} else {
			// No searchProcess runs on this path, so the flag set before setText is cleared here.
			// The list re-shows the first explanation of its existing results and does not search
			// the new query.
			mRequestFlag = false;
			setViewDicts();
			if(mExtraType == EXTRA_TYPE_LOCATION){
				mDictListView.setLocationFlag(true);
				mDictListView.setLocationSentence(mLocationSentence);
			}
			mDictListView.showFirstExplanation();
		}
	}

	private void initDictViews() {
		setViewDicts();
		mDictListView.search(mWord);
	}

	private void setViewDicts() {
		List<MdxDict> dicts = null;
		// The LinkedList constructor copies the list, so the reordering works on a copy. The break
		// right after the remove is required: going on with the for-each after changing the list
		// would throw ConcurrentModificationException. If no name matches, the order is left as it
		// was.
		if(mExtraType == EXTRA_TYPE_LOCATION){
			dicts = new LinkedList<MdxDict>(
					PathUtils.getMdxs(getApplicationContext()));
			// Move the dictionary named in the intent to the front
			for(MdxDict dict : dicts){
				if (dict.getName().equals(mLocationDict)){
					LogUtils.d("Location Dict Name:" + mLocationDict);
					dicts.remove(dict);
					dicts.add(0, dict);
					break;
				}
			}
			mDictListView.setDicts(dicts);
			return;
		}else if (mExtraType == EXTRA_TYPE_SEARCH) {
			dicts = PathUtils.getMdxs(getApplicationContext());
		}
		mDictListView.setDicts(dicts);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_START_SERVICE) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Polls every 100 ms with no time limit. An interrupt is printed and the loop
					// goes on.
					while (AppApplication.getSearchMsger() == null) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// The views cannot be touched from this thread, so the ready signal goes
					// through mMessenger to SearchHandler on the main thread.
					Message msg = Message.obtain(null, MSG_SERVICE_READY);
					try {
						mMessenger.send(msg);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	private void initViews() {
		mShowArea = (RelativeLayout) findViewById(R.id.float_search_layout_show);
		mSearchEdit = (EditText) findViewById(R.id.float_search_layout_edit);
		mFloatDelBtn = (Button) findViewById(R.id.float_search_layout_del);
		mDictListView = (ExplanationListView) findViewById(R.id.float_search_dict_list_view);
		mComplete = (ListView) findViewById(R.id.float_search_layout_complete);
		setCompleteListener();
		mCloseArea = (TextView) findViewById(R.id.float_search_layout_close);
		mShowArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap here closes the panel only while no explanations are shown, for example
				// while the completion list or the empty area is visible.
				if (mDictListView.isShown() == false) {
					InputMethodUtils.hideSoftIM(FloatSearch.this, mSearchEdit);
					onBackPressed();
				}
			}
		});
	}

	private void setCompleteListener() {
		// 点击补全的单词即查询该词
		searchCompleteListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRequestFlag = true;
				// Child 0 of the clicked row is the word TextView, because getView attaches this
				// listener to that view's parent RelativeLayout. The flag is set first, so the
				// chosen word does not trigger a new completion request.
				mSearchEdit.setText(((TextView) ((RelativeLayout) v).getChildAt(0)).getText());
				searchProcess();
			}
		};
		completeAdapter = new CompleteAdapter();
		mComplete.setAdapter(completeAdapter);
	}

	private void initSearchEdit() {
		mSearchEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter and Search are consumed on both down and up, but the search runs only on
				// ACTION_DOWN and only with non-empty text, so one key press searches once.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						|| keyCode == KeyEvent.KEYCODE_SEARCH) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (!TextUtils.isEmpty(mSearchEdit.getText())) {
							InputMethodUtils.toggleHideSoftIM(FloatSearch.this);
							searchProcess();
						}
					}
					return true;
				}
				return false;
			}
		});
		mSearchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text set by code is skipped. For typed text, the first character that is not a
				// letter (a digit, space or hyphen) ends the method: "ab1" requests nothing and
				// leaves both lists as they were. Empty text hides both lists.
				if (mRequestFlag == false) {
					String inputWord = mSearchEdit.getText().toString();
					if (!TextUtils.isEmpty(inputWord)) {
						char[] c_arr = inputWord.toCharArray();
						for (int i = 0; i < c_arr.length; i++) {
							if (!Character.isLetter(c_arr[i])) {
								return;
							}
						}
						mFloatDelBtn.setVisibility(View.VISIBLE);
						autoComplete(inputWord);
					} else {
						mComplete.setVisibility(View.GONE);
						mDictListView.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	private void initLayoutParams(int height) {
		// The height is clamped from below at half the display. On a 1920-pixel display a request
		// of 700 becomes 960, leaving 960 for the close area; a request of 1200 is kept, leaving
		// 720.
		int defaultLayoutHeight = DensityUtils.getDisplayHeight(this) / 2;
		if (height <= defaultLayoutHeight) {
			height = defaultLayoutHeight;
		}
		mShowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		mShowArea.setLayoutParams(mShowParams);
		mCloseParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.getDisplayHeight(this) - height);
		mCloseArea.setLayoutParams(mCloseParams);
	}

	/**
	 * After a drag, the show area keeps its changed height and the close area takes the rest of
	 * the display.
	 */
	private void updateShowArea() {
		mShowArea.setLayoutParams(mShowParams);
		mCloseParams.height = DensityUtils.getDisplayHeight(this)
				- mShowParams.height;
		mCloseArea.setLayoutParams(mCloseParams);
	}

	private void initCloseArea() {
		mCloseArea.setOnClickListener(this);
		mCloseArea.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mTouchY = event.getRawY();
					mDrag = false;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// Only moves over 10 raw pixels count. The difference is added to the show
					// height, so dragging down grows the panel, and mTouchY is reset so the next
					// step is measured from here. Returning false lets the click listener still
					// get the gesture, and onClick uses mDrag to ignore the click that ends a
					// drag.
					if (Math.abs(event.getRawY() - mTouchY) > 10f) {
						mDrag = true;
						mShowParams.height += (int) (event.getRawY() - mTouchY);
						updateShowArea();
						mTouchY = event.getRawY();
					}
				}
				return false;
			}
		});
	}

	private void initDelBtn() {
		mFloatDelBtn.setOnClickListener(this);
		mDictListView.setVisibility(View.GONE);
	}

	private void searchProcess() {
		// The word comes from the edit box, not from mWord. Empty text shows the keyboard again.
		// If there is no messenger nothing is searched, but the flag is still cleared.
		mWord = mSearchEdit.getText().toString();
		if (TextUtils.isEmpty(mWord)) {
			mRequestFlag = false;
			InputMethodUtils.showTimeSoftIM(this, mSearchEdit);
		} else {
			if (AppApplication.getSearchMsger() != null) {
				if(mExtraType == EXTRA_TYPE_LOCATION){
					// The location flag and sentence must reach the list view before search, so
					// that this query uses them.
					mDictListView.setLocationFlag(true);
					mDictListView.setLocationSentence(mLocationSentence);
				}
				mDictListView.search(mWord);
				mComplete.setVisibility(View.GONE);
				mDictListView.setVisibility(View.VISIBLE);
			}
			mRequestFlag = false;
		}
	}

	private void autoComplete(String word) {
		if (!TextUtils.isEmpty(word)) {
			if (AppApplication.getSearchMsger() != null) {
				try {
					Message msg = Message.obtain(null, SearchService.REQ_ENGINE_AUTO_COMPLETE);
					// replyTo routes the answer back to SearchHandler, where suggestions arrive as
					// RES_ENGINE_AUTO_COMPLETE_SUCCESS under KEY_COMPLETE_RESULT.
					msg.replyTo = mMessenger;
					Bundle data = new Bundle();
					data.putString(SearchService.QUERY_WORD, word);
					msg.setData(data);
					AppApplication.getSearchMsger().send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void showComplete(Bundle data) {
		// Without this class loader the Bundle could not unparcel the SearchCompleteEntry objects
		// in the list.
		data.setClassLoader(SearchCompleteEntry.class.getClassLoader());
		showCompleteWords(data
				.getParcelableArrayList(SearchService.KEY_COMPLETE_RESULT));
	}

	private void showCompleteWords(List<Parcelable> entries) {
		// A null list is ignored. An empty list clears the entries but leaves the visibility of
		// both lists unchanged.
		if (entries != null) {
			completeEntries.clear();
			if (!entries.isEmpty()) {
				mComplete.setVisibility(View.VISIBLE);
				mDictListView.setVisibility(View.GONE);
				completeEntries.addAll(entries);
			}
			completeAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.float_search_layout_del:
			mSearchEdit.setText("");
			mDictListView.setVisibility(View.GONE);
			mComplete.setVisibility(View.GONE);
			mShowArea.setLayoutParams(mShowParams);
			InputMethodUtils.showSoftIM(this, mSearchEdit);
			break;
		case R.id.float_search_layout_close:
			// The click arrives after the touch listener has seen the whole gesture, so a drag
			// does not also close the panel.
			if (mDrag == false)
				onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@SuppressLint("HandlerLeak")
	public final class SearchHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			case MSG_SERVICE_READY:
				searchProcess();
				break;
			case SearchService.RES_ENGINE_AUTO_COMPLETE_ERROR:
				break;
			case SearchService.RES_ENGINE_AUTO_COMPLETE_SUCCESS:
				showComplete(data);
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}

	private final class CompleteAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return (completeEntries == null) ? 0 : completeEntries.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null and getItemId returns 0; getView reads the rows straight from
			// completeEntries.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			CompleteHolder holder = null;

			// The click listener is attached only when a row is inflated, and recycled rows keep
			// it through the holder pattern.
			if (view == null) {
				view = getLayoutInflater().inflate(
						R.layout.home_search_complete_list_item_layout, null);
				holder = new CompleteHolder();
				holder.wordTextView = (TextView) view
						.findViewById(R.id.home_search_complte_list_item_word_text_view);
				holder.countTextView = (TextView) view
						.findViewById(R.id.home_search_complte_list_item_count_text_view);
				RelativeLayout rl = (RelativeLayout) holder.wordTextView
						.getParent();
				rl.setOnClickListener(searchCompleteListener);
				view.setTag(holder);
			} else {
				holder = (CompleteHolder) view.getTag();
			}

			// Each entry is cast to SearchCompleteEntry, so the service has to send that type
			// under KEY_COMPLETE_RESULT.
			SearchCompleteEntry entry = (SearchCompleteEntry) completeEntries
					.get(position);
			holder.wordTextView.setText(entry.getWord());

			return view;
		}

	}

	private final class CompleteHolder {
		public TextView wordTextView;
		public TextView countTextView;
	}

	public Context getContext() {
		return this.getApplicationContext();
	}

	public String getWord() {
		return null;
	}
}
