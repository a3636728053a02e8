/*
 * Runs dictionary look-ups end to end under Robolectric. Before each test, writeDicts empties the
 * PathUtils list and writes two dictionary files. Each file has one headword per line, then a TAB,
 * then its HTML explanation. startApp waits until the splash reports both files loaded, and each
 * test then drives a screen. Results come from other threads and are posted to the main looper, so
 * checks go through waitFor. waitFor alternates a real sleep with idling the looper. forgetDicts
 * runs before the files are written and again after each test, because the scanned list lives in a
 * static field.
 */
package com.brivivo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivivo.app.activities.AppStartActivity;
import com.brivivo.app.core.TTSRead;
import com.brivivo.app.activities.FloatSearch;
import com.brivivo.app.activities.FullSearchResult;
import com.brivivo.app.activities.MainActivity;
import com.brivivo.app.js.ITextSelection;
import com.brivivo.app.js.TextSelectionFull;
import com.brivivo.app.search.MdxDict;
import com.brivivo.app.utils.PathUtils;
import com.brivivo.app.view.ExplanationListView;
import com.brivivo.app.view.PopupDirectMenu;
import com.brivivo.app.view.PopupTextMenu;
import com.brivivo.app.view.TEWebView;
import com.brivivo.thumb.sort.DefaultDictSentence;
import com.brivivo.thumb.utils.TableManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Dictionary look-up from the app's start: the bound SearchService over two dictionary files
 * (headword TAB explanation, read by the libengine stand-in), completion and history on the search
 * tab, FullSearchResult, FloatSearch and saving a selected sentence to dict_st.
 */
@RunWith(RobolectricTestRunner.class)
public class DictSearchTest {
	/**
	 * These names are the files written and also the count checked on the splash, where two files
	 * give "2/2". Tests that compare the scanned list with DICTS.length depend on one file per
	 * name.
	 */
	private static final String[] DICTS = { "dict", "oxford" };
	/**
	 * The sentence ends in a period on purpose: the locate test cuts that last character to check
	 * that the highlight closes just before it.
	 */
	private static final String SENTENCE = "An apple a day keeps the doctor away.";
	private Application app;

	/** Both files hold the same headwords; each explanation names its dictionary. */
	private static String explanation(String dict, String word) {
		if (word.equals("walk"))
			return "<p>" + dict + ": walk, to move on foot; see <a href=\"entry://run\">run</a></p>";
		// The apple entry carries SENTENCE so that a look-up of apple has a sentence to select and
		// save.
		if (word.equals("apple"))
			return "<p>" + dict + ": apple, a round fruit. " + SENTENCE + "</p>";
		// Any other headword, such as applet or run, gets just the dictionary name and the word.
		// Two files therefore never give the same HTML for one word.
		return "<p>" + dict + ": " + word + "</p>";
	}

