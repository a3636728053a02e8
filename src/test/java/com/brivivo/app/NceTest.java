/*
 * Tests the New Concept English screens: the book shelf, a book's lesson list, lesson download and
 * the practice game. setUp opens the databases, deletes lesson and sentence rows, and empties the
 * NCE folder, keeping the four book rows that NceBookActivity reads by id. Downloads go over HTTPS
 * to a PcsStandIn server on loopback that serves files from a temporary folder. To reach it,
 * startPcs swaps the JVM's default SSL socket factory and writes the server's address into the
 * "baidu" preferences. tearDown stops the server and restores the factory. Helpers open the shelf,
 * a book and its rows. Checks that wait on other threads go through TestSupport.waitFor.
 */
package com.brivivo.app;

import static com.brivivo.app.TestSupport.deleteTree;
import static com.brivivo.app.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivo.app.activities.MainActivity;
import com.brivivo.app.activities.Nce;
import com.brivivo.app.activities.NceBookActivity;
import com.brivivo.app.activities.SettingNce;
import com.brivivo.app.activities.ThumbSort;
import com.brivivo.app.db.DBUtils;
import com.brivivo.app.service.DownloadService;
import com.brivivo.app.utils.PathUtils;
import com.brivivo.download.BaiduFileInfo;
import com.brivivo.download.DataTransfer;
import com.brivivo.download.DownloadTask;
import com.brivivo.download.IDataTransfer;
import com.brivivo.download.JsonTransfer;
import com.brivivo.download.WebRequest;
import com.brivivo.app.view.LoadProgressView;
import com.brivivo.app.utils.TEDate;
import com.brivivo.stubs.PcsStandIn;
import com.brivivo.thumb.sort.DefaultNceArticle;
import com.brivivo.thumb.sort.DefaultArticleStream;
import com.brivivo.thumb.sort.DefaultNceArticleModel;
import com.brivivo.thumb.sort.DefaultNceSentence;
import com.brivivo.thumb.sort.DefaultNceSentenceModel;
import com.brivivo.thumb.sort.DefaultNceTaskStat;
import com.brivivo.thumb.sort.DictTaskStat;
import com.brivivo.thumb.sort.WordKey;
import com.brivivo.thumb.utils.TableManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * New Concept English: the book shelf, the lesson list, the lesson download from the PCS stand-in
 * (stubs/java) on loopback, and the lesson practice, through the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class NceTest {
	/**
	 * Three timed lines, so a lesson built from it has three sentences, and the first is "Lesson
	 * one.".
	 */
	private static final String LRC = "[00:00.50]Lesson one.\n[00:02.00]This is my new pen.\n[00:04.50]Is this your book?\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private PcsStandIn mPcs;
	/**
	 * Read when the test object is built, before startPcs replaces the default. This keeps the
	 * JVM-wide setting the same for later tests.
	 */
	private SSLSocketFactory mDefaultSsl = HttpsURLConnection.getDefaultSSLSocketFactory();
	private Application mApp;

	@Before
	public void setUp() {
		mApp = RuntimeEnvironment.getApplication();
		// the app's start opens the databases
		DBUtils.initDB();
		// the four books keep their rows (ids 1..4, as NceBookActivity reads them); lessons start anew
		TableManager.execSQL("delete from nce_article", DefaultNceArticle.class, "nce_article", "nce");
		TableManager.execSQL("delete from nce_st", DefaultNceSentence.class, "nce_st", "nce");
		deleteTree(new File(PathUtils.getNcePath()), false);
	}

	@After
	public void tearDown() {
		if (mPcs != null) {
			mPcs.stop();
		}
		HttpsURLConnection.setDefaultSSLSocketFactory(mDefaultSsl);
	}

	@Test
	public void repeatRowOpensShelfAndBookListsLessonsSortedThreeWays() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.nav_btn_repeat).performClick();
		// A DOWN event on the New Concept English row starts Nce at once. Unlike the home cards in
		// MovieTedTest, no drawing is needed.
		main.findViewById(R.id.repeat_new_concept_english_layout)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Intent shelfIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(Nce.class.getName(), shelfIntent.getComponent().getClassName());

		Activity shelf = Robolectric.buildActivity(Nce.class, shelfIntent).setup().get();
		ListView books = (ListView) shelf.findViewById(R.id.nce_layout_book_list_view);
		// Two rows for four books, because each row shows two books. The second name of row 1 is
		// the fourth book.
		assertEquals(2, books.getAdapter().getCount());
		View row = books.getAdapter().getView(1, null, books);
		assertEquals("新概念英语四", ((TextView) row.findViewById(R.id.nce_list_item_book_name2)).getText().toString());
		Intent bookIntent = openBook1(shelf);
		// Opening book 1 from the shelf writes its lesson list, book1.xml, into the nce1 folder.
		assertTrue(new File(PathUtils.getNcePath() + "/nce1/book1.xml").isFile());

		Activity book = showBook(bookIntent);
		assertEquals("新概念英语一", ((TextView) book.findViewById(R.id.new_concept_book_name)).getText().toString());
		// Sorted here because the first opening's order is not what this check is about, only
		// which four lessons appear.
		assertEquals(Arrays.asList("Lesson 01", "Lesson 02", "Lesson 03", "Lesson 04"), sorted(rowNames(book)));
		// With no files on disk, a lesson's button offers 下载.
		assertEquals("下载", rowSortText(book, 0));

		// Lesson 03 practised today: the book opened again reads its lessons back from the database.
		DefaultNceArticle third = (DefaultNceArticle) TableManager.getOne(
				"select * from nce_article where name='Lesson 03'", DefaultNceArticle.class, "nce", "nce_article");
		// Marks Lesson 03 as practised now. The reopened book then lists it first, having read its
		// lessons back from the database.
		new DefaultNceArticleModel().updateAccessTime(third);
		book = showBook(bookIntent);
		assertEquals("Lesson 03", rowNames(book).get(0));
		book.findViewById(R.id.nce_book_sort_recent).performClick();
		// The recent sort lists only lessons that have an access time.
		assertEquals(Arrays.asList("Lesson 03"), rowNames(book));
		book.findViewById(R.id.nce_book_sort_name).performClick();
		assertEquals(Arrays.asList("Lesson 01", "Lesson 02", "Lesson 03", "Lesson 04"), rowNames(book));
	}

	@Test
	public void lessonDownloadFetchesLrcAndMp3IntoBookFolderThenOpensPractice() throws Exception {
		File cloud = tmp.newFolder("cloud");
		File lessonDir = new File(cloud, "nce/新概念英语一");
		lessonDir.mkdirs();
		// 100 KB of seeded random bytes, so the content is the same on every run and a
		// byte-for-byte comparison shows a complete download.
		byte[] mp3 = new byte[100 * 1024];
		new Random(5).nextBytes(mp3);
		// The cloud folder is named after the book's displayed name, and both lesson files sit in
		// it.
		Files.write(new File(lessonDir, "Lesson 01.mp3").toPath(), mp3);
		Files.write(new File(lessonDir, "Lesson 01.lrc").toPath(), LRC.getBytes(StandardCharsets.UTF_8));
		startPcs(cloud);
		bindDownloadService();
		Activity book = showBook(openBook1(startShelf()));

		// Lesson 02 is not in the cloud folder: it is asked for first and brings no file.
		tapRow(book, "Lesson 02");
		tapRow(book, "Lesson 01");
		// The label changes at once, before any bytes arrive.
		assertTrue(rowSortText(book, rowNames(book).indexOf("Lesson 01")).startsWith("正在下载"));
		// The row shows 排序 once both files are stored.
		waitFor(() -> rowSortText(book, rowNames(book).indexOf("Lesson 01")).startsWith("排序"));

		File bookDir = new File(PathUtils.getNcePath(), "nce1");
		assertArrayEquals(mp3, Files.readAllBytes(new File(bookDir, "Lesson 01.mp3").toPath()));
		assertEquals(LRC, new String(Files.readAllBytes(new File(bookDir, "Lesson 01.lrc").toPath()), StandardCharsets.UTF_8));
		// A lesson missing from the cloud leaves no partial files behind.
		assertFalse(new File(bookDir, "Lesson 02.lrc").exists());
		assertFalse(new File(bookDir, "Lesson 02.mp3").exists());

		// A tap on a downloaded lesson opens practice instead of downloading, with EXTRA_TYPE 1.
		tapRow(book, "Lesson 01");
		Intent practice = shadowOf(book).getNextStartedActivity();
		assertEquals(ThumbSort.class.getName(), practice.getComponent().getClassName());
		assertEquals(1, practice.getIntExtra("EXTRA_TYPE", -1));
	}

	@Test
	public void noNetworkLeavesLessonToDownload() {
		bindDownloadService();
		Activity book = showBook(openBook1(startShelf()));
		// The network is removed after the book opens, so it is the tap that meets no network.
		shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tapRow(book, "Lesson 01");
		assertEquals("当前网络不可用，请检查网络连接！", ShadowToast.getTextOfLatestToast());
		// The label stays on 下载 because no download began.
		assertEquals("下载", rowSortText(book, rowNames(book).indexOf("Lesson 01")));
	}

	@Test
	public void downloadedLessonPractisesItsSentencesWithVoice() throws Exception {
		File mp3 = writeLesson01();
		// Registers a 6000 ms duration for this path, so ShadowMediaPlayer can prepare the file.
		// Without it, the voice test below sees a player that fails.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(6000, 0));
		Activity book = showBook(openBook1(startShelf()));
		tapRow(book, "Lesson 01");
		Intent practice = shadowOf(book).getNextStartedActivity();

		Activity game = Robolectric.buildActivity(ThumbSort.class, practice).setup().get();
		// The game fills its keys after loading the lesson, so the test waits until some key
		// carries a word.
		waitFor(() -> !sentenceOf(game).isEmpty());
		// One sentence row is stored per LRC line, which makes three.
		assertEquals(3, TableManager.getCount("article_id>0", DefaultNceSentence.class, "nce_st", "nce"));
		assertEquals("课文跟读", ((TextView) game.findViewById(R.id.sortgame_title_tv)).getText().toString());
		assertEquals("Lesson one.", sentenceOf(game));

		// The voice button plays the sentence's part of the mp3, then counts down in red seconds.
		TextView voice = (TextView) game.findViewById(R.id.sort_top_panel_voice);
		voice.performClick();
		// Polls up to 300 rounds of 50 ms on the looper plus 10 ms of real time, until the label
		// is only digits, meaning the countdown has started.
		for (int i = 0; i < 300 && !voice.getText().toString().matches("\\d+"); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		assertTrue(voice.getText().toString(), voice.getText().toString().matches("\\d+"));
	}

	@Test
	public void simpleModeChosenInSettingsLeavesOutAdvancedLessons() {
		DefaultNceArticle advanced = new DefaultNceArticle();
		advanced.setName("Lesson 09");
		advanced.setPath(PathUtils.getNcePath() + "/nce1/Lesson 09.lrc");
		advanced.setBookId(1);
		// A lesson with this stage counts as practice in the default mode and is left out once
		// simple mode is chosen.
		advanced.setStage(8);
		DefaultNceArticleModel model = new DefaultNceArticleModel();
		model.insertAll(Arrays.asList(advanced));
		assertEquals(1, model.getPracCount(mApp));

		Activity settings = Robolectric.buildActivity(SettingNce.class).setup().get();
		// Only the tap in SettingNce changes the mode. The count drops from 1 to 0 with nothing
		// else changed.
		settings.findViewById(R.id.setting_nce_simple_text_view).performClick();
		assertEquals(0, model.getPracCount(mApp));
	}

	/* ---- driving the screens ---- */

	/** The words on the keys of the game, in sentence order. */
	private static String sentenceOf(Activity game) {
		List<WordKey> words = new ArrayList<WordKey>();
		View keyboard = game.findViewById(R.id.key_btn_1).getRootView();
		// Sixteen keys in four rows of four. Each row's id comes before its keys, so i + i / 4
		// skips one id per row. For example, i = 5 gives key_btn_1 + 6. This depends on the R ids
		// being in layout order.
		for (int i = 0; i < 16; i++) {
			// ids run row, its 4 keys, next row, ... as ThumbSort walks them
			Object tag = keyboard.findViewById(R.id.key_btn_1 + i + i / 4).getTag();
			if (tag instanceof WordKey) {
				words.add((WordKey) tag);
			}
		}
		// Keys are placed in any order. Sorting by getNum restores the sentence order before the
		// words are joined with single spaces.
		words.sort((a, b) -> a.getNum() - b.getNum());
		StringBuilder sb = new StringBuilder();
		for (WordKey word : words) {
			sb.append(sb.length() > 0 ? " " : "").append(word.getWord());
		}
		return sb.toString();
	}

	private Activity startShelf() {
		return Robolectric.buildActivity(Nce.class, new Intent(mApp, Nce.class)).setup().get();
	}

	/** Taps the cover of the first book; returns the intent of its lesson list. */
	private static Intent openBook1(Activity shelf) {
		ListView books = (ListView) shelf.findViewById(R.id.nce_layout_book_list_view);
		// cover1 in row 0 is book one, the first of the two books on that row.
		books.getAdapter().getView(0, null, books).findViewById(R.id.nce_list_item_book_cover1).performClick();
		Intent intent = shadowOf(shelf).getNextStartedActivity();
		assertEquals(NceBookActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static Activity showBook(Intent intent) {
		Activity book = Robolectric.buildActivity(NceBookActivity.class, intent).setup().get();
		// Waits until the lesson list has its adapter and at least one row, since the list is
		// filled after setup.
		waitFor(() -> list(book).getAdapter() != null && list(book).getAdapter().getCount() > 0);
		return book;
	}

	private void bindDownloadService() {
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		// Robolectric hands this service's binder to any bindService for DownloadService. idle
		// then delivers onServiceConnected to the screens that bind.
		shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, DownloadService.class),
				service.onBind(new Intent(mApp, DownloadService.class)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void startPcs(File cloud) throws Exception {
		File keyStore = new File(tmp.getRoot(), "pcs.p12");
		mPcs = new PcsStandIn(cloud, keyStore);
		// Port 0 lets the server pick a free port, which start returns.
		int port = mPcs.start(0);
		// The server's certificate is in the key store it wrote, so HTTPS connections are
		// accepted.
		HttpsURLConnection.setDefaultSSLSocketFactory(PcsStandIn.sslContext(keyStore).getSocketFactory());
		// commit rather than apply, so the address is on disk before any screen reads it.
		mApp.getSharedPreferences("baidu", Context.MODE_PRIVATE).edit()
				.putString("pcs_url", "https://127.0.0.1:" + port + "/rest/2.0/pcs").commit();
	}

	private static ListView list(Activity book) {
		return (ListView) book.findViewById(R.id.new_concept_book_list);
	}

	private static List<String> rowNames(Activity book) {
		List<String> names = new ArrayList<String>();
		ListView list = list(book);
		// Every row is built with getView instead of read from the ListView, so rows work even
		// when they are not laid out.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.new_concept_list_item)).getText().toString());
		}
		return names;
	}

	private static String rowSortText(Activity book, int position) {
		ListView list = list(book);
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.new_concept_list_item_sort)).getText().toString();
	}

	private static void tapRow(Activity book, String name) {
		ListView list = list(book);
		// The row is found by its displayed name. A name not listed gives index -1.
		View row = list.getAdapter().getView(rowNames(book).indexOf(name), null, list);
		row.findViewById(R.id.new_concept_list_item_sort).performClick();
		// Runs the work posted by the tap before the caller checks the label or the toast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lesson 01 of book 1 on disk, as after its download: the lyrics and a 1 KB mp3. */
	private static File writeLesson01() throws IOException {
		File bookDir = new File(PathUtils.getNcePath(), "nce1");
		bookDir.mkdirs();
		Files.write(new File(bookDir, "Lesson 01.lrc").toPath(), LRC.getBytes(StandardCharsets.UTF_8));
		File mp3 = new File(bookDir, "Lesson 01.mp3");
		// 1024 zero bytes. The player can read this file only if a test first registers media info
		// for its path.
		Files.write(mp3.toPath(), new byte[1024]);
		return mp3;
	}

	private static List<String> sorted(List<String> names) {
		List<String> copy = new ArrayList<String>(names);
		// Sorts a copy in natural order, leaving the caller's list as it was.
		copy.sort(null);
		return copy;
	}

	@Test
	public void bookWithoutLessonFilesShowsErrorAndDownloadWaitsForDeadService() {
		Intent intent = openBook1(startShelf());
		File bookDir = new File(PathUtils.getNcePath(), "nce1");
		// the book folder missing, then left empty
		for (int i = 0; i < 2; i++) {
			// The first pass removes the book folder itself. The second leaves the folder in place
			// and empties it.
			deleteTree(bookDir, i == 0);
			// Clears the previous toast, so the wait below sees only the toast from this opening.
			ShadowToast.reset();
			Robolectric.buildActivity(NceBookActivity.class, intent).setup();
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("本书课文列表获取失败，请下载资料放到指定目录", ShadowToast.getTextOfLatestToast());
		}

		// the download service's process dies: a tap on 下载 waits for it to come back
		bindDownloadService();
		Activity book = showBook(openBook1(startShelf()));
		List<ServiceConnection> conns = shadowOf(mApp).getBoundServiceConnections();
		// The last connection bound is the one from the book just opened. Reporting it lost puts
		// the screen in the state after the service's process dies.
		conns.get(conns.size() - 1).onServiceDisconnected(new ComponentName(mApp, DownloadService.class));
		tapRow(book, "Lesson 01");
		assertEquals("下载服务启动中，稍后再尝试下载", ShadowToast.getTextOfLatestToast());
		assertEquals("下载", rowSortText(book, rowNames(book).indexOf("Lesson 01")));
	}

	@Test
	public void transfersReportFailureAndDecodeCharactersAcrossReads() throws Exception {
		File cloud = tmp.newFolder("cloud");
		// 1023 ASCII bytes and then two characters of three bytes each in UTF-8. The first
		// character takes bytes 1023 to 1025, so a read of 1024 bytes cuts it after its first
		// byte.
		String text = "a".repeat(1023) + "课文";
		Files.write(new File(cloud, "a.lrc").toPath(), text.getBytes(StandardCharsets.UTF_8));
		startPcs(cloud);
		List<Object> got = new ArrayList<Object>();
		IDataTransfer.IDataTransferMonitor monitor = new IDataTransfer.IDataTransferMonitor() {
			public void progress(long pos, long total) {
			}

			public void error(int errCode) {
				got.add("error");
			}

			public void completed(int status, Object... objs) {
				// A completion that passes a result records that result, and one that passes
				// nothing records its status.
				got.add(objs.length > 0 ? objs[0] : status);
			}
		};
		// a character across two reads of 1024 bytes; a request that brought no stream
		for (WebRequest request : new WebRequest[] { download("a.lrc"), new WebRequest() }) {
			JsonTransfer json = new JsonTransfer(request);
			json.setMonitor(monitor);
			json.transfer();
		}
		// into a folder that is not there
		DataTransfer data = new DataTransfer(download("a.lrc"), new BaiduFileInfo());
		data.setDestPath(new File(cloud, "none/a.lrc").getPath());
		data.setMonitor(monitor);
		// The destination's parent folder does not exist, so writing the file cannot succeed.
		data.transfer();
		// In transfer order: the text decoded intact, the error for the missing stream, then
		// status -1 for the missing folder.
		assertEquals(Arrays.asList(text, "error", -1), got);
	}

	@Test
	public void downloadTaskKeepsItsMessengerThroughAParcel() {
		DownloadTask task = new DownloadTask();
		task.setNotifyMessenger(new Messenger(new Handler(Looper.getMainLooper())));
		Parcel parcel = Parcel.obtain();
		task.writeToParcel(parcel, 0);
		// The read starts from the beginning of what was written.
		parcel.setDataPosition(0);
		// The messenger must come back from the parcel equal to the one written.
		assertEquals(task.getNotifyMessenger(), DownloadTask.CREATOR.createFromParcel(parcel).getNotifyMessenger());
	}

	private WebRequest download(String name) {
		WebRequest request = new WebRequest(mApp.getSharedPreferences("baidu", Context.MODE_PRIVATE)
				.getString("pcs_url", "") + "/file");
		// The cloud path of a file is "/apps/thumbenglish/" followed by its name in the temporary
		// folder.
		request.setParameters(Map.of("method", "download", "path", "/apps/thumbenglish/" + name));
		assertTrue(request.sendRequest());
		return request;
	}

	@Test
	public void loadingViewStopsRedrawingWhenItsScreenIsDestroyed() throws Exception {
		ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
		LoadProgressView view = new LoadProgressView(screen.get());
		screen.get().setContentView(view);
		// runFlag is private, so it is read through reflection. It is true while the view redraws
		// and must be false once its activity is destroyed.
		assertTrue(ReflectionHelpers.getField(view, "runFlag"));
		screen.pause().stop().destroy();
		assertFalse(ReflectionHelpers.getField(view, "runFlag"));
	}

	@Test
	public void nceTargetFollowsLatestDaysAndDoneKeepsTodaysRow() {
		TableManager.execSQL("delete from nce_stat", DictTaskStat.class, "nce_stat", "other");
		for (int day = 1; day <= 8; day++) {
			DictTaskStat stat = new DictTaskStat();
			// Dates for 1 to 8 days ago, one day being 86400000 ms. Only the oldest day has a done
			// count, of 8.
			stat.setDate(TEDate.getDateString(System.currentTimeMillis() - day * 86400000L));
			stat.setTodayDone(day == 8 ? 8 : 0);
			TableManager.insert(stat, DictTaskStat.class, "nce_stat", "other");
		}
		// With these rows the day's target works out to 1.
		assertEquals(1, new DefaultNceTaskStat().todayDo());
		new DefaultNceTaskStat().done();
		// After done, exactly one row for today exists.
		assertEquals(1, TableManager.getCount("date='" + TEDate.getNowString() + "'", DictTaskStat.class, "nce_stat", "other"));
	}

	@Test
	public void newLessonTipAndStreamFindingNoSentenceOfAType() {
		DefaultNceArticle lesson = new DefaultNceArticle();
		// A new lesson's tip is the start of DEFAULT_TIP.
		assertTrue(DefaultNceArticle.DEFAULT_TIP.startsWith(lesson.getTip()));
		lesson.setPath(PathUtils.getNcePath() + "/nce1/Lesson 01.lrc");
		new DefaultNceArticleModel().insertAll(Arrays.asList(lesson));
		List<DefaultNceSentence> sentences = new ArrayList<DefaultNceSentence>();
		for (String text : new String[] {"Lesson one.", "This is my new pen."}) {
			DefaultNceSentence st = new DefaultNceSentence();
			// The sentences use the id that insertAll gave the lesson.
			st.setArticleId(lesson.getId());
			st.setSentence(text);
			sentences.add(st);
		}
		DefaultNceSentenceModel model = new DefaultNceSentenceModel();
		model.insertAll(sentences);
		model.setArticleId(lesson.getId());
		DefaultArticleStream stream = new DefaultArticleStream(model);
		stream.ready();
		stream.first();
		// both are in practice: none is in test (type 1)
		assertNull(stream.findNext(1));
	}

	@Test
	public void lessonWithoutRowShowsSyncError() {
		// No lesson row has id 99, so the game cannot load its sentences and shows the error
		// toast.
		Intent intent = new Intent(mApp, ThumbSort.class).putExtra("EXTRA_TYPE", 1).putExtra("EXTRA_NCE_ARTICLE_ID", 99L);
		Robolectric.buildActivity(ThumbSort.class, intent).setup().pause();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("课文句子同步错误，请重启软件", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void voicePlayerIsReleasedWhenAudioFailsAndWhenGameLeaves() throws Exception {
		File mp3 = writeLesson01();
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Collects each player's shadow in creation order: index 0 is the first tap's player,
		// index 1 the one after.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		Activity book = showBook(openBook1(startShelf()));
		tapRow(book, "Lesson 01");
		ActivityController<ThumbSort> game = Robolectric.buildActivity(ThumbSort.class,
				shadowOf(book).getNextStartedActivity()).setup();
		waitFor(() -> !sentenceOf(game.get()).isEmpty());
		TextView voice = (TextView) game.get().findViewById(R.id.sort_top_panel_voice);

		// an mp3 the player cannot read
		voice.performClick();
		// With no media info registered, the first player cannot read the file. It must end up
		// released, in state END.
		waitFor(() -> players.get(0).getState() == ShadowMediaPlayer.State.END);
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

		// a readable one plays, until the game is left; taps stop and start again once the failed
		// run has ended
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(6000, 0));
		waitFor(() -> {
			// Taps again only while no second player exists. The tap must wait until the failed
			// run has ended, so it is repeated inside the wait.
			if (players.size() < 2) {
				voice.performClick();
			}
			return players.size() > 1 && players.get(1).getState() == ShadowMediaPlayer.State.STARTED;
		});
		// Leaving the game must release the player that is still playing.
		game.pause();
		waitFor(() -> players.get(1).getState() == ShadowMediaPlayer.State.END);
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
	}
}
