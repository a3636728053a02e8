/*
 * Robolectric test of start-up from the launcher intent: it clears the app folder, runs the splash
 * activity and waits for its timer to start MainActivity. It then drives the home screen through
 * the notification's button and new intents. The show helper renders each screen and lists its
 * texts.
 */
package com.brivivo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivivo.app.activities.AppStartActivity;
import com.brivivo.app.activities.MainActivity;
import com.brivivo.app.utils.PathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start: the launcher intent opens the splash, which makes the app folders, unpacks
 * data.zip on first run and opens MainActivity on its home panel after its 1 s timer. Each screen
 * is saved as a PNG under the build folder (screens.dir) and its visible texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherIntentOpensHomePanel() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull(launch);
		// Removing the app folder makes this a first run, so the splash has to create the folders
		// and unpack again.
		TestSupport.deleteTree(new File(PathUtils.getAppPath()), true);

		// setup runs the activity from create through resume, and show then idles the main looper
		// before the file checks.
		Activity start = Robolectric.buildActivity(AppStartActivity.class, launch).setup().get();
		show(start, "app_start");
		assertTrue(new File(PathUtils.getGrammarPath(), "grammar.txt").isFile());
		assertTrue(new File(PathUtils.getDBPath(), "storage.db").isFile());

		// The timer's thread starts MainActivity after one second.
		Intent next = null;
		// Real time is polled because the timer runs on its own thread: every 100 ms the main
		// looper is idled so posted work runs, for up to 10 s.
		for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(start).getNextStartedActivity();
		}
		assertNotNull(next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());

		// The captured intent goes to a new controller, since Robolectric only records the started
		// activity.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, next).setup();
		Activity main = home.get();
		show(main, "home");
		assertEquals(View.VISIBLE, main.findViewById(R.id.home_center_panel).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.home_repeat_panel).getVisibility());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());

		// the notification's 复习 brings the running home screen up on its review tab
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		// apply inflates the notification's RemoteViews so its button can be clicked, and the
		// application shadow records the intent it starts.
		notification.contentView.apply(app, null).findViewById(R.id.notification_control_sort).performClick();
		Intent review = shadowOf(app).getNextStartedActivity();
		// newIntent hands the intent to the running MainActivity instead of building another one.
		home.newIntent(review);
		assertEquals(View.VISIBLE, main.findViewById(R.id.home_repeat_panel).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.home_center_panel).getVisibility());
		// an intent without a tab, as back from a search result sends, leaves the tab as it is
		home.newIntent(new Intent(app, MainActivity.class));
		assertEquals(View.VISIBLE, main.findViewById(R.id.home_repeat_panel).getVisibility());
	}

	private static void show(Activity activity, String name) throws Exception {
		// Idles first so pending layout and posted work are done before drawing.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView().getRootView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The screens.dir system property picks the folder; otherwise files go to target/screens
		// under the working directory.
		File out = new File(System.getProperty("screens.dir", "target/screens"), name + ".png");
		out.getParentFile().mkdirs();
		try (OutputStream os = new FileOutputStream(out)) {
			// PNG is lossless, so quality 100 has no effect, and compress returns false when
			// writing fails.
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
		}
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("== " + name + " (" + out + ")" + texts);
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// An invisible or gone view hides its whole subtree, so its texts are skipped.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Texts are added depth first in child order, each on its own indented line, and empty
		// ones are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append("\n  ").append(((TextView) view).getText());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
		}
	}
}
