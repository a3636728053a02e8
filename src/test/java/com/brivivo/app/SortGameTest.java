/*
 * Robolectric tests that drive the sentence-sort screen ThumbSort by sending raw touch events to
 * its keys and panels, then check both the views and the rows written to grammar_st, grammar_stat,
 * dict_st and dict_stat. Every test starts from setUp, so any row a test reads was made by that
 * test. startGame builds the activity and spins the looper until word keys appear. wordKeys,
 * sentenceOf and pressInOrder read each key's WordKey tag to find the sentence and tap it. The
 * last tests skip the screens and call the models, stream, task stats and date helpers directly.
 */
package com.brivivo.app;

import static com.brivivo.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivivo.app.activities.FloatSearch;
import com.brivivo.app.algo.ThumbAlgo;
import com.brivivo.app.activities.GrammarLocate;
import com.brivivo.app.activities.MainActivity;
import com.brivivo.app.activities.SortHelp;
import com.brivivo.app.activities.ThumbSort;
import com.brivivo.app.db.DBUtils;
import com.brivivo.app.db.model.AbstractThumbSortDataModel;
import com.brivivo.app.db.model.DictSentenceSortDataModel;
import com.brivivo.app.db.record.AbstractThumbSortTableRecord;
import com.brivivo.app.db.record.DictSentenceSortTableRecord;
import com.brivivo.app.utils.PathUtils;
import com.brivivo.app.utils.TEDate;
import com.brivivo.app.utils.ToolUtils;
import com.brivivo.thumb.sort.DefaultDictModel;
import com.brivivo.thumb.sort.DefaultDictSentence;
import com.brivivo.thumb.sort.DefaultGrammarSentence;
import com.brivivo.thumb.sort.DefaultGrammarStrategy;
import com.brivivo.thumb.sort.DefaultGrammarModel;
import com.brivivo.thumb.sort.DefaultGrammarTaskStat;
import com.brivivo.thumb.sort.DefaultSentenceStream;
import com.brivivo.thumb.sort.DictTaskStat;
import com.brivivo.thumb.sort.EnvaluateStrategy;
import com.brivivo.thumb.sort.GrammarTaskStat;
import com.brivivo.thumb.sort.Sentence;
import com.brivivo.thumb.sort.WordKey;
import com.brivivo.thumb.utils.TableManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The sentence-sort game (types 0 and 4), its top buttons, grammar locate and the repeat tab,
 * driven through the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SortGameTest {
	/**
	 * The sixteen key ids the helpers scan. wordKeys keeps only keys whose tag is a WordKey, so
	 * keys such as the one labelled 测验 are reached only through keyLabelled.
	 */
	private static final int[] KEYS = {R.id.key_btn_1, R.id.key_btn_2, R.id.key_btn_3, R.id.key_btn_4,
			R.id.key_btn_5, R.id.key_btn_6, R.id.key_btn_7, R.id.key_btn_8, R.id.key_btn_9,
			R.id.key_btn_10, R.id.key_btn_11, R.id.key_btn_12, R.id.key_btn_13, R.id.key_btn_14,
			R.id.key_btn_15, R.id.key_btn_16};

	@Before
	public void setUp() throws Exception {
		// What the app's first start leaves: its databases, the unpacked grammar files, a
		// dictionary; and empty review tables.
		DBUtils.initDB();
		// REPLACE_EXISTING keeps the copy from throwing when an earlier test already left these
		// files in the grammar path.
		for (String name : new String[] {"grammar.txt", "grammar.htm"}) {
			Files.copy(new File("src/main/data/Grammar/" + name).toPath(),
					new File(PathUtils.getGrammarPath(), name).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// The dictionary holds one tab-separated entry for "garden", the word the dict-game tests
		// attach their sentences to.
		Files.write(new File(PathUtils.getFirstDictPath(RuntimeEnvironment.getApplication())).toPath(),
				"garden\ta piece of ground for flowers\n".getBytes("UTF-8"));
		// Each delete names the record class, table and database. Emptying all four tables keeps
		// counts such as the repeat tab's "8->0->0" and today's done tally exact.
		TableManager.execSQL("delete from grammar_st", DefaultGrammarSentence.class, "grammar_st", "grammar");
		TableManager.execSQL("delete from grammar_stat", GrammarTaskStat.class, "grammar_stat", "other");
		TableManager.execSQL("delete from dict_st", DefaultDictSentence.class, "dict_st", "dict");
		TableManager.execSQL("delete from dict_stat", DictTaskStat.class, "dict_stat", "other");
	}

	@Test
	public void grammarGameRightOrderMovesSentenceThroughReview() {
		Activity game = startGame(grammarIntent());
		assertEquals(View.GONE, game.findViewById(R.id.sort_loading_layout).getVisibility());
		// The sentence comes back from pressInOrder because tapped keys become disabled and drop
		// out of wordKeys.
		String sentence = pressInOrder(game, false);

		assertEquals(View.VISIBLE, game.findViewById(R.id.sort_good_job).getVisibility());
		// A right order turns the merge text this green.
		assertEquals(Color.parseColor("#26AA00"), ((TextView) game.findViewById(R.id.sort_merge_result)).getCurrentTextColor());
		DefaultGrammarSentence st = grammarRow("sentence='" + sentence + "'");
		// The stored row is expected to reach state 2 after one right answer.
		assertEquals(2, st.getState());

		// The flower key 测验 brings the sentence back; right again schedules its first check.
		tap(keyLabelled(game, "测验"));
		// The same sentence must come back. A second right answer is expected to leave stage 6,
		// state 4 and a next date after today.
		assertEquals(sentence, pressInOrder(game, false));
		st = grammarRow("sentence='" + sentence + "'");
		assertEquals(6, st.getStage());
		assertEquals(4, st.getState());
		assertTrue(TEDate.isAfterToday(st.getNextDate()));
		// Today's grammar_stat row is expected to count one done, although the sentence was
		// ordered right twice.
		GrammarTaskStat stat = (GrammarTaskStat) TableManager.getOne("select * from grammar_stat where date='"
				+ TEDate.getNowString() + "'", GrammarTaskStat.class, "other", "grammar_stat");
		assertEquals(1, stat.getTodayDone());
	}

	@Test
	public void wrongOrderShowsBadPanelAndAgainClearsIt() {
		Activity game = startGame(grammarIntent());
		// Reversed taps give a wrong order whenever the sentence has more than one word.
		String sentence = pressInOrder(game, true);

		assertEquals(View.VISIBLE, game.findViewById(R.id.sort_bad_job).getVisibility());
		DefaultGrammarSentence st = grammarRow("sentence='" + sentence + "'");
		// A wrong answer is expected to leave state 0 and count one practice.
		assertEquals(0, st.getState());
		assertEquals(1, st.getPracTimes());

		// Again clears the keys; in practice the merge area shows the whole sentence.
		game.findViewById(R.id.sort_top_panel_again).performClick();
		String merge = ((TextView) game.findViewById(R.id.sort_merge_result)).getText().toString();
		// The merge text may hold non-breaking spaces and padding, so both are normalised before
		// comparing.
		assertEquals(sentence, merge.replace('\u00a0', ' ').trim());
		// After again the same sentence is still on the keys, and a right order then gives state
		// 2.
		assertEquals(sentence, pressInOrder(game, false));
		assertEquals(2, grammarRow("sentence='" + sentence + "'").getState());
	}

	@Test
	public void deleteSwipeAndDropControlTheRound() {
		Activity game = startGame(grammarIntent());
		TextView merge = (TextView) game.findViewById(R.id.sort_merge_result);
		// Keys are read once here, so the list still holds key 0 after tapping disables it.
		List<TextView> keys = wordKeys(game);
		tap(keys.get(0));
		assertTrue(merge.getText().toString().contains(keys.get(0).getText()));
		// delete re-enables the last pressed key, and the merge text loses its word.
		game.findViewById(R.id.sort_top_panel_delete).performClick();
		assertTrue(keys.get(0).isEnabled());
		// the left panel's 重置 clears the pressed keys as 重排 does
		tap(keys.get(0));
		assertTrue(!keys.get(0).isEnabled());
		tap(game.findViewById(R.id.sort_left_panel_reset));
		assertTrue(keys.get(0).isEnabled());

		// The sentence is read from the keys, so a swipe that changes sentence changes this
		// string.
		String first = sentenceOf(game);
		View mergeLayout = game.findViewById(R.id.sort_merge_layout);
		// A leftward move from x 200 to 100 brings up another sentence. The rightward move below
		// returns to the first.
		swipe(mergeLayout, 200, 100);
		String second = sentenceOf(game);
		assertTrue(!second.equals(first));
		swipe(mergeLayout, 100, 200);
		assertEquals(first, sentenceOf(game));

		// drop is expected to store the sentence with stage 14 and state 7, so grammarRow can find
		// it by stage alone.
		tap(game.findViewById(R.id.sort_left_panel_drop));
		DefaultGrammarSentence dropped = grammarRow("stage=14");
		assertEquals(first, dropped.getSentence());
		assertEquals(7, dropped.getState());
	}

	@Test
	public void emptyDictionaryShowsDialogThatLeavesTheGame() {
		// Type 0 with dict_st emptied by setUp has nothing to review, so a dialog appears instead
		// of keys.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThumbSort.class).putExtra("EXTRA_TYPE", 0);
		Activity game = Robolectric.buildActivity(ThumbSort.class, intent).setup().get();
		// The dialog comes after loading finishes off the main thread, so the test spins the
		// looper until it exists.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.app_dialog_content)).getText().toString().contains("没有待复习词句"));
		dialog.findViewById(R.id.app_dialog_positive_btn).performClick();
		assertTrue(game.isFinishing());
	}

	@Test
	public void dictGameInThumbModeAndItsLookUpAndHomeButtons() {
		// a later-stage sentence is due only in 拇指模式, the default; loading is made to run at once
		DefaultDictSentence st = new DefaultDictSentence();
		st.setWord("garden");
		st.setSentence("She is reading a book in the garden.");
		st.setDictName("dict");
		st.setStage(7);
		st.setState(2);
		new DefaultDictModel().insert(st);
		// Runnable::run makes Robolectric's paused AsyncTasks run their work inline, so startGame
		// sees the keys at once.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThumbSort.class).putExtra("EXTRA_TYPE", 0);
		Activity game = startGame(intent);

		// with one sentence due, swiping back stays on it
		swipe(game.findViewById(R.id.sort_merge_layout), 100, 200);
		// Only the first shown word is checked against the stored sentence, because key words are
		// joined with single spaces and can differ in punctuation.
		assertTrue(st.getSentence().contains(sentenceOf(game).split(" ")[0]));

		TextView orig = (TextView) game.findViewById(R.id.sort_top_panel_orig);
		assertEquals("词义", orig.getText().toString());
		orig.performClick();
		// getNextStartedActivity hands back started intents one at a time, so each check below
		// reads the intent from the click just before it.
		Intent search = shadowOf(game).getNextStartedActivity();
		assertEquals(FloatSearch.class.getName(), search.getComponent().getClassName());
		assertEquals("garden", search.getStringExtra("EXTRA_QUERY"));
		assertEquals(st.getSentence(), search.getStringExtra("EXTRA_LOCATION_SENTENCE"));

		TextView key = wordKeys(game).get(0);
		// A long press on a key searches for that key's own text.
		key.performLongClick();
		search = shadowOf(game).getNextStartedActivity();
		assertEquals(key.getText().toString(), search.getStringExtra("EXTRA_QUERY"));

		// the left panel: 帮助 as 词义, 查词 as the notification's, 首页 to the home tab
		tap(game.findViewById(R.id.sort_left_panel_help));
		// help is expected to open FloatSearch in location mode, as 词义 does.
		assertEquals(FloatSearch.EXTRA_TYPE_LOCATION, shadowOf(game).getNextStartedActivity().getIntExtra("EXTRA_TYPE", 0));
		tap(game.findViewById(R.id.sort_left_panel_search));
		// search is expected to send the colordict search action rather than name an activity.
		assertEquals("colordict.intent.action.SEARCH", shadowOf(game).getNextStartedActivity().getAction());
		tap(game.findViewById(R.id.sort_left_panel_home));
		Intent home = shadowOf(game).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(MainActivity.SHOW_HOME, home.getIntExtra(MainActivity.EXTRA_SHOW, 0));
	}

	@Test
	public void dictGameReachingTodaysTaskShowsFinishedDialog() {
		// A target of one for today means one right answer finishes today's task.
		DictTaskStat today = new DictTaskStat();
		today.setDate(TEDate.getNowString());
		today.setTodayDo(1);
		TableManager.insert(today, DictTaskStat.class, "dict_stat", "other");
		DefaultDictSentence st = new DefaultDictSentence();
		st.setWord("garden");
		st.setSentence("She is reading a book in the garden.");
		st.setState(2);
		new DefaultDictModel().insert(st);
		Activity game = startGame(new Intent(RuntimeEnvironment.getApplication(), ThumbSort.class).putExtra("EXTRA_TYPE", 0));

		pressInOrder(game, false);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.app_dialog_content)).getText().toString().contains("任务已经完成"));
		// The negative button of the finished dialog is expected to close the game.
		dialog.findViewById(R.id.app_dialog_negative_btn).performClick();
		assertTrue(game.isFinishing());
	}

	@Test
	public void grammarButtonLocatesSentenceInGrammarPage() {
		Activity game = startGame(grammarIntent());
		String sentence = sentenceOf(game);
		// For type 4 the orig button opens GrammarLocate. The intent it started is then used to
		// build that page.
		game.findViewById(R.id.sort_top_panel_orig).performClick();
		Intent locate = shadowOf(game).getNextStartedActivity();
		assertEquals(GrammarLocate.class.getName(), locate.getComponent().getClassName());

		Activity page = Robolectric.buildActivity(GrammarLocate.class, locate).setup().get();
		// The page loads its HTML through loadDataWithBaseURL, and the shadow keeps the last data
		// passed.
		String html = shadowOf((WebView) page.findViewById(R.id.grammar_locate_st_web_view))
				.getLastLoadDataWithBaseURL().data;
		// The highlight runs from the first word to the end of the last one.
		assertTrue(html.contains("border-radius:5px;\">" + sentence.substring(0, sentence.length() - 1) + "</span>."));
	}

	@Test
	public void sortHelpShowsSentenceAndTapCloses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SortHelp.class)
				.putExtra("EXTRA_SENTENCE", "He said that he was tired.");
		// SortHelp shows the EXTRA_SENTENCE text as given, and a click on it finishes the
		// activity.
		Activity help = Robolectric.buildActivity(SortHelp.class, intent).setup().get();
		TextView view = (TextView) help.findViewById(R.id.sortgame_help_view);
		assertEquals("He said that he was tired.", view.getText().toString());
		view.performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void repeatTabShowsCountsAndOpensGrammarGame() {
		// syncArticleLrc loads grammar.txt into grammar_st, which fills the grammar row on the
		// repeat tab. The dict row stays at zeros because dict_st is empty.
		new DefaultGrammarStrategy(new DefaultGrammarModel())
				.syncArticleLrc(PathUtils.getGrammarPath() + "/grammar.txt");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.nav_btn_repeat).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.home_repeat_panel).getVisibility());
		assertTrue(((TextView) main.findViewById(R.id.repeat_sentence_grammar)).getText().toString().startsWith("词句:8->0->0"));
		assertTrue(((TextView) main.findViewById(R.id.repeat_self_dict)).getText().toString().startsWith("词句:0->0->0"));

		// Only ACTION_DOWN is sent, and it is expected to start the grammar game with type 4.
		main.findViewById(R.id.repeat_grammar_sort_layout)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Intent game = shadowOf(main).getNextStartedActivity();
		assertEquals(ThumbSort.class.getName(), game.getComponent().getClassName());
		assertEquals(4, game.getIntExtra("EXTRA_TYPE", -1));
	}

	/* ---- driving the screens ---- */

	private static Intent grammarIntent() {
		// As MainActivity's grammar card and repeat row build it.
		return new Intent(RuntimeEnvironment.getApplication(), ThumbSort.class).putExtra("EXTRA_TYPE", 4)
				.putExtra("EXTRA_GRAMMAR_BOOK_PATH", PathUtils.getGrammarPath() + "/grammar.txt");
	}

	private static Activity startGame(Intent intent) {
		// setup() runs create, start and resume before the keys are read.
		Activity game = Robolectric.buildActivity(ThumbSort.class, intent).setup().get();
		// waitFor gives up quietly after its rounds, so this assert makes a game that never loads
		// fail here rather than in a later helper.
		waitFor(() -> !wordKeys(game).isEmpty());
		assertTrue(!wordKeys(game).isEmpty());
		return game;
	}

	/** Keys holding a word of the current sentence, in sentence order. */
	private static List<TextView> wordKeys(Activity game) {
		List<TextView> keys = new ArrayList<TextView>();
		for (int id : KEYS) {
			TextView key = (TextView) game.findViewById(id);
			// Tapped keys are disabled, so the list shrinks as a round goes on and is empty once
			// every word is pressed.
			if (key.getTag() instanceof WordKey && key.isEnabled()) {
				keys.add(key);
			}
		}
		// Each WordKey carries its place in the sentence, so sorting by getNum gives sentence
		// order whatever key slot holds the word.
		keys.sort(Comparator.comparingInt(k -> ((WordKey) k.getTag()).getNum()));
		return keys;
	}

	private static String sentenceOf(Activity game) {
		StringBuilder sb = new StringBuilder();
		for (TextView key : wordKeys(game)) {
			// A space goes between words but not before the first.
			sb.append(sb.length() > 0 ? " " : "").append(((WordKey) key.getTag()).getWord());
		}
		return sb.toString();
	}

	/** Taps every word key, in sentence order or reversed; returns the sentence. */
	private static String pressInOrder(Activity game, boolean reversed) {
		// Read before tapping, since each tap disables a key and removes its word from later
		// reads.
		String sentence = sentenceOf(game);
		List<TextView> keys = wordKeys(game);
		for (int i = 0; i < keys.size(); i++) {
			// Reversed, index i maps to size-1-i: with five keys, tap 0 presses key 4 and tap 4
			// presses key 0.
			tap(keys.get(reversed ? keys.size() - 1 - i : i));
		}
		return sentence;
	}

	private static TextView keyLabelled(Activity game, String label) {
		for (int id : KEYS) {
			TextView key = (TextView) game.findViewById(id);
			// contentEquals compares the key's CharSequence text, spans and all, with the plain
			// label.
			if (label.contentEquals(key.getText())) {
				return key;
			}
		}
		// A missing label fails the test here instead of returning null.
		throw new AssertionError("no key " + label);
	}

	private static void tap(View v) {
		// A DOWN then an UP at the origin, so listeners acting on either event fire.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private static void swipe(View v, float fromX, float toX) {
		// A swipe is one DOWN at fromX and one MOVE to toX at the same y, with no UP. The sign of
		// toX - fromX sets the direction.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, 10, 0));
	}

	private static DefaultGrammarSentence grammarRow(String where) {
		DefaultGrammarSentence st = (DefaultGrammarSentence) TableManager.getOne(
				"select * from grammar_st where " + where, DefaultGrammarSentence.class, "grammar", "grammar_st");
		// The where text is the failure message, which names the row that was missing.
		assertNotNull(where, st);
		return st;
	}

	@Test
	public void grammarLocatePageRunsItsScrollScript() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrammarLocate.class)
				.putExtra(GrammarLocate.EXTRA_SENTENCE, "He said that he was tired.");
		Activity page = Robolectric.buildActivity(GrammarLocate.class, intent).setup().get();
		// The page must allow JavaScript for its scroll script to run.
		assertTrue(((WebView) page.findViewById(R.id.grammar_locate_st_web_view)).getSettings().getJavaScriptEnabled());
	}

	@Test
	public void gameShowsTimeOnHelpButtonAndDisablesReset() {
		// The cast reaches ThumbSort's own setTimeBtn and disableResetBtn, which the test calls
		// directly.
		ThumbSort game = (ThumbSort) startGame(grammarIntent());
		game.setTimeBtn("00:30");
		assertEquals("00:30", ((TextView) game.findViewById(R.id.sort_left_panel_help)).getText().toString());
		game.disableResetBtn();
		assertTrue(!game.findViewById(R.id.sort_left_panel_reset).isEnabled());
	}

	@Test
	public void lrcLineKeepsItsEnglish() {
		// The English sentence is kept with its curly apostrophe, and the trailing Chinese is
		// dropped.
		assertEquals("It\u2019s my pen.", ToolUtils.filterLrcEnglish("It\u2019s my pen. 这是我的钢笔。"));
	}

	@Test
	public void dateStringGivesItsMonth() {
		assertEquals(Calendar.MARCH, TEDate.getCalendar("2014-03-09").get(Calendar.MONTH));
	}

	/**
	 * Computed once when the class loads, as now plus 86,400,000 ms (one day).
	 */
	private static final String TOMORROW = TEDate.getDateString(System.currentTimeMillis() + 86400000L);

	@Test
	public void laterEntriesStayOutOfTodayAndPassedRetakeWaitsItsInterval() {
		// a text-keyed task list takes the old entries, not those due later
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("create table t(w TEXT," + ThumbAlgo.getCreateSQL() + ")");
		db.execSQL("insert into t(w,tstage,tdate) values('old',6,'2000-01-01'),('later',6,'" + TOMORROW + "')");
		// Both rows have stage 6, so only the date can keep 'later', due tomorrow, out of the
		// list.
		assertEquals(Arrays.asList("old"), ThumbAlgo.getStringOldTask(db, "t", "w", 4, true));

		// a retake passed at the half-month stage is due after the next stage's interval
		DefaultGrammarSentence st = new DefaultGrammarSentence();
		st.setStage(9);
		st.setState(EnvaluateStrategy.STATE_CHECK_TWO);
		// Passing the second check at stage 9 is expected to push the next date past today.
		EnvaluateStrategy.goNext(st, true);
		assertTrue(TEDate.isAfterToday(st.getNextDate()));

		// the same in the record model, where a check failed today stays in today's tasks
		DictSentenceSortDataModel model = new DictSentenceSortDataModel();
		DictSentenceSortTableRecord rec = new DictSentenceSortTableRecord();
		rec.setInfo("He failed his check today.");
		// The id returned by insert is stored on the record, so the loop below can match it in
		// getTask.
		rec.setId(model.insert(rec));
		rec.setStage(6);
		rec.setState(AbstractThumbSortDataModel.STATE_CHECK);
		// Failing the check at stage 6 is expected to keep the record in today's task list.
		model.goNext(rec, false);
		boolean listed = false;
		for (AbstractThumbSortTableRecord task : model.getTask()) {
			// |= keeps listed true once any task matches.
			listed |= task.getId() == rec.getId();
		}
		assertTrue(listed);
		rec.setStage(9);
		rec.setState(AbstractThumbSortDataModel.STATE_CHECK_TWO);
		model.goNext(rec, true);
		assertTrue(TEDate.isAfterToday(rec.getNextDate()));
	}

	@Test
	public void sentenceStreamFindsOnlyAskedTypeAndFirstWithNoneDue() {
		new DefaultGrammarStrategy(new DefaultGrammarModel())
				.syncArticleLrc(PathUtils.getGrammarPath() + "/grammar.txt");
		DefaultSentenceStream stream = new DefaultSentenceStream(new DefaultGrammarModel());
		// ready() is called before first() reads from the stream.
		stream.ready();
		Sentence first = stream.first();
		// no queued sentence is in test (type 1)
		assertNull(stream.findNext(1));
		for (int i = 0; i < 4; i++) {
			// Moving the next four sentences to tomorrow leaves first() expected to return the
			// same sentence.
			stream.next().setNextDate(TOMORROW);
		}
		assertEquals(first, stream.first());
	}

	@Test
	public void grammarTargetFollowsLatestDaysAndDoneKeepsTodaysRow() {
		// Rows go one to eight days back. Only the eighth day back has any work done, 15, and with
		// this data todayDo() is expected to give 7.
		for (int day = 1; day <= 8; day++) {
			GrammarTaskStat stat = new GrammarTaskStat();
			stat.setDate(TEDate.getDateString(System.currentTimeMillis() - day * 86400000L));
			stat.setTodayDone(day == 8 ? 15 : 0);
			TableManager.insert(stat, GrammarTaskStat.class, "grammar_stat", "other");
		}
		assertEquals(7, new DefaultGrammarTaskStat().todayDo());
		// After done(), exactly one row is expected for today's date.
		new DefaultGrammarTaskStat().done();
		assertEquals(1, TableManager.getCount("date='" + TEDate.getNowString() + "'", GrammarTaskStat.class, "grammar_stat", "other"));
	}
}
