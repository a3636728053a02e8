/*
 * Hosts a sort exercise: onCreate builds the keyboard, control, navigator, merge area and notice
 * from layout views. initScheduler then wraps these in a DefaultSort and picks a scheduler by the
 * EXTRA_TYPE intent extra. initScheduler must run last, since it passes those fields into
 * DefaultSort and sets mTopTitle from initViews. The first onStart calls the scheduler's onInit
 * and later ones call onStart, while each onPause calls onExit. The activity itself is the
 * ILoadingSplash, which swaps the loading overlay against the notice, and the ISortUI that the
 * sort components call back for the title, buttons and exit.
 */
package com.brivivo.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivo.app.R;
import com.brivivo.app.utils.DensityUtils;
import com.brivivo.thumb.sort.AbsControl;
import com.brivivo.thumb.sort.AbsKeyboard;
import com.brivivo.thumb.sort.AbsMerge;
import com.brivivo.thumb.sort.AbsNavigator;
import com.brivivo.thumb.sort.AbsScheduler;
import com.brivivo.thumb.sort.DefaultControl;
import com.brivivo.thumb.sort.DefaultDictScheduler;
import com.brivivo.thumb.sort.DefaultGrammarScheduler;
import com.brivivo.thumb.sort.DefaultKeyboard;
import com.brivivo.thumb.sort.DefaultMerge;
import com.brivivo.thumb.sort.DefaultNavigator;
import com.brivivo.thumb.sort.DefaultNceScheduler;
import com.brivivo.thumb.sort.DefaultNotice;
import com.brivivo.thumb.sort.DefaultSort;
import com.brivivo.thumb.sort.ILoadingSplash;
import com.brivivo.thumb.sort.INotice;
import com.brivivo.thumb.sort.ISortUI;

import java.util.LinkedList;
import java.util.List;

public class ThumbSort extends Activity implements ILoadingSplash, ISortUI {

    public static final String TAG = "ThumbSort";

    /**
     * Values read from EXTRA_TYPE. initScheduler builds a scheduler only for SORT_DICT, SORT_NCE
     * and SORT_GRAMMAR.
     */
    public static final int SORT_DICT = 0;
    public static final int SORT_NCE = 1;
    public static final int SORT_MOVIE = 2;
    public static final int SORT_TED = 3;
    public static final int SORT_GRAMMAR = 4;

    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    public static final String EXTRA_NCE_ARTICLE_ID = "EXTRA_NCE_ARTICLE_ID";
    public static final String EXTRA_TED_ARTICLE_ID = "EXTRA_TED_ARTICLE_ID";
    public static final String EXTRA_MOVIE_ARTICLE_ID = "EXTRA_MOVIE_ARTICLE_ID";
    public static final String EXTRA_GRAMMAR_BOOK_PATH = "EXTRA_GRAMMAR_BOOK_PATH";

    /**
     * Together with ROW_COUNT this gives 16 keys, gathered row by row.
     */
    private static final int KEY_COUNT_PER_ROW = 4;
    private static final int ROW_COUNT = 4;

    private AbsKeyboard mKeyboard = null;

    private AbsNavigator mNavigator = null;

    private AbsControl mControl = null;

    private AbsMerge mMerge = null;

    private AbsScheduler mScheduler = null;

    private INotice mNotice = null;

    private int mSortType = SORT_DICT;

    private TextView mTopTitle = null;

    private View mContentView = null;

    private ImageButton mBackBtn = null;

    private Button mHelpBtn = null;

    private Button mResetBtn = null;

    private LinearLayout mLoadingLayout = null;

    /**
     * Set after the first onInit, so later onStart calls go to the scheduler's onStart instead.
     */
    private boolean mInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContentView = View.inflate(this, R.layout.sort_layout, null);
        setContentView(mContentView);

        initViews();

        initKeyboard();

        initControl();

        initNavigator();

        initMerge();

        initNotice();

