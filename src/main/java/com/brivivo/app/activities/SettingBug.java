/*
 * Collects feedback text and passes it to an app the user picks from a send chooser, with a fixed
 * recipient and subject. Empty text shows a toast instead. When the chooser returns under request
 * code 1000, a dialog thanks the user, and its positive button closes this screen.
 */
package com.brivivo.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brivivo.app.R;
import com.brivivo.app.view.AppDialog;

/**
 * 问题反馈及BUG上传
 */
public class SettingBug extends Activity implements View.OnClickListener {

	private EditText contentEditText = null;
	private LinearLayout submitBtn = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_bug_layout);

		initViews();
		initListeners();
	}

	/**
	 * 邮件发送完后回调方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 1000 is the request code that sendEmail uses; resultCode is not checked, so the dialog
		// appears on any return from the chooser.
		if (requestCode == 1000) {
			AppDialog dialog = new AppDialog(this, 0);
			// The dialog is cancelable, so dismissing it with back leaves this screen open; only
			// onYes calls finish.
			dialog.setCancelable(true);
			dialog.setText("提交成功！感谢您对我们的大力支持！");
			dialog.setPositiveName("好的");
			dialog.setListener(new AppDialog.AppDialogListener() {
				@Override
				public void onYes() {
					finish();
				}

				@Override
				public void onNo() {
				}

				@Override
				public void onCancel() {
				}
			});
			dialog.show();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		contentEditText = (EditText) findViewById(R.id.setting_bug_content_edit_text);
		submitBtn = (LinearLayout) findViewById(R.id.setting_bug_submit_btn);
	}

	/**
	 * 初始化监听器
	 */
	private void initListeners() {
		submitBtn.setOnClickListener(this);
	}

	/**
	 * 提交bug
	 */
	private void submitBug() {
		// EXTRA_EMAIL takes a String array, so the single recipient is wrapped in one.
		String[] recivers = new String[] { "feedback@mail.example" };
		String subject = "拇指英语问题及反馈";
		String body = contentEditText.getText().toString();

		// Only fully empty text is refused; text made only of spaces is still sent.
		if (body.isEmpty()) {
			Toast.makeText(this, "请填写问题或反馈内容", Toast.LENGTH_SHORT).show();
		} else {
			// 发送邮件
			sendEmail(recivers, subject, body);
		}
	}

	/**
	 * 发送邮件
	 */
	private void sendEmail(String[] recivers, String subject, String body) {
			Intent email = new Intent(android.content.Intent.ACTION_SEND);
			// With the text/plain type, any app that accepts plain text can appear in the chooser,
			// not only mail apps.
			email.setType("text/plain");
			email.putExtra(android.content.Intent.EXTRA_EMAIL, recivers);
			email.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			email.putExtra(android.content.Intent.EXTRA_TEXT, body);
			startActivityForResult(Intent.createChooser(email, "请选择邮件发送软件"),1000);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_bug_submit_btn:
			submitBug();
			break;
		default:
			break;
		}
	}

}
