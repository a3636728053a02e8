/*
 * Robolectric tests that drive the settings, feedback, upgrade, home goal, reader, dictionary and
 * dialog screens through their own views. Each test builds an activity, clicks real buttons, then
 * reads back what the click caused: the next started activity intent, the latest dialog or toast,
 * or values stored through SettingUtils, PathUtils, ConfigInfoManager and the notification
 * manager. Started activities are not launched automatically; a test rebuilds them from the
 * recorded intent when it needs them. setUp stores the application context and initializes the
 * databases before each test.
 */
package com.brivivo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivo.app.activities.AppAbout;
import com.brivivo.app.activities.AppSetting;
import com.brivivo.app.activities.AppUpgrade;
import com.brivivo.app.activities.Dict;
import com.brivivo.app.activities.MainActivity;
import com.brivivo.app.activities.Reader;
import com.brivivo.app.activities.SettingBug;
import com.brivivo.app.activities.SettingDict;
import com.brivivo.app.activities.SettingGrammar;
import com.brivivo.app.activities.SettingHelp;
import com.brivivo.app.activities.SettingNce;
import com.brivivo.app.activities.SettingNotify;
import com.brivivo.app.config.ConfigInfoManager;
import com.brivivo.app.config.DictConfigInfo;
import com.brivivo.app.db.DBUtils;
import com.brivivo.app.search.MdxDict;
import com.brivivo.app.utils.PathUtils;
import com.brivivo.app.utils.SettingUtils;
import com.brivivo.app.utils.TEDate;
import com.brivivo.app.view.AppDialog;
import com.brivivo.app.view.DragListView;
import com.brivivo.app.view.HomeMessageView;
import com.brivivo.app.view.PathDialog;
import com.brivivo.app.view.PopupMenu;
import com.brivivo.thumb.record.HomeMessageRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings, feedback, upgrade, the home goal message, reader and dictionary overview, driven
 * through the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		DBUtils.initDB();
	}

	@Test
	public void settingsButtonOpensSettingsWhoseRowsOpenTheirScreens() {
		// The home screen's settings button must start AppSetting. The intent is only recorded, so
		// the next step builds the activity from it.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.nav_btn_setting).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(AppSetting.class.getName(), intent.getComponent().getClassName());

		Activity setting = Robolectric.buildActivity(AppSetting.class, intent).setup().get();
		// rows and screens are parallel arrays: the row at each index must open the screen at the
		// same index.
		int[] rows = {R.id.setting_thumbdict_enter, R.id.setting_grammar_enter, R.id.setting_nce_enter,
				R.id.setting_notify_enter, R.id.setting_about_enter, R.id.setting_bug_enter, R.id.setting_help_enter};
		@SuppressWarnings("unchecked")
		Class<? extends Activity>[] screens = new Class[] {SettingDict.class, SettingGrammar.class, SettingNce.class,
				SettingNotify.class, AppAbout.class, SettingBug.class, SettingHelp.class};
		for (int i = 0; i < rows.length; i++) {
			setting.findViewById(rows[i]).performClick();
			// Each getNextStartedActivity call takes one recorded intent, so each row's intent is
			// checked right after its click.
			Intent next = shadowOf(setting).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// each screen opens with its own layout
			Robolectric.buildActivity(screens[i], next).setup();
		}
		// The back button finishes the settings screen.
		setting.findViewById(R.id.setting_back).performClick();
		assertTrue(setting.isFinishing());
	}

	@Test
	public void dictModeAndWordCountAreStoredWhereTheGameReadsThem() {
		Activity page = Robolectric.buildActivity(SettingDict.class).setup().get();
		// opening the screen keeps the game's default, 拇指模式
		assertEquals(1, SettingUtils.getInt(context, SettingUtils.DICT_MODE_KEY, 1));
		// The default passed to getInt is 1, so reading 0 proves the value was written.
		page.findViewById(R.id.setting_thumbdict_simple_text_view).performClick();
		assertEquals(0, SettingUtils.getInt(context, SettingUtils.DICT_MODE_KEY, 1));
		page.findViewById(R.id.setting_thumbdict_thumb_text_view).performClick();
		// Here the default is 0, so reading 1 proves the thumb mode was stored again.
		assertEquals(1, SettingUtils.getInt(context, SettingUtils.DICT_MODE_KEY, 0));

		page.findViewById(R.id.setting_thumbdict_word_count_text_view).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText edit = (EditText) dialog.findViewById(R.id.setting_word_count_dialog_edit);
		TextView title = (TextView) dialog.findViewById(R.id.setting_word_count_dialog_title);
		// 17 is above the allowed 4–16. The title shows the error, and the dialog stays open.
		edit.setText("17");
		dialog.findViewById(R.id.setting_word_count_dialog_submit).performClick();
		assertEquals("单词数必须为4-16", title.getText().toString());
		assertTrue(dialog.isShowing());

		// 16, the upper bound, is accepted and closes the dialog.
		edit.setText("16");
		dialog.findViewById(R.id.setting_word_count_dialog_submit).performClick();
		assertFalse(dialog.isShowing());
		// With a default of 4, reading 16 proves the count was stored.
		assertEquals(16, SettingUtils.getInt(context, SettingUtils.DICT_COUNT_KEY, 4));
	}

	@Test
	public void dictFolderChosenInPathDialogIsSaved() {
		// The folder must exist so that the path dialog lists it.
		File folder = new File(Environment.getExternalStorageDirectory(), "MyDicts");
		folder.mkdirs();
		Activity page = Robolectric.buildActivity(SettingDict.class).setup().get();
		page.findViewById(R.id.setting_thumbdict_path_linear).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.path_dialog_layout_list);
		ListAdapter adapter = list.getAdapter();
		View row = null;
		// The search starts at 1 because row 0 is the ".." row. If MyDicts is not found, row stays
		// null and the click below throws.
		for (int i = 1; i < adapter.getCount() && row == null; i++) {
			View v = adapter.getView(i, null, list);
			if ("MyDicts".equals(((TextView) v.findViewById(R.id.path_dialog_layout_item_name)).getText().toString()))
				row = v;
		}
		row.findViewById(R.id.path_dialog_layout_item_select).performClick();
		dialog.findViewById(R.id.path_dialog_layout_submit).performClick();

		// The chosen folder becomes the dictionary path and is shown on the page.
		assertEquals(folder.getAbsolutePath(), PathUtils.getDictPath(context));
		assertEquals(folder.getAbsolutePath(),
				((TextView) page.findViewById(R.id.setting_thumbdict_path_text_view)).getText().toString());
	}

	@Test
	public void draggedOrderAndSwitchedOffDictionaryAreSaved() throws Exception {
		// Two empty dictionary files, so the sort dialog has at least two rows to reorder.
		for (String name : new String[] {"alpha.mdx", "beta.mdx"}) {
			new FileOutputStream(new File(PathUtils.getDictPath(context), name)).close();
		}
		Activity page = Robolectric.buildActivity(SettingDict.class).setup().get();
		page.findViewById(R.id.setting_thumbdict_position_linear).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Runs posted work so the list has its rows before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		DragListView list = (DragListView) dialog.findViewById(R.id.setting_dict_sort_list);
		List<MdxDict> shown = PathUtils.getMdxs(context);
		assertTrue(shown.size() >= 2);
		String first = shown.get(0).getName();
		String second = shown.get(1).getName();

		// drag the first row one row down
		View row = list.getChildAt(0);
		// The drag starts in the centre of the first row.
		float x = row.getWidth() / 2f;
		float y = row.getHeight() / 2f;
		// Down, half a row down, a full row down, then up: a drag of exactly one row's height
		// swaps the first two rows.
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		touch(list, MotionEvent.ACTION_MOVE, x, y + row.getHeight() / 2f);
		touch(list, MotionEvent.ACTION_MOVE, x, y + row.getHeight());
		touch(list, MotionEvent.ACTION_UP, x, y + row.getHeight());
		assertEquals(second, shown.get(0).getName());
		assertEquals(first, shown.get(1).getName());

		// switch the dictionary now first off
		shadowOf(Looper.getMainLooper()).idle();
		// Switches off the row now at the top, which is the dictionary that was second.
		list.getChildAt(0).findViewById(R.id.setting_dict_sort_item_active).performClick();
		dialog.findViewById(R.id.setting_dict_sort_submit).performClick();

		// Reads the saved order and the switches back from the config store, not from the dialog.
		DictConfigInfo stored = new DictConfigInfo();
		ConfigInfoManager.readConfig(stored);
		assertEquals(second, stored.getDicts().get(0).getName());
		assertFalse(stored.getDicts().get(0).isActive());
		assertEquals(first, stored.getDicts().get(1).getName());
		assertTrue(stored.getDicts().get(1).isActive());
	}

	@Test
	public void nceModeIsStoredUnderTheKeyTheLessonsRead() {
		Activity page = Robolectric.buildActivity(SettingNce.class).setup().get();
		// A default of 1 means reading 0 proves the simple mode was stored under NCE_MODE_KEY.
		page.findViewById(R.id.setting_nce_simple_text_view).performClick();
		assertEquals(0, SettingUtils.getInt(context, SettingUtils.NCE_MODE_KEY, 1));
	}

	@Test
	public void notifySwitchDecidesWhetherTheHomeScreenPostsTheNotification() {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Robolectric.buildActivity(MainActivity.class).setup();
		// With the switch at its default, starting the home screen posts exactly one notification.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());

		Activity page = Robolectric.buildActivity(SettingNotify.class).setup().get();
		CompoundButton sw = (CompoundButton) page.findViewById(R.id.setting_notify_layout_switch);
		assertTrue(sw.isChecked());
		sw.performClick();
		// The key defaults to true, so reading false proves that turning the switch off was
		// stored.
		assertFalse(SettingUtils.getBoolean(context, "setting_notify", true));
		// off: the next start takes the shown one away and posts none
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(0, shadowOf(nm).getAllNotifications().size());

		// Switched on again, the next start posts the notification again.
		sw.performClick();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void bugReportRefusesEmptyTextAndSendsTextThroughChooser() {
		Activity page = Robolectric.buildActivity(SettingBug.class).setup().get();
		// An empty report starts nothing and only shows a toast.
		page.findViewById(R.id.setting_bug_submit_btn).performClick();
		assertNull(shadowOf(page).getNextStartedActivity());
		assertEquals("请填写问题或反馈内容", ShadowToast.getTextOfLatestToast());

		((EditText) page.findViewById(R.id.setting_bug_content_edit_text)).setText("crash on start");
		page.findViewById(R.id.setting_bug_submit_btn).performClick();
		// The report goes out through a chooser that wraps an ACTION_SEND intent carrying the
		// text.
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("crash on start", send.getStringExtra(Intent.EXTRA_TEXT));

		// Returning RESULT_OK from the chooser brings up the thanks dialog.
		shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, null);
		Dialog thanks = ShadowDialog.getLatestDialog();
		assertEquals("提交成功！感谢您对我们的大力支持！",
				((TextView) thanks.findViewById(R.id.app_dialog_content)).getText().toString());
		// Confirming the thanks dialog closes the feedback screen.
		thanks.findViewById(R.id.app_dialog_positive_btn).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void upgradeFromHomeShowsTheChangeLog() throws Exception {
		// The change log is read from this file, and the dialog shows its text as is.
		File log = new File(PathUtils.getCachePath(), "upgrade.txt");
		FileOutputStream out = new FileOutputStream(log);
		out.write("1.1: 修复查词".getBytes("UTF-8"));
		out.close();
		// FROM set to HOME makes the screen show the change log in a dialog at once.
		Intent intent = new Intent(context, AppUpgrade.class).putExtra("APK_PATH", "x.apk")
				.putExtra("LOG_PATH", log.getPath()).putExtra("FROM", "HOME");
		Activity page = Robolectric.buildActivity(AppUpgrade.class, intent).setup().get();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("1.1: 修复查词", ((TextView) dialog.findViewById(R.id.app_dialog_content)).getText().toString());
		// Declining closes the upgrade screen.
		dialog.findViewById(R.id.app_dialog_negative_btn).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void goalMessageEditedOnHomeIsSavedWithItsDate() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HomeMessageView home = (HomeMessageView) main.findViewById(R.id.home_message_control_view);
		TextView text = (TextView) home.findViewById(R.id.home_message_text_view);

		// Two goals are saved in turn, so the second must replace the first in the view and in
		// storage.
		for (String goal : new String[] {"每天十句", "每天二十句"}) {
			text.performClick();
			Dialog detail = ShadowDialog.getLatestDialog();
			((EditText) detail.findViewById(R.id.message_detail_content_edit_text)).setText(goal);
			// Cancelling the detail dialog still keeps the edited text.
			detail.cancel();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(goal, text.getText().toString());

			// read back as the home panel loads it
			HomeMessageView again = new HomeMessageView(main);
			// A fresh view loaded the way the home panel loads it must show the last goal, with a
			// record dated today.
			HomeMessageView.loadOneMessage(again);
			assertEquals(goal, again.getMessage().toString());
			assertTrue(TEDate.isToday(((HomeMessageRecord) again.getTag()).getDate()));
		}

		// The add button opens an input dialog.
		home.findViewById(R.id.home_message_add_text_view).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.app_input_dialog_edit_text));
	}

	@Test
	public void readerAndDictBackImagesClose() {
		Activity reader = Robolectric.buildActivity(Reader.class).setup().get();
		reader.findViewById(R.id.reader_back_image_view).performClick();
		assertTrue(reader.isFinishing());

		Activity dict = Robolectric.buildActivity(Dict.class).setup().get();
		// The status bar total is filled in when the dictionary screen opens; only its prefix is
		// checked.
		assertTrue(((TextView) dict.findViewById(R.id.dict_status_bar_total)).getText().toString().startsWith("已掌握"));
		dict.findViewById(R.id.dict_layout_back).performClick();
		assertTrue(dict.isFinishing());
	}

	@Test
	public void progressDialogAndPopupMenuCloseFromTheirButtons() {
		// Records callbacks in order, so the final check proves both fired, once each, in
		// sequence.
		final List<String> calls = new ArrayList<String>();
		AppDialog dialog = new AppDialog(context, AppDialog.TYPE_PROGRESS);
		dialog.setListener(new AppDialog.AppDialogListener() {
			public void onYes() {
			}

			public void onNo() {
			}

			public void onCancel() {
				calls.add("cancel");
			}
		});
		dialog.setCancelName("取消");
		dialog.show();
		// The cancel button calls onCancel and closes the progress dialog.
		dialog.findViewById(R.id.app_progress_dialog_cancel_btn).performClick();
		assertFalse(dialog.isShowing());

		PopupMenu menu = new PopupMenu(context);
		menu.setTitle("复制");
		TextView item = new TextView(context);
		menu.addView(item, new View.OnClickListener() {
			public void onClick(View v) {
				calls.add("item");
			}
		});
		menu.show();
		// Clicking an added item runs its listener and closes the menu.
		item.performClick();
		assertFalse(menu.isShowing());
		assertEquals("[cancel, item]", calls.toString());
	}

	/**
	 * Down time and event time are both the current uptime. The event is recycled once dispatched.
	 */
	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(ev);
		ev.recycle();
	}

	@Test
	public void pathDialogOpenedAgainStartsAnewAndGoesUpToTheRoot() {
		File storage = Environment.getExternalStorageDirectory();
		new File(storage, "MyDicts").mkdirs();
		Activity page = Robolectric.buildActivity(SettingDict.class).setup().get();
		// One PathDialog is opened twice, to show that reopening clears the earlier choice.
		PathDialog paths = new PathDialog();
		paths.openDirPathDialog(page, "选择路径", null);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.path_dialog_layout_list);
		// Row 1 is the first folder after "..".
		list.getAdapter().getView(1, null, list).findViewById(R.id.path_dialog_layout_item_select).performClick();
		paths.openDirPathDialog(page, "选择路径", null);
		assertNull(paths.getSelectFile());

		// ".." goes up one folder at a time, and at the root stays there
		ListView again = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.path_dialog_layout_list);
		String name = null;
		// Walks from external storage up to the root, clicking ".." once per level.
		for (File f = storage; f != null; f = f.getParentFile()) {
			again.getAdapter().getView(0, null, again).findViewById(R.id.path_dialog_layout_item_name).performClick();
			// Slashes around every name let contains match whole names only.
			String names = "/";
			for (int i = 1; i < again.getAdapter().getCount(); i++)
				names += ((TextView) again.getAdapter().getView(i, null, again).findViewById(R.id.path_dialog_layout_item_name)).getText() + "/";
			// Each click shows f's parent, which must list f. At the root getParentFile is null,
			// so the name from the step before is kept; it must still be listed, which shows ".."
			// at the root stays where it is.
			name = f.getParentFile() == null ? name : f.getName();
			assertTrue(names, names.contains("/" + name + "/"));
		}
	}
}
