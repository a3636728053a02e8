/*
 * Shows the grammar-pattern settings screen, which keeps two values: a display mode under
 * "grammar_mode" and a word count under "grammar_count", both saved through SettingUtils. onCreate
 * binds the views and routes their clicks to the onClick switch. onStart restores the saved mode
 * by replaying a click on the matching tab, and it shows the stored count. The count dialog checks
 * the input and saves it only when it is within range.
 */
package com.brivivo.app.activities;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivo.app.R;
import com.brivivo.app.utils.DensityUtils;
import com.brivivo.app.utils.InputMethodUtils;
import com.brivivo.app.utils.SettingUtils;

public class SettingGrammar extends Activity implements OnClickListener {

	private ImageButton backImageBtn = null;

	private TextView simpleModeTextView = null;

	private TextView thumbModeTextView = null;

	private TextView countTextView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_grammar_layout);
		initViews();
		// initListeners uses the fields that initViews fills, so this order is required.
		initListeners();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// When no mode is stored the default 1 selects thumb mode. performClick runs onClick,
		// which restyles the tabs and writes the mode back.
		if (SettingUtils.getInt(this, "grammar_mode", 1) == 0) {
			simpleModeTextView.performClick();
		} else {
			thumbModeTextView.performClick();
		}
		// Here the default count is 12, unlike the dictionary screen.
		int count = SettingUtils.getInt(this, "grammar_count", 12);
		countTextView.setText("排序单词数量  " + count + "个");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// This is called straight after finish so the slide animation applies to this exit.
		overridePendingTransition(R.anim.enter_from_left_anim, R.anim.exit_to_right_anim);
	}

	/**
	 * 初始化View组件
	 * */
	private void initViews() {
		backImageBtn = (ImageButton) findViewById(R.id.setting_grammar_back_image_btn);
		simpleModeTextView = (TextView) findViewById(R.id.setting_grammar_simple_text_view);
		thumbModeTextView = (TextView) findViewById(R.id.setting_grammar_thumb_text_view);
		countTextView = (TextView) findViewById(R.id.setting_grammar_word_count_text_view);
	}

	/**
	 * 初始化监听器
	 * */
	private void initListeners() {
		backImageBtn.setOnClickListener(this);
		simpleModeTextView.setOnClickListener(this);
		thumbModeTextView.setOnClickListener(this);
		countTextView.setOnClickListener(this);
	}

	/**
	 * 显示排序单词数量对话框
	 * */
	private void showCountDialog() {
		final Dialog inputDialog = new Dialog(this, R.style.FullHeightDialog);
		inputDialog.setContentView(R.layout.setting_word_count_dialog);
		final TextView titleTV = (TextView) inputDialog.findViewById(R.id.setting_word_count_dialog_title);
		titleTV.setText("请输入语法句型排序单词数量（4-16）");

		LinearLayout linearLayout = (LinearLayout) inputDialog.findViewById(R.id.setting_word_count_dialog_content);
		int paddingSize = (int) DensityUtils.getDensityDependentValue(5, this);
		// The dialog is two thirds of the display width, split 2:1 between the edit box and the
		// button. On a 720-pixel screen that is 480, then 320 and 160.
		int dialogWidth = DensityUtils.getDisplayWidth(this) * 2 / 3;
		linearLayout.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);

		final EditText inputEdit = (EditText) inputDialog.findViewById(R.id.setting_word_count_dialog_edit);
		inputEdit.setWidth(dialogWidth * 2 / 3);
		// The box is prefilled with the stored count, or 12 if none is stored.
		inputEdit.setText(SettingUtils.getInt(this, "grammar_count", 12) + "");
		inputEdit.setSelection(inputEdit.length());
		Button submitBtn = (Button) inputDialog.findViewById(R.id.setting_word_count_dialog_submit);
		submitBtn.setWidth(dialogWidth / 3);
		submitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty and non-digit input only change the title. The dialog stays open until a
				// valid count is entered.
				if (TextUtils.isEmpty(inputEdit.getText())) {
					titleTV.setText("单词数不能为空");
				} else if (TextUtils.isDigitsOnly(inputEdit.getText())) {
					int minCount = 4;
					int count = Integer.parseInt(inputEdit.getText().toString());
					// The valid range is 4 to 16 inclusive, so "16" is saved and "17" is rejected.
					if (count < minCount || count > 16) {
						titleTV.setText("单词数必须为" + minCount + "-16");
					} else {
						countTextView.setText("最少排序单词数量  " + count + "个");
						SettingUtils.set(SettingGrammar.this, "grammar_count", count);
						inputDialog.dismiss();
					}
				} else {
					titleTV.setText("单词数必须为数字");
				}
			}
		});
		inputDialog.show();
		// The whole prefilled value is selected after showing, so typing replaces it.
		inputEdit.setSelection(0, inputEdit.getText().length());
		InputMethodUtils.showTimeSoftIM(SettingGrammar.this, inputEdit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_grammar_back_image_btn:
			onBackPressed();
			break;
		case R.id.setting_grammar_simple_text_view:
			// The selected tab gets the dark background with white text and the other tab gets the
			// inverse. Simple mode is stored as 0.
			simpleModeTextView.setBackgroundColor(Color.parseColor("#375593"));
			simpleModeTextView.setTextColor(Color.parseColor("#FFFFFF"));
			thumbModeTextView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			thumbModeTextView.setTextColor(Color.parseColor("#375593"));
			SettingUtils.set(this, "grammar_mode", 0);
			break;
		case R.id.setting_grammar_thumb_text_view:
			// Thumb mode is stored as 1.
			SettingUtils.set(this, "grammar_mode", 1);
			thumbModeTextView.setBackgroundColor(Color.parseColor("#375593"));
			thumbModeTextView.setTextColor(Color.parseColor("#FFFFFF"));
			simpleModeTextView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			simpleModeTextView.setTextColor(Color.parseColor("#375593"));
			break;
		case R.id.setting_grammar_word_count_text_view:
			showCountDialog();
			break;
		}
	}

}
