/*
 * Tests the Movie and Ted screens over lesson files written into their folders. setUp calls
 * PlayerTest helpers to start the app and empty both folders. Each screen scans its folder in an
 * AsyncTask, so waitForList lets the task post its adapter before rows are read. The screens are
 * opened the way the home cards open them, by drawing the card's animation. Played counts and
 * stored lessons are checked in the storage database.
 */
package com.brivivo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivo.app.activities.MainActivity;
import com.brivivo.app.activities.Movie;
import com.brivivo.app.activities.Ted;
import com.brivivo.app.db.Database;
import com.brivivo.app.player.Player;
import com.brivivo.app.utils.PathUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MovieTedTest {

	@Before
	public void setUp() throws Exception {
		PlayerTest.appStart();
		PlayerTest.clear(PathUtils.getMoviePath());
		PlayerTest.clear(PathUtils.getTedPath());
	}

	/**
	 * Lets the scan's AsyncTask finish and post its result.
	 */
	private static void waitForList(ListView list) throws InterruptedException {
		// Polls up to 100 times, sleeping 30 ms of real time and then running the main-looper
		// tasks. It returns silently on timeout, so a missing adapter shows up only when the
		// caller reads it.
		for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The home screen's card: its scale animation, once drawn, posts the opening of the screen. */
	private static Intent fromHomeCard(int card, Class<?> screen) {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Only a DOWN event at (0,0) is sent. That is enough to start the card's scale animation.
		main.findViewById(card).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		View root = main.getWindow().getDecorView();
		// The animation runs only when the view tree is drawn, so the decor view is drawn into a
		// bitmap of its own size. idle then runs the posted start of the screen.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void movieListsLessonsByNameAndPlaysOne() throws Exception {
		String dir = PathUtils.getMoviePath();
		byte[] lrc = "[00:01.00]Hi\n".getBytes(StandardCharsets.UTF_8);
		PlayerTest.write(dir, "b.lrc", lrc);
		// a.lrc is written after b.lrc but must be listed first, so the rows follow the names, not
		// the order the files were written.
		PlayerTest.write(dir, "a.lrc", lrc);
		// Only lesson a gets an audio file. Each row comes from an lrc file, so the mp3 adds no
		// row.
		PlayerTest.write(dir, "a.mp3", new byte[] {1});

		Activity movie = Robolectric.buildActivity(Movie.class, fromHomeCard(R.id.card_movie, Movie.class)).setup().get();
		ListView list = (ListView) movie.findViewById(R.id.movie_list_view);
		waitForList(list);

		assertEquals(2, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("a", text(first, R.id.movie_list_item_name));
		assertEquals("b", text(row(list, 1), R.id.movie_list_item_name));
		// The play button shows the stored play count, which is zero for a new lesson.
		assertEquals("播放（0）", text(first, R.id.movie_list_item_play));

		first.findViewById(R.id.movie_list_item_play).performClick();
		Intent play = shadowOf(movie).getNextStartedActivity();
		assertEquals(Player.class.getName(), play.getComponent().getClassName());
		// Both extras carry absolute paths that pair the lesson's lrc with its mp3 of the same
		// name.
		assertEquals(new File(dir, "a.lrc").getAbsolutePath(), play.getStringExtra(Player.EXTRA_LRC_PATH));
		assertEquals(new File(dir, "a.mp3").getAbsolutePath(), play.getStringExtra(Player.EXTRA_AUDIO_PATH));

		// the play count is stored on its own thread
		int plays = 0;
		// The count is written on another thread. The row is read again every 30 ms, up to 100
		// times, until ptimes leaves zero.
		for (int i = 0; i < 100 && plays == 0; i++) {
			Thread.sleep(30);
			Cursor c = new Database("storage", "movie_articles").query(new String[] {"ptimes"}, "path=?",
					new String[] {new File(dir, "a.lrc").getAbsolutePath()});
			c.moveToFirst();
			plays = c.getInt(0);
			c.close();
		}
		assertEquals(1, plays);
	}

	@Test
	public void tedShowsLocalRecentAndOnlineTabs() throws Exception {
		byte[] srt = "1\n00:00:01,000 --> 00:00:02,000\nHi.\n".getBytes(StandardCharsets.UTF_8);
		PlayerTest.write(PathUtils.getTedPath(), "zebra.srt", srt);
		PlayerTest.write(PathUtils.getTedPath(), "apple.srt", srt);
		ContentValues talk = new ContentValues();
		talk.put("title", "Online talk");
		talk.put("con_link", "http://example.com/talk");
		// A row in ted_online is what the online tab lists. The local files do not appear there.
		new Database("storage", "ted_online").insert(talk);

		Activity ted = Robolectric.buildActivity(Ted.class, fromHomeCard(R.id.card_ted, Ted.class)).setup().get();
		ListView list = (ListView) ted.findViewById(R.id.ted_list_view);
		waitForList(list);

		// position 0 of the list is its header; the adapter's own rows follow
		ListAdapter adapter = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		ted.findViewById(R.id.ted_tab_local).performClick();
		// apple is written after zebra yet comes first, so the local tab sorts by name.
		assertEquals("apple", text(adapter.getView(0, null, list), R.id.ted_list_item_name));

		ted.findViewById(R.id.ted_tab_online).performClick();
		assertEquals(1, adapter.getCount());
		View online = adapter.getView(0, null, list);
		assertEquals("Online talk", text(online, R.id.ted_list_item_name));
		// An online talk offers 下载 where a local one offers play.
		assertEquals("下载", text(online, R.id.ted_list_item_play));

		ted.findViewById(R.id.ted_tab_recent).performClick();
		// The recent tab shows two rows here, the same number as the local files.
		assertEquals(2, adapter.getCount());
	}

	@Test
	public void emptyFoldersShowEmptyLists() throws Exception {
		Activity movie = Robolectric.buildActivity(Movie.class).setup().get();
		Activity ted = Robolectric.buildActivity(Ted.class).setup().get();
		// There is no adapter to wait for, so the test gives the scans a fixed 20 rounds of 30 ms
		// and idling before it checks.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// An empty movie folder leaves the list with no adapter at all.
		assertNull(((ListView) movie.findViewById(R.id.movie_list_view)).getAdapter());

		// the online tab still opens, and the local tab after it
		ted.findViewById(R.id.ted_tab_online).performClick();
		ted.findViewById(R.id.ted_tab_local).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The Ted list, by contrast, gets an adapter after the tabs are tapped, and it is empty.
		assertTrue(((ListView) ted.findViewById(R.id.ted_list_view)).getAdapter().isEmpty());
	}

	@Test
	public void tedTabsTappedWhileTheListLoadsThenItShows() throws Exception {
		byte[] srt = "1\n00:00:01,000 --> 00:00:02,000\nHi.\n".getBytes(StandardCharsets.UTF_8);
		PlayerTest.write(PathUtils.getTedPath(), "zebra.srt", srt);
		PlayerTest.write(PathUtils.getTedPath(), "apple.srt", srt);
		// the scan is done at once; the list it brings comes with the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Only created, not started or resumed, so the tabs below are tapped before the list has
		// come.
		Activity ted = Robolectric.buildActivity(Ted.class).create().get();
		ted.findViewById(R.id.ted_tab_recent).performClick();
		ted.findViewById(R.id.ted_tab_local).performClick();
		ListView list = (ListView) ted.findViewById(R.id.ted_list_view);
		waitForList(list);
		// The header is not a lesson, so it is subtracted. This leaves the two srt files.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
	}

	@Test
	public void movieAddedAfterStoredOnesGetsItsRow() throws Exception {
		String dir = PathUtils.getMoviePath();
		byte[] lrc = "[00:01.00]Hi\n".getBytes(StandardCharsets.UTF_8);
		PlayerTest.write(dir, "m1.lrc", lrc);
		// Each new Movie screen rescans the folder and stores any lesson it finds that is new.
		waitForList((ListView) Robolectric.buildActivity(Movie.class).setup().get().findViewById(R.id.movie_list_view));
		PlayerTest.write(dir, "m2.lrc", lrc);
		waitForList((ListView) Robolectric.buildActivity(Movie.class).setup().get().findViewById(R.id.movie_list_view));
		// and one named before them leaves theirs single
		PlayerTest.write(dir, "m0.lrc", lrc);
		waitForList((ListView) Robolectric.buildActivity(Movie.class).setup().get().findViewById(R.id.movie_list_view));
		for (String name : new String[] {"m2.lrc", "m1.lrc"}) {
			Cursor c = new Database("storage", "movie_articles").query(new String[] {"id"}, "path=?",
					new String[] {new File(dir, name).getAbsolutePath()});
			assertEquals(name, 1, c.getCount());
			c.close();
		}
	}
}