        initScheduler();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // mScheduler stays null when EXTRA_TYPE is absent or matches no built type; both lifecycle
        // hooks then skip it.
        if(!mInit && mScheduler != null) {
            mScheduler.onInit();
            mInit = true;
        } else if(mScheduler != null) {
            mScheduler.onStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mScheduler != null) {
            mScheduler.onExit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_from_left_anim, R.anim.exit_to_right_anim);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns false only when EXTRA_TYPE is missing; onCreate ignores the result. For the
     * dictionary type the title from the layout is kept.
     */
    public boolean initScheduler() {
        Intent intent = getIntent();
        if(!intent.hasExtra(EXTRA_TYPE)) {
            return false;
        }
        mSortType = intent.getIntExtra(EXTRA_TYPE, SORT_DICT);
        if(mSortType == SORT_DICT) {
            // Sort dictionary.
            mScheduler = new DefaultDictScheduler(new DefaultSort(this, mKeyboard, mMerge, mControl,
                    mNavigator,
                    mNotice, this));
        } else if(mSortType == SORT_NCE) {
            // Sort nce book.
            mTopTitle.setText("课文跟读");
            // The article id is sent as a long and passed on as text; if it is absent the default
            // 0 becomes "0".
            mScheduler = new DefaultNceScheduler(new DefaultSort(this, mKeyboard, mMerge, mControl,
                    mNavigator, mNotice, this), String.valueOf(intent.getLongExtra(EXTRA_NCE_ARTICLE_ID, 0)));
        } else if(mSortType == SORT_GRAMMAR) {
            // Sort grammar file.
            mTopTitle.setText("语法排序");
            mScheduler = new DefaultGrammarScheduler(new DefaultSort(this, mKeyboard, mMerge, mControl,
                    mNavigator, mNotice, this), intent.getStringExtra(EXTRA_GRAMMAR_BOOK_PATH));
        }
        return true;
    }

