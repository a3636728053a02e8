/*
 * Full-screen result page that looks up the word from EXTRA_QUERY in every MDX dictionary that
 * PathUtils returns. Only the first start runs the search; later starts re-show the first
 * explanation. The back, home and search buttons, and the system back key, all start MainActivity.
 * Voice, previous and next only show toasts.
 */
package com.brivivo.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.brivivo.app.R;
import com.brivivo.app.utils.PathUtils;
import com.brivivo.app.view.ExplanationListView;

public class FullSearchResult extends Activity implements View.OnClickListener {
	public static final String EXTRA_TYPE = "EXTRA_TYPE";
	public static final String EXTRA_QUERY = "EXTRA_QUERY";
	public static final String ANCHOR_TARGET = "ANCHOR_TARGET";
	public static final String EXTRA_HEIGHT = "EXTRA_HEIGHT";
	public static final String EXTRA_LOCATION_SENTENCE = "EXTRA_LOCATION_SENTENCE";

	private ImageButton mBackBtn;
	private Button mNavHome;
	private Button mNavSearch;
	private Button mNavVoice;
	private Button mNavPrev;
	private Button mNavNext;
	private String mWord = "";
	private boolean mInit = false;
	private ExplanationListView mDictListView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_search_layout);
		initViews();
	}


	private void initViews() {
		mBackBtn = (ImageButton)findViewById(R.id.full_search_layout_back_ib);
		mBackBtn.setOnClickListener(this);
		mNavHome = (Button) findViewById(R.id.search_result_nav_home);
		mNavSearch = (Button)findViewById(R.id.search_result_nav_search);
		mNavVoice = (Button)findViewById(R.id.search_result_nav_voice);
		mNavPrev = (Button)findViewById(R.id.search_result_nav_prev);
		mNavNext = (Button)findViewById(R.id.search_result_nav_next);
		mDictListView = (ExplanationListView) findViewById(R.id.explanation_dict_list_view);
		mNavHome.setOnClickListener(this);
		mNavSearch.setOnClickListener(this);
		mNavVoice.setOnClickListener(this);
		mNavPrev.setOnClickListener(this);
		mNavNext.setOnClickListener(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The query is read again on every start, but only the first start searches it. Later
		// starts re-show the existing results even if the intent has changed.
		readIntentParams();
		if (mInit == false) {
			initDictViews();
			mInit = true;
		} else {
			mDictListView.showFirstExplanation();
		}
	}

	private void readIntentParams(){
		Intent intent = getIntent();
		mWord = intent.getStringExtra(EXTRA_QUERY);
	}
	private void initDictViews() {
		// The list view searches the dictionaries it holds, so they must be set before search is
		// called.
		mDictListView.setDicts(PathUtils.getMdxs(getApplicationContext()));
		mDictListView.search(mWord);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back does not finish this activity. It starts MainActivity with
		// a plain intent instead.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Home and search share the back behavior. Voice, previous and next only show fixed toast
		// messages.
		switch(v.getId()){
		case R.id.full_search_layout_back_ib:
			onBackPressed();
			break;
		case R.id.search_result_nav_home:
			onBackPressed();
			break;
		case R.id.search_result_nav_search:
			onBackPressed();
			break;
		case R.id.search_result_nav_voice:
			Toast.makeText(this, "未找到音频文件", Toast.LENGTH_SHORT).show();
			break;
		case R.id.search_result_nav_prev:
			Toast.makeText(this, "no foward word", Toast.LENGTH_SHORT).show();
			break;
		case R.id.search_result_nav_next:
			Toast.makeText(this, "no next word", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
