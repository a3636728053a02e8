/*
 * Splash screen that prepares storage and then hands off to MainActivity. onCreate binds
 * SearchService through AppApplication; an ACTION_FLOAT launch finishes at once with no UI, and
 * any other launch registers InitHandler's Messenger for the engine status. onStart checks
 * external storage, records version info, creates working directories (unpacking a bundled data
 * zip the first time) and opens the database, then schedules the redirect. Engine replies show in
 * the tip view; the OK, failed and no-dictionary results each schedule a redirect one second
 * later.
 */
package com.brivivo.app.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.storage.StorageManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivo.app.R;
import com.brivivo.app.db.DBUtils;
import com.brivivo.app.service.SearchService;
import com.brivivo.app.utils.PathUtils;
import com.brivivo.app.utils.VersionUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class AppStartActivity extends Activity {

	/**
	 * Subfolders of the app path; if any is missing, the bundled data archive is unpacked.
	 */
	private final String[] INIT_DIRECTORIES = { "Nce", "Ted", "Movie",
			"Grammar" };
	/**
	 * Sent to MainActivity as EXTRA_EXPIRE_COUNT; nothing here changes it from 0.
	 */
	private int expiredCount = 0;

	public final static String ACTION_FLOAT = "FLOAT";

	private TextView mAnnounceView;
	/**
	 * Built with the activity on the main thread, so the engine replies are handled on the main
	 * thread.
	 */
	private Messenger mInitMessenger = new Messenger(new InitHandler());
	private TextView mStatusTipView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		((AppApplication) getApplication()).bindSearchService();
		// A float launch only needs the binding, so it skips the splash UI.
		if (intent.getAction().equals(ACTION_FLOAT)) {
			finish();
			return;
		}
		View view = View.inflate(this, R.layout.app_start, null);
		setContentView(view);

		mAnnounceView = (TextView) findViewById(R.id.appstart_announcement);
		mAnnounceView.setText(Html.fromHtml("版权@ 青木团队出品"));
		mStatusTipView = (TextView) findViewById(R.id.appstart_tip);
		mStatusTipView.setVisibility(View.GONE);
		// InitHandler 接收词典引擎的初始化状态
		AppApplication.setInitMsger(mInitMessenger);

	}

	protected void onStart() {
		super.onStart();

		StorageManager sm = (StorageManager) getSystemService(STORAGE_SERVICE);
		try {
			String state = Environment.getExternalStorageState();
			// A missing card only shows a warning; startup continues.
			if (!(state.equals(Environment.MEDIA_MOUNTED))) {
				Toast.makeText(this, "SD未加载，无法启动程序，请稍后重试！", Toast.LENGTH_LONG)
						.show();
			}
		} catch (IllegalArgumentException ie) {
			ie.printStackTrace();
		}

		VersionUtils.storeVersionInfo(this); // 检查版本信息
		checkInitDirectory();
		if (!DBUtils.initDB())
			Toast.makeText(this, "外置存储设备无法使用", Toast.LENGTH_SHORT).show();

		// Schedules the redirect without waiting for the engine; initStatus schedules its own once
		// a final result arrives.
		initFinished();
	}

	private void initStatus(Message msg) {
		Log.i("AppStartActivity", "initStatus");
		Bundle bundle = msg.getData();
		String status = bundle.getString(SearchService.KEY_ENGINE_INIT_STATUS);
		mStatusTipView.setText(status);
		mStatusTipView.setVisibility(View.VISIBLE);
		Log.i("AppStartActivity", status);
		int result = bundle.getInt(SearchService.KEY_ENGINE_INIT_RESULT);
		// OK, failed and no dictionary all end initialisation the same way; any other code only
		// updates the tip text.
		if (result == SearchService.VALUE_ENGINE_INIT_OK)
			initFinished();
		else if (result == SearchService.VALUE_ENGINE_INIT_FAILED)
			initFinished();
		else if (result == SearchService.VALUE_ENGINE_INIT_NO_DICT)
			initFinished();
	}

	private void initFinished() {
		// Each call creates a new Timer, whose thread runs redirectTo after 1000 ms.
		new Timer().schedule(new TimerTask() {

			@Override
			public void run() {
				redirectTo();

			}
		}, 1000);
	}

	private final void redirectTo() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("EXTRA_EXPIRE_COUNT", this.expiredCount);
		startActivity(intent);
		overridePendingTransition(R.anim.enter_from_right_anim,
				R.anim.exit_to_left_anim);
		finish();
	}

	private void checkInitDirectory() {

		// Set when any init directory had to be created, which is taken as a first run needing the
		// bundled data.
		boolean createdFileZero = false;

		String path = PathUtils.getAppPath();
		for (int i = 0; i < INIT_DIRECTORIES.length; i++) {
			final String p = path + "/" + INIT_DIRECTORIES[i];
			File f = new File(p);
			if (!f.exists()) {
				f.mkdirs();
				createdFileZero = true;
			}
		}

		PathUtils.getCachePath();
		PathUtils.getDictPath(this);

		PathUtils.getDBPath();

		PathUtils.getConfigPath();

		if (!createdFileZero)
			return;

		// The archive is first copied out of the assets to a real file, because ZipFile opens
		// files on disk.
		final String dataPth = PathUtils.getDataPath() + "/data.zip";

		copyFromAsset("data/data.zip", dataPth);

		ZipFile zf = null;
		try {
			zf = new ZipFile(new File(dataPth));
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (zf == null)
			return;

		String appPath = PathUtils.getAppPath();
		String paths = null;
		ZipEntry entry = null;
		InputStream in = null;
		Enumeration<?> zipEnum = zf.entries();
		while (zipEnum.hasMoreElements()) {
			entry = (ZipEntry) zipEnum.nextElement();
			// Directory entries are skipped; checkDir creates their folders from the file paths
			// instead.
			if (!entry.isDirectory()) {
				// 文件
				try {
					in = zf.getInputStream(entry);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Log.i("", "NAME:" + entry.getName());
				// Each entry lands under the app path by its relative name, e.g. x/y.dat becomes
				// appPath/x/y.dat; its parent folders are made first.
				paths = appPath + "/" + entry.getName();
				checkDir(paths);
				copyFile(paths, in);
			}
		}

		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			zf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The copied archive is removed once its entries are extracted.
		File file = new File(dataPth);
		if (file.exists())
			file.delete();

	}

	private void checkDir(String path) {
		// The path must contain a slash; everything before the last one is the parent, e.g.
		// /a/b/c.txt gives /a/b.
		int slashIndex = path.lastIndexOf("/");
		String dirPath = path.substring(0, slashIndex);
		File f = new File(dirPath);
		if (!f.exists()) {
			f.mkdirs();
		}

	}

	/**
	 * Overwrites the file at path with the rest of in, 1 KB at a time; the input stream is left
	 * open for the caller.
	 */
	private void copyFile(String path, InputStream in) {
		File f = new File(path);
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(path);
			byte[] buffer = new byte[1024];
			int length = -1;
			// read returns -1 at end of stream, which ends the loop.
			while ((length = in.read(buffer)) > 0) {
				fout.write(buffer, 0, length);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Copies an asset, named relative to the assets folder, to toPath, creating its parent folders
	 * and replacing any old content; errors are only printed.
	 */
	private void copyFromAsset(String fromPath, String toPath) {

		// 包含文件路径
		int slashIndex = toPath.lastIndexOf("/");
		String dirPath = toPath.substring(0, slashIndex);
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File f = new File(toPath);
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		InputStream is = null;
		FileOutputStream fout = null;

		try {
			is = AppStartActivity.this.getAssets().open(fromPath);
			fout = new FileOutputStream(toPath);
			byte[] buffer = new byte[1024];
			int length = -1;
			while ((length = is.read(buffer)) > 0) {
				fout.write(buffer, 0, length);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
				if (fout != null)
					fout.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	@SuppressLint("HandlerLeak")
	private class InitHandler extends Handler {

		public void handleMessage(Message msg) {
			// RES_ENGINE_INIT_STATUS carries the engine status in its Bundle; other codes go to the
			// default Handler.
			switch (msg.what) {
			case SearchService.RES_ENGINE_INIT_STATUS:
				initStatus(msg);
				break;
			default:
				super.handleMessage(msg);
			}
		}

	}

}