    private void initViews() {
        mBackBtn = (ImageButton) findViewById(R.id.sortgame_back_btn);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              onBackPressed();
            }
        });
        mTopTitle = (TextView) findViewById(R.id.sortgame_title_tv);
        mLoadingLayout = (LinearLayout) findViewById(R.id.sort_loading_layout);
        mHelpBtn = (Button) findViewById(R.id.sort_left_panel_help);
        mResetBtn = (Button) findViewById(R.id.sort_left_panel_reset);
    }

    /**
     * Collects the key views in row-major order, so row 2, column 1 lands at index 2 × 4 + 1 = 9.
     * Only the first four children of each row are taken, and each must be a TextView.
     */
    private void initKeyboard() {
        int edgePadding = DensityUtils.getTruePixels(getApplicationContext(), 10);
        int gapPadding = DensityUtils.getTruePixels(getApplicationContext(), 5);
        List<TextView> keyViews = new LinkedList<TextView>();
        LinearLayout rowLayout = null;
        for(int i = 0; i < ROW_COUNT; i++) {
            // Assumes the ids after sort_layout_1 run in sequence, each row id followed by the ids of
            // its four keys. Offsets are 0, 5, 10 and 15.
            rowLayout = (LinearLayout) findViewById(R.id.sort_layout_1 + i
                    * (KEY_COUNT_PER_ROW + 1));
            // The first row gets the larger top padding, the last row the smaller top padding plus
            // the larger bottom padding, and the middle rows only the smaller top padding.
            if(i == 0) {
                rowLayout.setPadding(0, edgePadding, 0, 0);
            } else if(i == 3) {
                rowLayout.setPadding(0, gapPadding, 0, edgePadding);
            } else {
                rowLayout.setPadding(0, gapPadding, 0, 0);
            }

            for(int j = 0; j < KEY_COUNT_PER_ROW; j++) {
                TextView btn = (TextView) rowLayout.getChildAt(j);
                keyViews.add(btn);
            }
        }

        mKeyboard = new DefaultKeyboard(this, keyViews);
    }

    private void initControl() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.top_panel_layout);
        layout.setPadding(0, DensityUtils.getTruePixels(getApplicationContext(), 10), 0,
                DensityUtils.getTruePixels(getApplicationContext(), 10));
        int width = DensityUtils.getTruePixels(getApplicationContext(), 142);
        int height = DensityUtils.getTruePixels(getApplicationContext(), 60);
        List<Button> controlBtns = new LinkedList<Button>();

        Button btn = null;
        // Takes every other child, starting at index 0. With five children, indexes 0, 2 and 4
        // give three buttons, and each must be a Button.
        for(int i = 0; i < layout.getChildCount(); i += 2) {
            btn = (Button) layout.getChildAt(i);
            btn.setWidth(width);
            btn.setHeight(height);
            controlBtns.add(btn);
        }

        mControl = new DefaultControl(this, controlBtns, this);
    }

    private void initNavigator() {
        int btnWidth = DensityUtils.getTruePixels(getApplicationContext(), 93);
        int btnHeight = DensityUtils.getTruePixels(getApplicationContext(), 95);
        int btnCount = 0;

        Button btn = null;

        LinearLayout leftPanelLayout = (LinearLayout) findViewById(R.id.sort_left_panel_layout);
        // One LayoutParams object with weight 0 and equal side margins is shared by all navigator
        // buttons.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        leftPanelLayout.setPadding(0, DensityUtils.getTruePixels(getApplicationContext(), 10), 0,
                DensityUtils.getTruePixels(getApplicationContext(), 10));
        lp.setMargins(DensityUtils.getTruePixels(getApplicationContext(), 10), 0, DensityUtils.getTruePixels(getApplicationContext(), 10), DensityUtils.getTruePixels(getApplicationContext(), 0));

        List<Button> navigatorBtns = new LinkedList<Button>();

        btnCount = leftPanelLayout.getChildCount();
        // Every child of the left panel is cast to Button, so any other view type there throws
        // ClassCastException.
        for(int i = 0; i < btnCount; i++) {
            btn = (Button) leftPanelLayout.getChildAt(i);
            btn.setLayoutParams(lp);
            btn.setWidth(btnWidth);
            btn.setHeight(btnHeight);
            navigatorBtns.add(btn);
        }

        mNavigator = new DefaultNavigator(this, navigatorBtns);
    }

    private void initMerge() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.sort_merge_layout);
        mMerge = new DefaultMerge(this, layout);
    }

    /**
     * The notice wraps the sentence text and the two result layouts; show and hide below toggle it
     * against the loading overlay.
     */
    private void initNotice() {
        mNotice = new DefaultNotice((TextView) findViewById(R.id.sort_sentence_info),
                (LinearLayout) findViewById(R.id.sort_good_job),
                (LinearLayout) findViewById(R.id.sort_bad_job));
    }

    /**
     * This overload takes a String, so calls with a String argument resolve here rather than to
     * Activity.setTitle(CharSequence). It sets the same view as setTopTitle.
     */
    public void setTitle(String title) {
        mTopTitle.setText(title);
    }

    public void back() {
        onBackPressed();
    }

    public void disableResetBtn() {
        mResetBtn.setEnabled(false);
    }

    public void setTimeBtn(CharSequence txt) {
        mHelpBtn.setText(txt);
    }

    public void setTopTitle(String title) {
        mTopTitle.setText(title);
    }

    /**
     * Hides the notice and shows the loading overlay. Only the first tip is used, shown in the
     * overlay's second child; with no tip that child is cleared and hidden.
     */
    @Override
    public void show(String... tip) {
        mNotice.hide();
        TextView tv = (TextView) mLoadingLayout.getChildAt(1);
        if(tip != null && tip.length > 0) {
            tv.setText(tip[0]);
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setText("");
            tv.setVisibility(View.GONE);
        }
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses show: the overlay is removed and the notice comes back.
     */
    @Override
    public void hide() {
        mLoadingLayout.setVisibility(View.GONE);
        mNotice.show();
    }

    /**
     * Leaves through onBackPressed, so it plays the same exit transition as the back button.
     */
    @Override
    public void onExitSort() {
        onBackPressed();
    }
}
