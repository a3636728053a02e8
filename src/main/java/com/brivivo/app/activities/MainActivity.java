/*
 * Runs the app's home screen: three in-place panels (home cards, review, search) are switched by
 * bottom navigation buttons, while the settings button and the cards open other activities. The
 * search panel sends each typed word to the search service through a Messenger and shows the
 * completions that come back through IncomingHandler, or the saved search history when the box is
 * empty. mCurPanel and mCurNavBtn must always name the visible panel and the highlighted button;
 * every tab switch updates them together. On creation it also posts a persistent notification and
 * checks the dictionary folder for dictionary files.
 */
package com.brivivo.app.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivo.app.R;
import com.brivivo.app.entry.SearchCompleteEntry;
import com.brivivo.app.recommend.DictRecommend;
import com.brivivo.app.recommend.GrammarRecommend;
import com.brivivo.app.recommend.IRecommend;
import com.brivivo.app.recommend.NceRecommend;
import com.brivivo.app.recommend.RecommendManager;
import com.brivivo.app.service.SearchService;
import com.brivivo.app.utils.FastClickUtils;
import com.brivivo.app.utils.InputMethodUtils;
import com.brivivo.app.utils.PathUtils;
import com.brivivo.app.utils.SettingUtils;
import com.brivivo.app.utils.SpellUtils;
import com.brivivo.app.view.HomeMessageView;
import com.brivivo.utils.LogUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.LinkedList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {
    

    //消息传递定义
    public final static String EXTRA_SHOW = "EXTRA_SHOW";
    public final static String EXTRA_EXPIRE_COUNT = "EXTRA_EXPIRE_COUNT";
    /**
     * The SHOW_* values come in through EXTRA_SHOW and are handled by requestProcess. SHOW_HOME
     * and SHOW_REPEAT are also used as request codes for startActivityForResult. Values with no
     * case there, such as SHOW_REMARK or SHOW_TRANSPARENT, leave the current tab unchanged.
     */
    public final static int SHOW_HOME = 0xa0;			//首页                                                                                                
    public final static int SHOW_REMARK = 0xa1; 		//词典释义	          
    public final static int SHOW_SETTING = 0xa2;		//设置
    public final static int SHOW_REPEAT = 0xa3;			//复习
    public final static int SHOW_SEARCH = 0xa4;			//查询
    public final static int SHOW_TRANSPARENT = 0xa5;    //透明Home页
    
    private static final String TAG = "MainActivity";
    
    //自动完成的结果集
    private List<Parcelable> completeEntries = new java.util.LinkedList<Parcelable>();
    /**
     * The adapter reads completeEntries directly, so that list is only cleared and refilled in
     * showCompleteWords and never replaced, which keeps adapter and data in step.
     */
    private CompleteAdapter completeAdapter = new CompleteAdapter();
    /**
     * Assigned in initSearchListeners and shared by every row the adapter inflates, so it must be
     * set before the list builds its first row.
     */
    private View.OnClickListener searchCompleteListener = null;
    
    //三个面板
    private RelativeLayout mHomePanel = null;
    private RelativeLayout mRepeatPanel = null;
    private RelativeLayout mSearchPanel = null;
    
    private TextView tipTextView = null;
    
    //当前的显示的面板
    private RelativeLayout mCurPanel = null;
    
    //当前被选中的导航按钮
    private Button mCurNavBtn = null;
    /**
     * Every child of this layout is cast to LinearLayout in initRepeatPanel; a child of another
     * type would throw a ClassCastException there.
     */
    private LinearLayout mRepeatPanelList = null;

    //四个导航按钮
    private Button mNavHomeBtn = null;
    private Button mNavSettingBtn = null;
    private Button mNavSearchBtn = null;
    private Button mNavRepeatBtn = null;
    
    private EditText searchEditText = null;
    
    private Button searchDelBtn = null;
    
    private ListView searchCompleteListView = null;
    
    private EditText mHomeSearchEdit = null;
    
    private HomeMessageView mMessageControl;
    
    /**
     * Stays false for the whole of onCreate and becomes true at the first onStart. Until then
     * autoCompleteProcess ignores input, so text changes and a SHOW_SEARCH request made during
     * creation neither query the service nor show history.
     */
    private boolean mInit = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.home_layout);
        LogUtils.d("MainActivity->onCreate");
        // Reset here because onStart uses the first false-to-true change to tell the first start
        // from later returns to this activity.
        mInit = false;
        initViews();
        initCards();
        // Runs after initViews because showNotice writes to tipTextView, which is looked up there.
        someCheckProcess();
        // Opens the tab named by the launch intent, for example SHOW_REPEAT from the
        // notification's review button; with no extra it defaults to the home tab.
        requestProcess(getIntent().getIntExtra(EXTRA_SHOW, SHOW_HOME));
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without EXTRA_SHOW (back from a search result, the launcher) the tab stays as it was.
        if (intent.hasExtra(EXTRA_SHOW)) {
            requestProcess(intent.getIntExtra(EXTRA_SHOW, SHOW_HOME));
        }
    }
    
    
    @Override
    protected void onStart() {
        super.onStart();
        // On later starts, such as returning from ThumbSort or Nce, the review texts are rebuilt
        // if that panel is visible, so recent study shows up without switching tabs.
        if (!mInit) {
            mInit = true;
        } else {
            if (mCurPanel == mRepeatPanel) {
                showRepeatPanel(); //更新一下内容
            }
        }
    }


	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	LogUtils.d("MainActivity->onDestroy");
    }
    
    @Override
    public void onBackPressed() {
    	// From any other tab, back goes through onClick to the home tab. From home it launches the
    	// launcher instead of finishing, so the activity and its state stay alive.
    	if (mCurNavBtn.getId() != mNavHomeBtn.getId()) {
            mNavHomeBtn.performClick();
    	} else {
    		Intent intent =new Intent(Intent.ACTION_MAIN);
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		intent.addCategory(Intent.CATEGORY_HOME);
    		startActivity(intent);
    	}
    }
    
    /**
     * Settings opens a separate activity and changes no tab, so it skips the highlight handling.
     * Every other value clears the old button's highlight and then sets it again on mCurNavBtn,
     * which for an unknown value is the same button as before.
     */
    private void requestProcess(int show) {
    	if (show == SHOW_SETTING) {
    		showSettingPanel();
    	} else {
    		setNavBtnNormal(mCurNavBtn);
        	switch (show) {
	        	case SHOW_HOME:
	        		mCurNavBtn = mNavHomeBtn;
	        		togglePanel(mHomePanel);
	        		break;
	        		
	        	case SHOW_REPEAT:
	        		mCurNavBtn = mNavRepeatBtn;
	        		togglePanel(mRepeatPanel);
	        		showRepeatPanel();
	        		break;
	        		
	        	case SHOW_SEARCH:
	        		// Selects the whole previous query so the next keystroke replaces it.
	        		searchEditText.setSelection(0, searchEditText.getText().length());
	        		InputMethodUtils.showTimeSoftIM(this, searchEditText);
	        		mCurNavBtn = mNavSearchBtn;
	        		togglePanel(mSearchPanel);
	        		showSearchPanel();
	        		break;
	        		
	        	default:
	        		break;
        	}
        	setNavBtnPress(mCurNavBtn);
    	}
    }
        
    private void initViews() {
        mHomeSearchEdit = (EditText)findViewById(R.id.hal_center_search_edit);
        addHomeListener();
        
        mHomePanel = (RelativeLayout)findViewById(R.id.home_center_panel);
        mRepeatPanel = (RelativeLayout)findViewById(R.id.home_repeat_panel);
        mSearchPanel = (RelativeLayout)findViewById(R.id.home_search_panel);
        tipTextView = (TextView)findViewById(R.id.home_expire_view);
        
        mNavSearchBtn = (Button)findViewById(R.id.nav_btn_search);
        mNavSearchBtn.setOnClickListener(this);
        
        mNavHomeBtn = (Button)findViewById(R.id.nav_btn_home);
        mNavHomeBtn.setOnClickListener(this);
        
        mNavRepeatBtn = (Button)findViewById(R.id.nav_btn_repeat);
        mNavRepeatBtn.setOnClickListener(this);
        
        mNavSettingBtn = (Button)findViewById(R.id.nav_btn_setting);
        mNavSettingBtn.setOnClickListener(this);
        
        // Matches the layout's start state, with home as the shown panel and button; later
        // switches rely on mCurPanel being the panel that is actually visible.
        mCurPanel = mHomePanel;
        mCurNavBtn = mNavHomeBtn;
        setNavBtnPress(mNavHomeBtn);
        mRepeatPanelList = (LinearLayout)findViewById(R.id.home_repeat_panel_list);
        
        // The review panel init walks mRepeatPanelList, so that list must be looked up first, as
        // it is just above.
        initRemarkPanel();
        initRepeatPanel();
        initSearchPanel();
        
       
        //显示消息控件
        mMessageControl = (HomeMessageView) findViewById(R.id.home_message_control_view);
        mMessageControl.setDeleteable(false);
        // The message view cannot be dismissed here and is filled with one message by the
        // HomeMessageView helper.
        HomeMessageView.loadOneMessage(mMessageControl);
    }
    
    /**
     * 添加Home页面监听事件
     */
    private void addHomeListener() {
    	mHomeSearchEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
	        	   // Tapping the home search box only switches to the search tab, where the real
	        	   // input field lives.
	        	   mNavSearchBtn.performClick();
			}
		});
    }
    
    private void initCards() {
        TextView cardDict = (TextView)findViewById(R.id.card_mine_dict);
        TextView cardGrammar = (TextView)findViewById(R.id.card_grammar_club);
        TextView cardNCE = (TextView)findViewById(R.id.card_new_concept);
        TextView cardRead = (TextView)findViewById(R.id.card_read);
        TextView cardMovie = (TextView)findViewById(R.id.card_movie);
        TextView cardTed = (TextView)findViewById(R.id.card_ted);
        
        // One listener serves all six cards and tells them apart by view id.
        View.OnTouchListener card_touch = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final TextView tv = (TextView)v;
			    if (event.getAction() == MotionEvent.ACTION_DOWN) {
				   // The target activity is launched in onAnimationStart, so navigation begins as
				   // soon as the press animation starts, not when the finger lifts.
				   Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.center_card_scaler);
                   animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						// Dictionary and grammar cards both open ThumbSort, with the mode passed
						// in EXTRA_TYPE; the grammar mode also gets the full path of grammar.txt
						// under the grammar folder.
						switch (tv.getId()) {
						   case R.id.card_mine_dict: {
			        		Intent intent = new Intent(MainActivity.this, ThumbSort.class);
			                  intent.putExtra(ThumbSort.EXTRA_TYPE, ThumbSort.SORT_DICT);
			                  startActivityForResult(intent,  SHOW_REPEAT);
			                  break;
			               }
			        	  case R.id.card_read: {
			        		  startActivity(new Intent(MainActivity.this, Reader.class));
			        		  MainActivity.this.overridePendingTransition(R.anim.enter_from_right_anim, R.anim.exit_to_left_anim);
			        		  break;
			        	  }
			        	  case R.id.card_grammar_club: {
			        		  Intent intent = new Intent(MainActivity.this, ThumbSort.class);
			                  intent.putExtra(ThumbSort.EXTRA_TYPE, ThumbSort.SORT_GRAMMAR);
			                  intent.putExtra(ThumbSort.EXTRA_GRAMMAR_BOOK_PATH, PathUtils.getGrammarPath() + "/grammar.txt");
			                  startActivity(intent);
			        		  break;
			        	  }
			        	  case R.id.card_new_concept: {
			        		  startActivity(new Intent(MainActivity.this, Nce.class));
			        		  MainActivity.this.overridePendingTransition(R.anim.enter_from_right_anim, R.anim.exit_to_left_anim);
			        		  break;
			        	  }
			        	  case R.id.card_movie: {
			        		  startActivity(new Intent(MainActivity.this, Movie.class));
			        		  MainActivity.this.overridePendingTransition(R.anim.enter_from_right_anim, R.anim.exit_to_left_anim);
			        		  break;
			        	  }
			        	  case R.id.card_ted: {
			        		  startActivity(new Intent(MainActivity.this, Ted.class));
			        		  MainActivity.this.overridePendingTransition(R.anim.enter_from_right_anim, R.anim.exit_to_left_anim);
			        		  break;
			        	  }
			           }
			           tv.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						
					}
				});
                 tv.startAnimation(animation);
			   }
       
			    // Returning false leaves the touch unconsumed, so the view's normal press handling
			    // still runs.
			    return false;
			}
        	
        };
        
        cardDict.setOnTouchListener(card_touch);
        cardGrammar.setOnTouchListener(card_touch);
        
        cardNCE.setOnTouchListener(card_touch);
        
        cardRead.setOnTouchListener(card_touch);
        cardMovie.setOnTouchListener(card_touch);
        cardTed.setOnTouchListener(card_touch);
    }
    
    /**
     * 导航按钮事件监听
     */
    @Override
    public void onClick(View v) {
    	// Tapping the tab that is already shown changes nothing, except on search, where it
    	// selects the query text again and brings the keyboard back.
    	if (v.getId() == mCurNavBtn.getId()) {
    		if (mCurNavBtn == mNavSearchBtn) {
    		   searchEditText.setSelection(0, searchEditText.getText().length());
   	           InputMethodUtils.showTimeSoftIM(this, searchEditText);
     		}
    		return;
    	}
    	
    	// Settings is a separate activity, so the highlight and the visible panel stay on the
    	// current tab.
    	if (v.getId() == R.id.nav_btn_setting){
    		showSettingPanel();
    	} else {
    		// The highlight moves first; the chosen panel then refreshes its content before it is
    		// made visible.
    		setNavBtnNormal(mCurNavBtn);
    		mCurNavBtn = (Button)v;
    		setNavBtnPress(mCurNavBtn);
    		RelativeLayout targetPanel = null;
    		switch (v.getId()) {
        	   case R.id.nav_btn_home:
        		   targetPanel = mHomePanel;
        		   break;
     		
		       case R.id.nav_btn_repeat:
			       showRepeatPanel();
			       targetPanel = mRepeatPanel;
			       break;
     		
		       case R.id.nav_btn_search:
		    	   showSearchPanel();
		    	   targetPanel = mSearchPanel;
		    	   break;
    		}
    		
    		// The new panel is shown before the old one is hidden, and the early return above
    		// means the two are never the same panel here.
    		targetPanel.setVisibility(View.VISIBLE);
    		mCurPanel.setVisibility(View.GONE);
    		mCurPanel = targetPanel;
    	}
    }
    
    /**
     * When both arguments are the same panel nothing happens, because showing it and then hiding
     * it would leave the panel hidden.
     */
    private void togglePanel(RelativeLayout showLayout, RelativeLayout hideLayout) {
    	if (showLayout != hideLayout) {
    		showLayout.setVisibility(View.VISIBLE);
    		hideLayout.setVisibility(View.GONE);
    		mCurPanel = showLayout;
    		
    	}
    }
    
    private void togglePanel(RelativeLayout showLayout) {
    	togglePanel(showLayout, mCurPanel);
    }
    
    private void setNavBtnNormal(Button btn) {
    	// The idle button style is a plain color, while the pressed style is a drawable resource.
    	btn.setBackgroundColor(Color.parseColor("#375593"));
    }
    
    private void setNavBtnPress(Button btn) {
    	btn.setBackgroundResource(R.drawable.home_nav_btn_press);
    }
    
    private void initRemarkPanel() {
    	//词典释义面板初始化
    }
    
    /**
     * Acts on ACTION_DOWN at once, with no press animation, unlike the home cards. Returning false
     * keeps the row's normal touch handling.
     */
    private void initRepeatPanel() {
    	View.OnTouchListener item_touch = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					switch (v.getId()) {
			        	 case R.id.repeat_self_dict_layout: {
			        		  Intent intent = new Intent(MainActivity.this, ThumbSort.class);
			                  intent.putExtra(ThumbSort.EXTRA_TYPE, ThumbSort.SORT_DICT);
			                  startActivityForResult(intent,  SHOW_REPEAT);
			                  MainActivity.this.overridePendingTransition(R.anim.enter_from_right_anim, R.anim.exit_to_left_anim);
			                  break;
			               }
			        	 
			        	 case R.id.repeat_new_concept_english_layout: {
			        		  startActivity(new Intent(MainActivity.this, Nce.class));
			        		  MainActivity.this.overridePendingTransition(R.anim.enter_from_right_anim, R.anim.exit_to_left_anim);
			        		  break;
			        	 }
			        	 
			        	 case R.id.repeat_grammar_sort_layout: {
			        		  Intent intent = new Intent(MainActivity.this, ThumbSort.class);
			                  intent.putExtra(ThumbSort.EXTRA_TYPE, ThumbSort.SORT_GRAMMAR);
			                  intent.putExtra(ThumbSort.EXTRA_GRAMMAR_BOOK_PATH, PathUtils.getGrammarPath() + "/grammar.txt");
			                  startActivity(intent);
			        		  break;
			        	 }
			        }
				}
				
				return false;
			}
    		
    	};
    	
    	// Attaches the shared listener to each row. A row id that the switch does not list gets
    	// the listener but launches nothing.
    	for (int i = 0; i < mRepeatPanelList.getChildCount(); i++) {
    		LinearLayout itemLayout = (LinearLayout)mRepeatPanelList.getChildAt(i);
    		itemLayout.setOnTouchListener(item_touch);
    	}
    }
    
    /**
     * New recommenders are built on each call, so the texts always reflect current data and not a
     * cached copy.
     */
    private void showRepeatPanel() {
    	List<IRecommend> recommends = new LinkedList<IRecommend>();
    	recommends.add(new DictRecommend(this));
    	recommends.add(new NceRecommend(this));
    	recommends.add(new GrammarRecommend(this));
    	
    	RecommendManager manager = new RecommendManager(recommends);
    	List<CharSequence> infos = null;
    	// If the manager returns null, the three texts keep whatever they showed before.
    	if ((infos = manager.getRecommendInfos()) != null) {
            TextView repeat_self_dict = (TextView)findViewById(R.id.repeat_self_dict);
            // Texts are handed out by position with remove(0): first entry to the dictionary row,
            // second to the new-concept row, third to the grammar row. A list with fewer than
            // three entries would throw IndexOutOfBoundsException.
            repeat_self_dict.setText(infos.remove(0));
            
            TextView repeat_new_concept_english = (TextView)findViewById(R.id.repeat_new_concept_english);
            repeat_new_concept_english.setText(infos.remove(0));
            
            TextView repeatGrammar = (TextView)findViewById(R.id.repeat_sentence_grammar);
            repeatGrammar.setText(infos.remove(0));
    	}
    }
  
    
    private void initSearchPanel() {
        initSearchViews();
        initSearchListeners();
        initCompleteListView();
    }
    
    private void initSearchViews() {
       searchEditText = (EditText)findViewById(R.id.home_search_panel_edit);
       searchDelBtn = (Button)findViewById(R.id.home_search_panel_del);
       // The clear button starts hidden and is shown only once autoCompleteProcess accepts a
       // non-empty word.
       searchDelBtn.setVisibility(View.GONE);
       
       searchCompleteListView = (ListView)findViewById(R.id.home_search_complete_list_view);
    }
    
    private void initSearchListeners() {
    
    	searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, including programmatic setText calls, so clearing the box
				// also reloads the history list.
				autoCompleteProcess(getSearchWord());
			}
		});
    
    	searchDelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteSearchWord();
			}
		});
    	
    	searchCompleteListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the word from the first child of the tapped row layout, which getView set
				// up as the row's word TextView.
				String word = ((TextView)((RelativeLayout)v).getChildAt(0)).getText().toString();
				
				// Ignores taps while the list is empty, for example when a tap lands on a row just
				// as the data is cleared.
				if (completeEntries != null && completeEntries.size() > 0) {
				  searchWordProcess(word);
				}
			}
		};
		
		searchEditText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Both up and down are consumed so the field gets no newline, but the search runs
				// only on ACTION_DOWN, and FastClickUtils drops rapid repeats.
				if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (!FastClickUtils.isFastClick()) {
							searchWordProcess(getSearchWord());
						}
					}
					handled = true;
				}
				return handled;
			}
		});
		
    }
    
    private void initCompleteListView() {
     	searchCompleteListView.setAdapter(completeAdapter);
    }
    
    private void showSearchDelBtn() {
    	searchDelBtn.setVisibility(View.VISIBLE);
    }
    
    private void hideSearchDelBtn() {
       searchDelBtn.setVisibility(View.GONE);
    }
    
    private void showSearchWord(String word) {
    	word = "";
     	searchEditText.setText(word);
    }
    
    private String getSearchWord() {
    	// Trims and lower-cases with a fixed locale, so "  Apple " becomes "apple" whatever the
    	// device language; Locale.US avoids locale-specific case rules such as Turkish dotted and
    	// dotless i.
    	return searchEditText.getText().toString().trim().toLowerCase(java.util.Locale.US);
    }
    
    /**
     * Clearing the text fires the TextWatcher as well, so history may be loaded twice; the
     * keyboard then reopens for the next word.
     */
    private void deleteSearchWord() {
        showSearchWord("");
    	showSearchHistory();
    	InputMethodUtils.showSoftIM(this, searchEditText);
        hideSearchDelBtn();
    }
    
    private void selectSearchWord() {
    	searchEditText.requestFocus();
    	searchEditText.setSelection(0, searchEditText.getText().length());
    }
    
    private void showSearchPanel() {
    	//设置搜索框被选中
    	selectSearchWord();
    	// Fills the list for the current text (history if the box is empty) so the panel never
    	// opens on stale completions.
    	autoCompleteProcess(getSearchWord());
    	showIM();
    }
    
    private void hideIM() {
    	InputMethodUtils.toggleHideSoftIM(getApplicationContext());
    }
    
    private void showIM() {
        InputMethodUtils.showTimeSoftIM(this, searchEditText);
    }
    
    private void showSearchHistory() {
    	//读取历史记录显示
    	SpellUtils spell = new SpellUtils(this);
    	// A null or empty history leaves the list as it is, with no clearing.
    	List<Parcelable> entries = spell.readSpell();
    	if (entries != null && !entries.isEmpty()) {
    		showCompleteWords(entries);
    	}
    }
    
    /**
     * A null list is ignored; an empty list clears the shown entries; any other list replaces
     * them. For example, a reply with three words shows exactly those three.
     */
    private void showCompleteWords(List<Parcelable> entries) {
  	  if (entries != null) {
 		  completeEntries.clear();
  		  if (!entries.isEmpty()) {
    		  completeEntries.addAll(entries);
    	  }
 		  completeAdapter.notifyDataSetChanged();
  	  }
    }
    
    private void autoCompleteProcess(String word) {
    	if (mInit) {
	    	// An empty or all-space box shows history and sends no service request.
	    	if (TextUtils.isEmpty(word)) {
	    		showSearchHistory();
	    	} else {
	    		// Any character that is not a letter rejects the whole word, for example "don't"
	    		// at the apostrophe, with a toast and no request. Character.isLetter also accepts
	    		// non-Latin letters, so "café" passes.
	    		for (int i = 0; i < word.length(); i++) {
	    			if (!Character.isLetter(word.charAt(i))) {
	    				Toast.makeText(this, "输入有误", Toast.LENGTH_SHORT).show();
	    				return;
	    			}
	    		}
	    		showSearchDelBtn();
 			    // Without a search messenger nothing is sent and the list keeps its old entries.
 			    // replyTo routes the completion reply back to IncomingHandler.
 			    if (AppApplication.getSearchMsger() != null) {
 			    	try {
						Message msg = Message.obtain(null, SearchService.REQ_ENGINE_AUTO_COMPLETE);
						msg.replyTo = mMessenger;	
						
						Bundle data = new Bundle();
						data.putString(SearchService.QUERY_WORD, word);
						msg.setData(data);

						AppApplication.getSearchMsger().send(msg);					
 			    	}catch (RemoteException e) {
						e.printStackTrace();
					}
	    		}
	       }
    	}
    }
    
    /**
     * Created on the main thread while the activity is built, so its messages, and the list and
     * view updates they trigger, run on the UI thread.
     */
    @SuppressLint("HandlerLeak")
	private final class IncomingHandler extends Handler {      
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
	    		case SearchService.RES_ENGINE_AUTO_COMPLETE_SUCCESS:{
	    			Bundle data = msg.getData();
	    			// The reply Bundle has to unpack SearchCompleteEntry parcelables, so it needs
	    			// the app's class loader; without it the list could not be read.
	    			data.setClassLoader(SearchCompleteEntry.class.getClassLoader());
	    		    showCompleteWords(data.getParcelableArrayList(SearchService.KEY_COMPLETE_RESULT));
	        		break;
    			}
    			
        	   // Sent by showNotice's timer thread; hiding the tip here keeps the view change on
        	   // the UI thread.
        	   case 1000: {
        		   tipTextView.setVisibility(View.GONE);
        		   break;
        	   }
	    	}
    	}   
    }
    
    /**
     * Only non-empty words are saved to history before the result screen opens, so blank input
     * never enters the history.
     */
    private void searchWordProcess(String word) {
      	if (TextUtils.isEmpty(word)) {
      		Toast.makeText(MainActivity.this, "请输入英文单词", Toast.LENGTH_SHORT).show();
      	} else {
      		new SpellUtils(this).writeSpell(word);	//记入搜索历史
      		redirectToResult(word);
      	}
    }
    
    /**
     * Closes the keyboard before leaving so it does not stay open over the result screen.
     */
    public void redirectToResult(String word) {
      hideIM();
      Intent intent = new Intent(this, FullSearchResult.class);
      intent.putExtra(FullSearchResult.EXTRA_QUERY, word);
      startActivity(intent);
    }
  
    /**
     * Passed as replyTo in service requests and used by showNotice's timer, so both paths reach
     * IncomingHandler on the main thread.
     */
    private final Messenger mMessenger = new Messenger(new IncomingHandler());
    
    /**
     * 显示设置面板时的逻辑处理
     */
    private void showSettingPanel() {
	   Intent intent = new Intent(this, AppSetting.class);
	   // The request code reuses SHOW_HOME; the transition makes settings slide in from the right,
	   // like the card activities.
	   startActivityForResult(intent, SHOW_HOME);
       MainActivity.this.overridePendingTransition(R.anim.enter_from_right_anim, R.anim.exit_to_left_anim);
    }
    
    private final class CompleteAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return completeEntries == null ? 0 : completeEntries.size();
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
		 * Recycles rows through the holder stored in the tag, so each row is looked up and given
		 * its click listener once, when it is first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CompleteHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.home_search_complete_list_item_layout, null);
				holder = new CompleteHolder();
				holder.wordTextView = (TextView)convertView.findViewById(R.id.home_search_complte_list_item_word_text_view);
				holder.countTextView = (TextView)convertView.findViewById(R.id.home_search_complte_list_item_count_text_view);
				
				((RelativeLayout)holder.wordTextView.getParent()).setOnClickListener(searchCompleteListener);
				convertView.setTag(holder);
			} else {
				holder = (CompleteHolder)convertView.getTag();
			}
			
			// Every entry is cast to SearchCompleteEntry, so both service replies and the history
			// read by SpellUtils must hold that type.
			SearchCompleteEntry entry = (SearchCompleteEntry)completeEntries.get(position);
			holder.wordTextView.setText(entry.getWord());
			return convertView;
		}
    }
    
    private final class CompleteHolder {
    	public TextView wordTextView;
    	public TextView countTextView;
    }
    
    /**
     * 检查更新、发送通知及检查词典
     */
    private void someCheckProcess() {
    	checkUpdate();
    	notifyProcess();
    	checkDict();
    }
    
    private void checkDict() {
    	File dictDirFile = new File(PathUtils.getDictPath(this));
    	String[] dictNames = dictDirFile.list(new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String filename) {
				// The match is case-sensitive, so a file named "x.MDX" is not counted as a
				// dictionary.
				return filename.endsWith(".mdx");
			}
		});
    
    	// File.list returns null when the folder is missing or is not a directory, so both null
    	// and an empty array lead to the notice.
    	if (dictNames == null || dictNames.length == 0) {
    		showNotice("您当前没有词典，请下载mdx格式的词典文件，放到" 
    				+ PathUtils.getDictPath(this) 
    				+ "目录下，方可享受查词体验！");
    	}
    }
    
    private void showNotice(CharSequence notice) {
    	tipTextView.setText(notice);
    	tipTextView.setVisibility(View.VISIBLE);
    	
    	// The wait happens on a background thread so the UI thread is not blocked for 8000 ms; the
    	// hide request then goes back through the Messenger.
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(8000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Sent even if the sleep is interrupted, so the tip is still hidden, only sooner.
				Message msg = Message.obtain(null, 1000);
				try {
					mMessenger.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}).start();
    }
    
    private void checkUpdate() {
    }
    
    
    private void notifyProcess() {
    	// 通知开关关闭时，不发通知，并撤下已有的通知
    	if (!SettingUtils.getBoolean(this, "setting_notify", true)) {
    		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(100);
    		return;
    	}
    	// Reached only when the setting is on or was never stored, since it defaults to true.
    	NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
    	mBuilder.setSmallIcon(R.drawable.app_icon)
    	            .setContentTitle("今天有复习任务哦！")
    		        .setContentText(Html.fromHtml("拇指词典:0条"));
    	
    	//点击 重复记忆
    	
        Intent sortIntent = new Intent(this, MainActivity.class);
        // Reopens this activity on the review tab; a new instance reads the extra in onCreate, and
        // a running one gets it in onNewIntent.
        sortIntent.putExtra(MainActivity.EXTRA_SHOW, SHOW_REPEAT);
        	  
        // The task stack puts this activity's declared parents under the intent, so back from the
        // opened screen follows the app's hierarchy.
        TaskStackBuilder sortTSB = TaskStackBuilder.create(this);
        sortTSB.addParentStack(MainActivity.class);
        sortTSB.addNextIntent(sortIntent);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent with the
        // new ones.
        PendingIntent sortPendingIntent = sortTSB.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        
        Intent searchIntent = new Intent(this, FloatSearch.class);
        searchIntent.setAction("colordict.intent.action.SEARCH");
        // Opens FloatSearch with a custom search action; it targets a different component than the
        // review intent, so the two PendingIntents stay separate despite sharing request code 0.
        PendingIntent searchPendingIntent = PendingIntent.getActivity(this, 0, searchIntent , PendingIntent.FLAG_UPDATE_CURRENT);
        
        // The notification uses a custom layout, and each of its two buttons gets its own
        // PendingIntent.
        RemoteViews rv = new RemoteViews("com.brivivo.app", R.layout.notification_layout);
    	rv.setOnClickPendingIntent(R.id.notification_control_search, searchPendingIntent);
    	rv.setOnClickPendingIntent(R.id.notification_control_sort, sortPendingIntent);
    	
    	mBuilder.setContent(rv);
    	mBuilder.setAutoCancel(false); //这里一直不消逝
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notify = mBuilder.build();
        // Assigning flags replaces any flags the builder set. FLAG_NO_CLEAR keeps the notification
        // from being removed by a clear-all.
        notify.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_INSISTENT;
        
        // Id 100 is the same one cancelled when the setting is off, so each call replaces the
        // existing notification instead of adding another.
        mNotificationManager.notify(100, notify);
    }  
    
    
}
