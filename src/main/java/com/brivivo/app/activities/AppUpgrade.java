/*
 * Upgrade prompt whose panel is four fifths of the display width. onStart reads APK_PATH, LOG_PATH
 * and FROM from the launching intent. When FROM is HOME, it reads the log file as text and, if
 * that is non-empty, shows a non-cancelable dialog to upgrade or to leave. UpgradeHandler answers
 * message 0 with a done notice and opens the system installer on a path derived from the log path.
 */
package com.brivivo.app.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivivo.app.R;
import com.brivivo.app.utils.DensityUtils;
import com.brivivo.app.view.AppDialog;
import com.brivivo.app.view.AppDialog.AppDialogListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AppUpgrade extends Activity implements OnClickListener {

	private static final String TAG = "AppUpgrade";
	private LinearLayout mUpgradePanel = null;
	private TextView mUpgradeState = null;
	private ProgressBar mCheckProBar = null;
	private ProgressBar mUpgrateProBar = null;
	/**
	 * These three are filled from intent extras in onStart and stay empty until then.
	 */
	private String mUpgradePath = "";
	private String mUpgradeLogPath = "";
	private String mFrom = "";

	private UpgradeHandler mUpgradeHandler = new UpgradeHandler();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_upgrade);
		mUpgradePanel = (LinearLayout) findViewById(R.id.app_upgrade_panel);
		mUpgradePanel.setOnClickListener(this);
		mUpgradeState = (TextView) findViewById(R.id.app_upgrade_state);
		mUpgradeState.setOnClickListener(this);
		mCheckProBar = (ProgressBar) findViewById(R.id.app_upgrade_check_progress);
		mUpgrateProBar = (ProgressBar) findViewById(R.id.app_upgrading_progress);

		// 设置panel宽度
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				DensityUtils.getDisplayWidth(this) * 4 / 5,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mUpgradePanel.setLayoutParams(params);

	}

	protected void onStart() {
		super.onStart();
		Intent intent = getIntent();

		// Without APK_PATH the screen shows only its panel.
		if (!intent.hasExtra("APK_PATH")) {
			return;
		}

		mUpgradePath = intent.getStringExtra("APK_PATH");
		mUpgradeLogPath = intent.getStringExtra("LOG_PATH");
		mFrom = intent.getStringExtra("FROM");

		// A caller passing APK_PATH must also pass FROM, since equals is called on it directly.
		if (mFrom.equals("HOME")) {
			FileInputStream fis = null;
			String logStr = "";
			try {
				File file = new File(mUpgradeLogPath);
				// The buffer is 10 bytes longer than the file so that one read can take it all;
				// the bytes are decoded with the platform default charset.
				byte[] buf = new byte[(int) file.length() + 10];
				fis = new FileInputStream(file);
				int length = fis.read(buf);
				// 空文件时 read 返回 -1
				if (length > 0)
					logStr = new String(buf, 0, length);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fis != null)
						fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (!TextUtils.isEmpty(logStr)) {

				AppDialog dialog = new AppDialog(this, 0);
				// Not cancelable, so the user must pick upgrade or later.
				dialog.setCancelable(false);
				dialog.setTitle("发现新版本");
				dialog.setText(logStr);
				dialog.setNegativeName("以后再说");
				dialog.setPositiveName("升级");
				dialog.setListener(new AppDialogListener() {

					@Override
					public void onYes() {
						upgradeApp();
					}

					@Override
					public void onNo() {
						finish();
					}

					@Override
					public void onCancel() {
					}

				});
				dialog.show();
			}
		}

	}

	protected void upgradeApp() {
	}

	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	public void onClick(View v) {
	}

	public void installAPK(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// 与正常页面跳转的差别点在于这句，系统自动寻找新的task安装application
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// ACTION_VIEW with the package-archive MIME type hands the file to the system installer,
		// and finish then closes this prompt.
		intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		startActivity(intent);
		finish();
	}

	@SuppressLint("HandlerLeak")
	private final class UpgradeHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 下载成功后的处理
				mUpgradeState.setText("下载完成，请安装！");
				// Every "txt" in the log path becomes "apk", e.g. /x/update.txt becomes
				// /x/update.apk; mUpgradePath is not used here.
				installAPK(mUpgradeLogPath.replace("txt", "apk"));
				break;
			default:
				break;
			}
		}
	}

}
