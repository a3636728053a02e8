/*
 * Robolectric tests for the lesson player screen, its background PlayerService, the subtitle
 * parsers and subtitle re-encoding. Each test writes its fixture files into the app's folders with
 * write, registers fake audio durations with ShadowMediaPlayer, then drives the Player activity or
 * the service through clicks, touches or Messenger messages. After each action the main looper is
 * idled so posted work runs before the assertions. setUp recreates the dictionary and databases
 * before every test, and tearDown destroys any activity a test stored in mController.
 * mShadowPlayer is filled by a create listener when the code under test builds its MediaPlayer,
 * and tests read playback position and state through it.
 */
package com.brivivo.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivivo.app.db.DBUtils;
import com.brivivo.app.player.GrammarTxtParser;
import com.brivivo.app.player.ISubtitleContent;
import com.brivivo.app.player.LrcParser;
import com.brivivo.app.player.LrcProcess;
import com.brivivo.app.player.LrcView;
import com.brivivo.app.player.Player;
import com.brivivo.app.player.PosRecord;
import com.brivivo.app.player.SrtParser;
import com.brivivo.app.service.PlayerService;
import com.brivivo.app.utils.PathUtils;
import com.brivivo.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	/**
	 * Null until a registered create listener sees the code under test build a MediaPlayer; a test
	 * that reads it before that point fails with a NullPointerException.
	 */
	private ShadowMediaPlayer mShadowPlayer = null;
	/**
	 * Assigned only by tests that build the Player activity; tearDown checks it for null to decide
	 * whether there is an activity to shut down.
	 */
	private ActivityController<Player> mController = null;

	/**
	 * Creates or overwrites dir/name with exactly the given bytes and returns that File. The
	 * folder must already exist, or the FileOutputStream constructor throws.
	 */
	static File write(String dir, String name, byte[] data) throws IOException {
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		return file;
	}

	/**
	 * The app's folders outlive a test: each test starts from empty ones.
	 */
	static void clear(String dir) {
		// listFiles returns null for a folder that does not exist, so this loop needs the folder
		// to be there. Only direct entries are removed; delete returns false for a non-empty
		// subfolder, which then stays.
		for (File file : new File(dir).listFiles()) {
			file.delete();
		}
	}

	/**
	 * What the app's first run leaves: a dictionary (SearchService starts with the app) and the
	 * databases.
	 */
	@Before
	public void setUp() throws IOException {
		appStart();
	}

	/**
	 * Writes a one-line, tab-separated dictionary only when none is present, so a dictionary left
	 * by an earlier test is kept. It is static so it does not depend on a test instance.
	 */
	static void appStart() throws IOException {
		File dict = new File(PathUtils.getDictPath(RuntimeEnvironment.getApplication()), "dict.mdx");
		if (!dict.exists()) {
			write(dict.getParent(), dict.getName(), "hello\tworld\n".getBytes(StandardCharsets.UTF_8));
		}
		DBUtils.initDB();
	}

	@After
	public void tearDown() {
		// Pausing, stopping and destroying in this order takes the activity through its normal
		// shutdown path.
		if (mController != null) {
			// unbinding ends PlayerService's progress thread
			mController.pause().stop().destroy();
		}
	}

	/** The progress reaches the line's start (another test's leftover thread may move the clock a little). */
	private void waitFor(ProgressBar progress, int msec) throws InterruptedException {
		// Polls for at most 100 rounds of 30 ms, about three seconds, idling the looper each
		// round. It stops early once the bar's max is 9000, the duration every test registers, and
		// the progress is near the target; the assertion then reports the actual progress.
		for (int i = 0; i < 100 && !(progress.getMax() == 9000 && near(progress, msec)); i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(progress.getProgress() + " at " + msec, near(progress, msec));
	}

	private static boolean near(ProgressBar progress, int msec) {
		// Half-open window [msec, msec + 500): for a target of 3000, any progress from 3000 to
		// 3499 passes.
		return progress.getProgress() >= msec && progress.getProgress() < msec + 500;
	}

	/** A press at (x0, y0), a move to (x1, y1) and the release there. */
	private static void touch(View view, float x0, float y0, float x1, float y1) {
		// Event times 0, 10 and 20 ms keep down, move and up in order with a shared down time. The
		// final idle runs whatever handlers the gesture posted.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void playerPlaysTheLessonAndFollowsItsLines() throws Exception {
		String dir = PathUtils.getMoviePath();
		clear(dir);
		// Three timed lines at 1 s, 3 s and 6 s; the title tag line carries no time.
		File lrc = write(dir, "lesson.lrc",
				"[ti:Lesson]\n[00:01.00]One\n[00:03.00]Two\n[00:06.00]Three\n".getBytes(StandardCharsets.UTF_8));
		File mp3 = write(dir, "lesson.mp3", new byte[] {0x49, 0x44, 0x33});
		// Gives this path a 9000 ms duration and no preparation delay, so the shadow player can
		// prepare the file immediately.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(9000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> mShadowPlayer = shadow);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Player.class);
		intent.putExtra(Player.EXTRA_LRC_PATH, lrc.getAbsolutePath());
		intent.putExtra(Player.EXTRA_AUDIO_PATH, mp3.getAbsolutePath());
		// setup runs create, start and resume, so the activity binds to PlayerService and sends it
		// both paths.
		mController = Robolectric.buildActivity(Player.class, intent).setup();
		Player player = mController.get();
		shadowOf(Looper.getMainLooper()).idle();

		// the service got the audio and the lines' times: once prepared it plays from the first line
		assertNotNull(mShadowPlayer);
		// 1000 is the first line's start: preparing seeks there before playing.
		assertEquals(1000, mShadowPlayer.getCurrentPositionRaw());
		assertEquals(ShadowMediaPlayer.State.STARTED, mShadowPlayer.getState());
		ProgressBar progress = (ProgressBar) player.findViewById(R.id.player_progress);
		waitFor(progress, 1000);

		// Next jumps to the second line's start, 3000 ms, and keeps playing.
		player.findViewById(R.id.player_next).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.STARTED, mShadowPlayer.getState());
		waitFor(progress, 3000);

		player.findViewById(R.id.player_prev).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(progress, 1000);

		// Play toggles, and playback was running, so this click pauses.
		player.findViewById(R.id.player_play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.PAUSED, mShadowPlayer.getState());

		// dragging the bar to two thirds of the screen plays on from there, on the third line
		float x = player.getResources().getDisplayMetrics().widthPixels * 2f / 3 + 1;
		// With a bar spanning the screen width over 9000 ms, two thirds is 6000 ms, the third
		// line's start. The extra pixel keeps the position at or past 6000 rather than just below
		// it.
		touch(progress, 0, 0, x, 0);
		assertEquals(ShadowMediaPlayer.State.STARTED, mShadowPlayer.getState());
		// index is a private field read by reflection and counts from zero, so 2 is the third
		// line.
		assertEquals(2, (int) ReflectionHelpers.getField(player.findViewById(R.id.player_lrc), "index"));
		waitFor(progress, 6000);

		// a swipe down the lyrics by a line's height moves back one line
		View lrcView = player.findViewById(R.id.player_lrc);
		// Density turns 160 dp into pixels. Dragging from y 10 downward pulls earlier lines into
		// view.
		touch(lrcView, 0, 10, 0, 10 + 160 * player.getResources().getDisplayMetrics().density);
		// Index 1 is the second line, so playback goes back to its start at 3000 ms.
		assertEquals(1, (int) ReflectionHelpers.getField(lrcView, "index"));
		waitFor(progress, 3000);

		// the pager shows its default screen, the lyrics between the two side tabs
		View pager = player.findViewById(R.id.player_tab_panel);
		assertTrue(pager.getWidth() > 0);
		// A scroll offset of exactly one page width means the pager sits on its middle screen.
		assertEquals(pager.getWidth(), pager.getScrollX());

		player.findViewById(R.id.player_subtitle).performClick();
		// The subtitle button hides the lyric view entirely with GONE, not INVISIBLE.
		assertEquals(View.GONE, player.findViewById(R.id.player_lrc).getVisibility());
	}

	@Test
	public void lrcLinesEndWhereTheNextStarts() throws Exception {
		// The input has a BOM, an artist tag, one line with two times, a line at 7000 with no
		// text, and a three-digit fraction.
		File lrc = write(PathUtils.getMoviePath(), "rules.lrc", ("\uFEFF[ar:Someone]\n"
				+ "[00:05.50]Second\n[00:01.00][00:09.25]Again\n[00:07.00]\n[00:12.345]Last\n")
				.getBytes(StandardCharsets.UTF_8));

		List<ISubtitleContent> lines = new LrcParser().parser(lrc.getAbsolutePath()).getSubtitles();

		// Sorted by time the entries are 1000 Again, 5500 Second, 7000 empty, 9250 Again and 12345
		// Last. The empty entry is dropped, but its time still ends "Second" at 7000. Each end is
		// the next start, the last line's end is 0, and 12.345 becomes 12345 ms.
		long[][] times = {{1000, 5500}, {5500, 7000}, {9250, 12345}, {12345, 0}};
		String[] texts = {"Again", "Second", "Again", "Last"};
		assertEquals(4, lines.size());
		for (int i = 0; i < 4; i++) {
			assertEquals(times[i][0], lines.get(i).getStart());
			assertEquals(times[i][1], lines.get(i).getEnd());
			assertEquals(texts[i], lines.get(i).getSubtitle());
		}
	}

	@Test
	public void srtInUtf16BigEndianIsRead() throws Exception {
		String srt = "\uFEFF1\n00:00:01,500 --> 00:00:04,000\nHello there.\n\n"
				+ "2\n00:01:02,000 --> 00:01:03,250\nBye.\n";
		// Encoded in UTF-16BE, the leading BOM becomes the bytes FE FF, so the parser has to
		// detect that encoding.
		File file = write(PathUtils.getTedPath(), "talk.srt", srt.getBytes(StandardCharsets.UTF_16BE));

		List<ISubtitleContent> cues = new SrtParser().parser(file.getAbsolutePath());

		assertEquals(2, cues.size());
		assertEquals(1500, cues.get(0).getStart());
		assertEquals(4000, cues.get(0).getEnd());
		assertEquals("Hello there.", cues.get(0).getSubtitle());
		// 00:01:02,000 is 62 s, which is 62000 ms.
		assertEquals(62000, cues.get(1).getStart());
		assertEquals("Bye.", cues.get(1).getSubtitle());
	}

	@Test
	public void playerWithoutSubtitleFileShowsNoLines() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Player.class);
		// The file is missing and no audio extra is given, so the player starts with no lines and
		// no audio.
		intent.putExtra(Player.EXTRA_LRC_PATH, PathUtils.getMoviePath() + "/missing.lrc");
		mController = Robolectric.buildActivity(Player.class, intent).setup();

		// Next and play must cope with an empty line list; the activity must neither crash nor
		// finish.
		mController.get().findViewById(R.id.player_next).performClick();
		mController.get().findViewById(R.id.player_play).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(mController.get().isFinishing());
	}

	@Test
	public void followWaitShowsInThePlayer() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Player.class);
		intent.putExtra(Player.EXTRA_LRC_PATH, PathUtils.getMoviePath() + "/missing.lrc");
		mController = Robolectric.buildActivity(Player.class, intent).setup();
		// Builds the message PlayerService would send and delivers it straight to the activity's
		// private reply Messenger, without running the service.
		Message msg = Message.obtain(null, PlayerService.RES_UPDATE_WAIT);
		msg.setData(value("WAIT_TIME", 3));
		((Messenger) ReflectionHelpers.getField(mController.get(), "mReplyMsger")).send(msg);
		shadowOf(Looper.getMainLooper()).idle();

		TextView state = mController.get().findViewById(R.id.player_follow_state);
		// The wait count is shown as a bare number.
		assertEquals("3", state.getText().toString());
	}

	@Test
	public void earlierWrappedLineReadsTopDown() {
		LrcView view = new LrcView(RuntimeEnvironment.getApplication());
		// A fixed 480 by 800 layout gives the view a width to wrap text against.
		view.setLayoutParams(new ViewGroup.LayoutParams(480, 800));
		view.layout(0, 0, 480, 800);
		// The assertion looks up the 35 'a's and the five 'b's as separately drawn strings, so it
		// expects the long line to break between them.
		String top = "a".repeat(35);
		view.setSentenceEntities(new ArrayList<>(List.of(new LrcProcess.LrcContent(0, top + "bbbbb"),
				new LrcProcess.LrcContent(1000, "Now"))));
		// With index 1 current, the wrapped line is the earlier line above it.
		view.setIndex(1);
		Map<String, Float> drawn = new HashMap<>();
		// The Canvas subclass records the y of each drawn string instead of painting; a string
		// drawn twice keeps its last y.
		view.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.put(text, y);
			}
		});

		// A smaller y is higher on screen. If either piece was never drawn, get returns null and
		// unboxing it throws.
		assertTrue(drawn.toString(), drawn.get(top) < drawn.get("bbbbb"));
	}

	@Test
	public void positionRecordKeepsItsEntryAndGrammarLineWithoutDotIsKept() throws Exception {
		// The position stored under "lesson" must be read back by a fresh lastRecord call.
		PosRecord.lastRecord(RuntimeEnvironment.getApplication(), "lesson").setPos(1234);
		assertEquals(1234, PosRecord.lastRecord(RuntimeEnvironment.getApplication(), "lesson").getPos());

		File txt = write(PathUtils.getGrammarPath(), "nodot.txt",
				"1. One.\nNo dot here\n".getBytes(StandardCharsets.UTF_8));
		List<ISubtitleContent> lines = new GrammarTxtParser().parser(txt.getAbsolutePath());
		// "1. One." keeps everything from the first dot on: the leading number goes and the dot
		// stays.
		assertEquals(". One.", lines.get(0).getSubtitle());
		// A line with no dot is kept whole.
		assertEquals("No dot here", lines.get(1).getSubtitle());
	}

	private static Bundle value(String key, int value) {
		Bundle data = new Bundle();
		data.putInt(key, value);
		return data;
	}

	/**
	 * Setting replyTo routes the service's answers to from. The idle runs the service's handler
	 * before send returns.
	 */
	private static void send(Messenger to, Messenger from, int what, Bundle data) throws Exception {
		Message msg = Message.obtain(null, what);
		msg.replyTo = from;
		msg.setData(data);
		to.send(msg);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void serviceFollowsFromBeforeTheFirstLineAndStartsAgainAfterStop() throws Exception {
		File mp3 = write(PathUtils.getMoviePath(), "follow.mp3", new byte[] {0x49, 0x44, 0x33});
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(9000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> mShadowPlayer = shadow);
		// The service is only created, and its binder is taken from onBind directly, so no
		// activity is involved.
		ServiceController<PlayerService> controller = Robolectric.buildService(PlayerService.class).create();
		Messenger service = new Messenger(controller.get().onBind(null));
		// Counts the replies by message code. Codes must be below 64, or the handler throws an
		// ArrayIndexOutOfBoundsException.
		int[] got = new int[64];
		// The callback counts the message and always returns true, marking it handled.
		Messenger client = new Messenger(new Handler(Looper.getMainLooper(), m -> ++got[m.what] > 0));
		Bundle audio = new Bundle();
		audio.putString(PlayerService.EXTRA_AUDIO_PATH, mp3.getAbsolutePath());
		// A copy of the audio bundle plus line times at 1000 and 3000 ms.
		Bundle times = new Bundle(audio);
		times.putLongArray(PlayerService.EXTRA_LRC_TIME, new long[] {1000, 3000});
		send(service, client, PlayerService.CMD_PREPARE_AUDIO, times);
		// as on a device, a call that the player's state does not allow is an error
		mShadowPlayer.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);

		// sentence follow from the lead-in before the first line: after the wait it plays that line
		send(service, client, PlayerService.CMD_SET_MODE,
				value("PLAY_MODE", PlayerService.PLAY_MODE_ST_FOLLOW));
		// 900 ms lies in the lead-in before the first line at 1000.
		send(service, client, PlayerService.CMD_SEEK_AUDIO, value("SEEK_VALUE", 900));
		send(service, client, PlayerService.CMD_START_AUDIO, new Bundle());
		// Reaching 1000 shows the wait ended and the service moved to the first line's start.
		TestSupport.waitFor(() -> mShadowPlayer.getCurrentPositionRaw() == 1000);
		assertEquals(1000, mShadowPlayer.getCurrentPositionRaw());
		assertEquals(ShadowMediaPlayer.State.STARTED, mShadowPlayer.getState());

		// On MediaPlayer a stopped player must be prepared again before start. Under EMULATE a bad
		// call is an error, so STARTED here shows the service prepared again on its own.
		send(service, client, PlayerService.CMD_STOP_AUDIO, new Bundle());
		send(service, client, PlayerService.CMD_START_AUDIO, new Bundle());
		assertEquals(ShadowMediaPlayer.State.STARTED, mShadowPlayer.getState());

		// audio without lines prepared during a wait: the service goes on reporting progress
		send(service, client, PlayerService.CMD_SEEK_AUDIO, value("SEEK_VALUE", 900));
		// Starting at 900 in follow mode puts the service back into a wait, which it reports with
		// RES_UPDATE_WAIT more than twice.
		send(service, client, PlayerService.CMD_START_AUDIO, new Bundle());
		TestSupport.waitFor(() -> got[PlayerService.RES_UPDATE_WAIT] > 2);
		// Reset so that only progress reported after the new prepare is counted.
		got[PlayerService.RES_UPDATE_PROGRESS] = 0;
		// This bundle has no line times, so the audio is prepared with no lines.
		send(service, client, PlayerService.CMD_PREPARE_AUDIO, audio);
		send(service, client, PlayerService.CMD_START_AUDIO, new Bundle());
		TestSupport.waitFor(() -> got[PlayerService.RES_UPDATE_PROGRESS] > 0);
		// Destroying first ends the service's work before the final check.
		controller.destroy();
		assertTrue(got[PlayerService.RES_UPDATE_PROGRESS] > 0);
	}

	@Test
	public void subtitleThatCannotBeConvertedIsKept() throws Exception {
		byte[] srt = "1\n00:00:01,000 --> 00:00:02,000\nHi.\n".getBytes(StandardCharsets.UTF_8);
		File file = write(PathUtils.getTedPath(), "full.srt", srt);
		File tmp = new File(file.getPath() + ".tmp");
		// A file that does not exist is not converted and yields false.
		assertFalse(FileUtils.convertToUTF8(file.getPath() + ".gone"));
		// a folder holds the name of the temp copy
		tmp.mkdir();
		// A folder already holds the temp copy's name, so the copy cannot be made.
		assertFalse(FileUtils.convertToUTF8(file.getPath()));
		tmp.delete();
		// the disk is full
		Files.createSymbolicLink(tmp.toPath(), Paths.get("/dev/full"));
		assertFalse(FileUtils.convertToUTF8(file.getPath()));
		// After every failure the original bytes must be unchanged.
		assertArrayEquals(srt, Files.readAllBytes(file.toPath()));
	}
}