	@Before
	public void writeDicts() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// a dictionary folder of this test's own; PathUtils rescans it once its cached list is empty
		File folder = new File(PathUtils.getAppPath() + "/DictSearchTest");
		// The result of mkdirs is ignored, so a folder left by an earlier run is reused and its
		// files are overwritten.
		folder.mkdirs();
		PathUtils.setDictPath(app, folder.getPath());
		// Without this clear, a list cached by another test could be returned, and the new folder
		// would never be scanned.
		forgetDicts();
		for (String name : DICTS) {
			StringBuilder sb = new StringBuilder();
			// Two of the four headwords start with "appl", which is why the completion checks
			// expect exactly two rows.
			for (String w : new String[] { "apple", "applet", "run", "walk" })
				sb.append(w).append('\t').append(explanation(name, w)).append('\n');
			// Each file is named after its dictionary with a ".mdx" suffix, for example
			// "oxford.mdx". The test on a name ending in "mdx" without a dot depends on that
			// suffix.
			try (FileOutputStream out = new FileOutputStream(PathUtils.getDictPath(app) + "/" + name + ".mdx")) {
				out.write(sb.toString().getBytes("UTF-8"));
			}
		}
	}

	/** PathUtils keeps the scanned list in a static field: no other test gets this one's. */
	@After
	public void forgetDicts() throws Exception {
		// The field is reached by name through reflection. If it is renamed, getDeclaredField
		// throws NoSuchFieldException and every test fails in setup.
		Field cache = PathUtils.class.getDeclaredField("mMdxs");
		cache.setAccessible(true);
		((List<?>) cache.get(null)).clear();
	}

	/**
	 * Polls up to 200 times. Each round sleeps 20 ms of real time so background threads can
	 * progress, then runs main-looper tasks due within the next 20 ms. That gives at most about 4
	 * s of real time. The caller asserts on the result, so a timeout shows as a failed assertion
	 * rather than a hang.
	 */
	private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			if (done.getAsBoolean())
				return true;
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		// The condition is checked once more after the last idle, so a result posted in the final
		// round still counts.
		return done.getAsBoolean();
	}

	/** Starts the app from its launcher intent and waits for the engine's status on the splash. */
	private void startApp() throws InterruptedException {
		// Uses the same MAIN/LAUNCHER intent a home screen would send, aimed at AppStartActivity.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app, AppStartActivity.class);
		AppStartActivity splash = Robolectric.buildActivity(AppStartActivity.class, launch).setup().get();
		TextView tip = splash.findViewById(R.id.appstart_tip);
		// The tip text ends with the number of loaded files over the total. With two files the
		// wait ends on the suffix "2/2".
		assertTrue(waitFor(() -> tip.getText().toString().endsWith(DICTS.length + "/" + DICTS.length)));
		assertEquals(View.VISIBLE, tip.getVisibility());
	}

	/**
	 * Pops started intents until one targets the given class. Intents for other classes are
	 * consumed and lost on the way. Returns null once the queue is empty.
	 */
	private Intent nextStarted(Class<?> cls) {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			if (intent.getComponent().getClassName().equals(cls.getName()))
				return intent;
		}
		return null;
	}

	private static TEWebView webView(ExplanationListView list, int row) {
		// getChildAt counts only the rows that are laid out, so the adapter position is shifted by
		// the first visible position. A row that is off screen or not yet laid out gives null.
		View item = list.getChildAt(row - list.getFirstVisiblePosition());
		return item == null ? null : (TEWebView) item.findViewById(R.id.explanation_list_item_webview);
	}

	private static String html(TEWebView view) {
		// Returns the HTML most recently passed to loadDataWithBaseURL. If nothing was loaded yet,
		// getLastLoadDataWithBaseURL is null and reading data throws, so firstExplanation checks
		// it first.
		return shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	/** Waits until the first dictionary's explanation is loaded into row 1. */
	private static String firstExplanation(ExplanationListView list) throws InterruptedException {
		// Row 1 holds the first dictionary, and row 0 is the one that later shows saved sentences.
		// The explanation must also be non-empty, because contains("") is true for any HTML, and
		// the wait would otherwise end before the look-up had returned.
		assertTrue(waitFor(() -> webView(list, 1) != null && webView(list, 1).getVisibility() == View.VISIBLE
				&& shadowOf(webView(list, 1)).getLastLoadDataWithBaseURL() != null
				&& html(webView(list, 1)).contains(list.getDicts().get(0).getExplanation())
				&& !list.getDicts().get(0).getExplanation().isEmpty()));
		return list.getDicts().get(0).getExplanation();
	}

	@Test
	public void searchTabCompletesOpensResultAndKeepsHistory() throws Exception {
		startApp();
		// Built after startApp, so the engine has already loaded both dictionaries when the screen
		// asks for completions.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The edit box and completion list belong to the search tab, which must be opened before
		// they are used.
		main.findViewById(R.id.nav_btn_search).performClick();
		EditText edit = main.findViewById(R.id.home_search_panel_edit);
		ListView list = main.findViewById(R.id.home_search_complete_list_view);

		edit.setText("appl");
		// "appl" matches apple and applet, so the wait ends at two rows.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
		View row = list.getAdapter().getView(0, null, list);
		TextView word = row.findViewById(R.id.home_search_complte_list_item_word_text_view);
		assertEquals("apple", word.getText().toString());
		((View) word.getParent()).performClick();
		assertEquals("apple", nextStarted(FullSearchResult.class).getStringExtra("EXTRA_QUERY"));

		// an empty box shows the search history
		edit.setText("");
		// Only apple has been opened so far, so the history shown for an empty box has one entry.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
		row = list.getAdapter().getView(0, null, list);
		assertEquals("apple", ((TextView) row.findViewById(R.id.home_search_complte_list_item_word_text_view)).getText().toString());

		// a word with no completion empties the shown list
		edit.setText("zzz");
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 0));
		// The ListView's own count is checked as well as the adapter's, so the change must have
		// reached the list, not just its data.
		assertEquals(0, list.getCount());
	}

	@Test
	public void fullSearchResultRetriesWithoutEdAndFollowsLinks() throws Exception {
		startApp();
		// a dictionary switched off in 词典设置 is left out
		MdxDict off = PathUtils.getMdxs(app).get(1);
		off.setActive(false);
		// No headword "walked" exists. Getting the walk entry shows that the look-up was retried
		// without the "ed" ending.
		FullSearchResult result = Robolectric.buildActivity(FullSearchResult.class,
				new Intent(app, FullSearchResult.class).putExtra("EXTRA_QUERY", "walked")).setup().get();
		ExplanationListView list = result.findViewById(R.id.explanation_dict_list_view);
		// With one dictionary switched off, only one dictionary row remains.
		assertEquals(1, list.getDicts().size());
		String first = list.getDicts().get(0).getName();
		assertTrue(!first.equals(off.getName()));
		assertEquals(explanation(first, "walk"), firstExplanation(list));

		// a link in the explanation looks that word up
		TEWebView view = webView(list, 1);
		// Calls the row's WebViewClient directly, the way a tap on the link in the page would. The
		// same row then loads the explanation of run.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "entry://run");
		assertEquals(explanation(first, "run"), firstExplanation(list));

		// The home button must start MainActivity. nextStarted skips any other intent queued
		// before it.
		result.findViewById(R.id.search_result_nav_home).performClick();
		assertNotNull(nextStarted(MainActivity.class));
	}

	@Test
	public void floatSearchFromNotificationCompletesAndSearches() throws Exception {
		startApp();
		// Started with this action and no query, so the window opens with an empty box.
		FloatSearch fs = Robolectric.buildActivity(FloatSearch.class,
				new Intent("colordict.intent.action.SEARCH").setClass(app, FloatSearch.class)).setup().get();
		EditText edit = fs.findViewById(R.id.float_search_layout_edit);
		ListView complete = fs.findViewById(R.id.float_search_layout_complete);
		ExplanationListView list = fs.findViewById(R.id.float_search_dict_list_view);

		edit.setText("appl");
		// The completion list is shown only once results arrive, so both its visibility and its
		// count are waited for.
		assertTrue(waitFor(() -> complete.getVisibility() == View.VISIBLE && complete.getAdapter().getCount() == 2));
		// Position 1 is applet because apple comes before it.
		TextView word = complete.getAdapter().getView(1, null, complete)
				.findViewById(R.id.home_search_complte_list_item_word_text_view);
		assertEquals("applet", word.getText().toString());
		((View) word.getParent()).performClick();
		assertEquals(explanation(list.getDicts().get(0).getName(), "applet"), firstExplanation(list));
		// Choosing a completion hides the list again.
		assertEquals(View.GONE, complete.getVisibility());
	}

	@Test
	public void floatSearchLocateHighlightsTheSentenceInTheNamedDict() throws Exception {
		startApp();
		// A location request carries the word, the dictionary to show, and the sentence to mark
		// inside that dictionary's explanation.
		Intent intent = new Intent(app, FloatSearch.class).putExtra("EXTRA_QUERY", "apple")
				.putExtra("EXTRA_TYPE", FloatSearch.EXTRA_TYPE_LOCATION)
				.putExtra("EXTRA_MARKDOWN_DICT", "oxford").putExtra("EXTRA_LOCATION_SENTENCE", SENTENCE);
		FloatSearch fs = Robolectric.buildActivity(FloatSearch.class, intent).setup().get();
		ExplanationListView list = fs.findViewById(R.id.float_search_dict_list_view);
		// The named dictionary is put first whatever order the scan found it in, so row 1 shows
		// oxford.
		assertEquals("oxford", list.getDicts().get(0).getName());
		String html = firstExplanation(list);
		// the span closes right after the sentence's last word
		assertTrue(html, html.contains("border-radius:5px;\">" + SENTENCE.substring(0, SENTENCE.length() - 1) + "</span>.</p>"));
	}

	@Test
	public void selectedSentenceIsSavedToMyDictionary() throws Exception {
		startApp();
		// Emptying dict_st first keeps rows from earlier runs out of the count of one checked
		// below.
		TableManager.execSQL("delete from dict_st", DefaultDictSentence.class, "dict_st", "dict");
		Intent intent = new Intent(app, FullSearchResult.class).putExtra("EXTRA_QUERY", "apple");
		FullSearchResult result = Robolectric.buildActivity(FullSearchResult.class, intent).setup().get();
		ExplanationListView list = result.findViewById(R.id.explanation_dict_list_view);
		firstExplanation(list);
		TEWebView view = webView(list, 1);
		// The object the row registered as the page's "TextSelection" interface. The test calls
		// its methods as the page's script would.
		ITextSelection page = (ITextSelection) shadowOf(view).getJavascriptInterface("TextSelection");

		// the page reports a long-pressed word: the menu's 选择句子 asks the page for the sentence
		page.selectionChanged("apple");
		// Reporting a selected word opens a menu dialog. Its item at index 1 is the sentence
		// choice.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
		LinearLayout items = ShadowDialog.getLatestDialog().findViewById(R.id.tb_popup_menu_items);
		items.getChildAt(1).performClick();
		// The sentence is asked for by loading a javascript: URL that calls the page's
		// selectSentence.
		assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:android.selection.selectSentence("));

		// the page sends the sentence; OK in the direction menu makes the page finish the selection
		page.recvSentence(SENTENCE);
		// The sentence sent back opens a popup window holding the OK button.
		assertTrue(waitFor(() -> shadowOf(app).getLatestPopupWindow() != null));
		PopupWindow control = shadowOf(app).getLatestPopupWindow();
		control.getContentView().findViewById(R.id.popup_menu_ok_btn).performClick();
		// The page's reply after OK. Saving starts from this call, and the toast below confirms
		// it.
		page.selectFinished(SENTENCE);
		// String.valueOf turns a missing toast into "null", so the check is false, not a
		// NullPointerException, until a toast appears.
		assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("已定制")));

		List<Object> rows = TableManager.getAll("select * from dict_st where word=\"apple\"",
				DefaultDictSentence.class, "dict_st", "dict");
		assertEquals(1, rows.size());
		DefaultDictSentence st = (DefaultDictSentence) rows.get(0);
		// The saved row names the dictionary whose row was used, which here is the first one.
		assertEquals(list.getDicts().get(0).getName(), st.getDictName());
		assertEquals(0, st.getType());
		// Checks only a part of the sentence, so the check holds however much of the surrounding
		// text the stored sentence includes.
		assertTrue(st.getSentence(), st.getSentence().contains("doctor away"));

		// row 0 of the next look-up shows the saved sentence
		FullSearchResult again = Robolectric.buildActivity(FullSearchResult.class, intent).setup().get();
		ExplanationListView list2 = again.findViewById(R.id.explanation_dict_list_view);
		assertTrue(waitFor(() -> webView(list2, 0) != null
				&& html(webView(list2, 0)).contains(st.getSentence())));
	}

	@Test
	public void unknownWordEmptyWordAndMissingDictionaryAreReported() throws Exception {
		startApp();
		// "zzz" is not a headword in either file, so the look-up ends in the "未查到词义" toast.
		Robolectric.buildActivity(FullSearchResult.class,
				new Intent(app, FullSearchResult.class).putExtra("EXTRA_QUERY", "zzz")).setup();
		assertTrue(waitFor(() -> "未查到词义".equals(ShadowToast.getTextOfLatestToast())));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.nav_btn_search).performClick();
		EditText edit = main.findViewById(R.id.home_search_panel_edit);
		// Enter on the empty box is refused with a toast, and no search is started.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("请输入英文单词", ShadowToast.getTextOfLatestToast());

		File empty = new File(PathUtils.getAppPath() + "/NoDicts");
		empty.mkdirs();
		// Points the app at an empty folder. A new MainActivity must then show its tip naming that
		// path.
		PathUtils.setDictPath(app, empty.getPath());
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView tip = main.findViewById(R.id.home_expire_view);
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertTrue(tip.getText().toString().contains(empty.getPath()));
	}

	@Test
	public void emptyCompletionReplyEmptiesTheShownListAndARestartedFloatSearchCompletes() throws Exception {
		startApp();
		// the float window, opened on a word and brought back, completes what is typed
		ActivityController<FloatSearch> fs = Robolectric.buildActivity(FloatSearch.class,
				new Intent(app, FloatSearch.class).putExtra("EXTRA_QUERY", "apple")).setup();
		// Takes the window through the whole lifecycle, out and back in. Completion must still
		// answer after the restart.
		fs.pause().stop().restart().start().resume();
		EditText fsEdit = fs.get().findViewById(R.id.float_search_layout_edit);
		ListView complete = fs.get().findViewById(R.id.float_search_layout_complete);
		fsEdit.setText("appl");
		assertTrue(waitFor(() -> complete.getVisibility() == View.VISIBLE && complete.getCount() == 2));
		fsEdit.setText("zzz");
		assertTrue(waitFor(() -> complete.getAdapter().getCount() == 0));
		// As on the search tab, an empty reply must also empty the ListView itself.
		assertEquals(0, complete.getCount());
	}

	@Test
	public void readingWordsUsesOneEngineThatSpeaksThemOnceReady() {
		TTSRead tts = new TTSRead();
		// The first read creates the engine before it has reported ready.
		tts.read(app, "one");
		// Captured after the first read. The second read must use this same instance, or its word
		// would not appear in this spoken list.
		TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
		tts.read(app, "two");
		// Until onInit reports SUCCESS nothing is spoken. After it, both queued words are spoken
		// once each, in call order.
		shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(List.of("one", "two"), shadowOf(engine).getSpokenTextList());

		// close must shut down the same engine instance.
		tts.close();
		assertTrue(shadowOf(engine).isShutdown());
	}

	@Test
	public void fileEndingInMdxWithoutDotIsNoDictionary() throws Exception {
		// The name ends in "mdx" but has no dot before it. The scan must not count it, so the list
		// keeps only the two written files.
		File notes = new File(PathUtils.getDictPath(app), "notesmdx");
		notes.createNewFile();
		List<MdxDict> dicts = PathUtils.getMdxs(app);
		// The file is removed before the check, so a failed check does not leave it for later
		// tests.
		notes.delete();
		assertEquals(DICTS.length, dicts.size());
	}

	@Test
	public void rowZeroFollowsEachWordWithNoDictionaryAndNewRowsSelectText() throws Exception {
		startApp();
		// every dictionary switched off: row 0 alone shows each word looked up
		for (MdxDict d : PathUtils.getMdxs(app))
			d.setActive(false);
		FullSearchResult result = Robolectric.buildActivity(FullSearchResult.class,
				new Intent(app, FullSearchResult.class).putExtra("EXTRA_QUERY", "apple")).setup().get();
		ExplanationListView list = result.findViewById(R.id.explanation_dict_list_view);
		// With no dictionary active, row 0 alone shows the word, inside a tag, so ">apple<" is
		// matched.
		assertTrue(waitFor(() -> webView(list, 0) != null && html(webView(list, 0)).contains(">apple<")));
		// A second look-up on the same list must update row 0 to the new word.
		list.search("walk");
		assertTrue(waitFor(() -> html(webView(list, 0)).contains(">walk<")));

		// a dictionary added later gets a row that selects text as well
		File third = new File(PathUtils.getDictPath(app), "third.mdx");
		// An empty third file. forgetDicts makes getMdxs rescan the folder, so it now finds three
		// files.
		new FileOutputStream(third).close();
		forgetDicts();
		list.setDicts(PathUtils.getMdxs(app));
		third.delete();
		// Row 3 is the third dictionary's row, after row 0 and two others. It must register the
		// TextSelection interface like the first rows do.
		assertTrue(waitFor(() -> webView(list, 3) != null
				&& shadowOf(webView(list, 3)).getJavascriptInterface("TextSelection") != null));
	}

	@Test
	public void selectionWithoutSearchResultIsSavedAndMenusShowEachRowOnce() throws Exception {
		startApp();
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		// A selection with no search result behind it, on a bare Activity. selectFinished must
		// still save and show its toast.
		TextSelectionFull selection = new TextSelectionFull(page, null);
		selection.setWebView(new TEWebView(page));
		selection.selectFinished(SENTENCE);
		assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("已定制")));

		// a menu shown again lists each row once; a direction menu never shown is not showing
		PopupTextMenu menu = new PopupTextMenu(page, Arrays.<CharSequence>asList("a", "b"));
		menu.show();
		menu.close();
		// Showing the same menu again after close must not add its rows a second time. Two items
		// give two children, not four.
		menu.show();
		assertEquals(2, ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.tb_popup_menu_items)).getChildCount());
		assertFalse(new PopupDirectMenu(page).isShow());
	}
}
