/*
 * New Concept settings screen with two mutually exclusive mode options and a word-count dialog.
 * onStart reads "nce_mode" (default 1) and simulates a click on the matching option, so onClick
 * both paints the selection and writes the same mode back. It then shows "nce_count" (default 12).
 * The count dialog starts prefilled with the stored count, accepts 4 to 16 inclusive and saves
 * under "nce_count".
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

public class SettingNce extends Activity implements OnClickListener {

	private ImageButton backImageBtn = null;
	private TextView simpleModeTextView = null;
	private TextView thumbModeTextView = null;
	private TextView countTextView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_nce_layout);

		// initListeners needs the fields initViews assigns, so this order must hold.
		initViews();
		initListeners();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Any stored value other than 0 selects the thumb option, whose click handler then stores
		// 1, so a stored 2 would be rewritten as 1.
		if (SettingUtils.getInt(this, "nce_mode", 1) == 0) {
			simpleModeTextView.performClick();
		} else {
			thumbModeTextView.performClick();
		}
		int count = SettingUtils.getInt(this, "nce_count", 12);
		countTextView.setText("排序单词数量  " + count + "个");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.enter_from_left_anim,
				R.anim.exit_to_right_anim);

	}

	private void initViews() {
		backImageBtn = (ImageButton) this
				.findViewById(R.id.setting_nce_back_image_btn);
		simpleModeTextView = (TextView) this
				.findViewById(R.id.setting_nce_simple_text_view);
		thumbModeTextView = (TextView) this
				.findViewById(R.id.setting_nce_thumb_text_view);
		countTextView = (TextView) this
				.findViewById(R.id.setting_nce_word_count_text_view);
	}

	private void initListeners() {
		backImageBtn.setOnClickListener(this);
		simpleModeTextView.setOnClickListener(this);
		thumbModeTextView.setOnClickListener(this);
		countTextView.setOnClickListener(this);
	}
	
	private void showCountDialog() {
		final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.setting_word_count_dialog);
		final TextView titleTV = 
				(TextView) dialog.findViewById(R.id.setting_word_count_dialog_title);
		titleTV.setText("请输入新概念词句排序单词数量（4-16）");
		LinearLayout linearLayout =
				(LinearLayout) dialog.findViewById(R.id.setting_word_count_dialog_content);
		int padding = (int) DensityUtils.getDensityDependentValue(5.0F, this);
		// On a 1080 px wide display, width is 720, so the edit field gets 480 and the submit
		// button 240.
		int width = DensityUtils.getDisplayWidth(this) * 2 / 3;
		linearLayout.setPadding(padding, padding, padding, padding);
		
		final EditText inputEdit = 
				(EditText) dialog.findViewById(R.id.setting_word_count_dialog_edit);
		inputEdit.setWidth(width * 2 / 3);
		// Prefilled with the current count (12 if none is stored), with the cursor at its end;
		// after show() the whole text is selected so typing replaces it.
		inputEdit.setText(SettingUtils.getInt(this,
				"nce_count", 12) + "");
		inputEdit.setSelection(inputEdit.length());
		
		Button submitBtn = (Button) dialog.findViewById(R.id.setting_word_count_dialog_submit);
		submitBtn.setWidth(width / 3);
		submitBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty text is checked first, then digits only; "-5" or " 5" fail isDigitsOnly
				// and get the not-a-number message.
				if (TextUtils.isEmpty(inputEdit.getText())) {
					titleTV.setText("单词数不能为空");
				} else if (TextUtils.isDigitsOnly(inputEdit.getText())) {
					int count;
					try {
						count = Integer.parseInt(inputEdit.getText().toString());
					} catch (NumberFormatException e) {
						// too many digits for an int: treat as out of range
						count = -1;
					}
					// "4" and "16" are accepted, while "3", "17" or the -1 from an overflow keep
					// the dialog open with the range message.
					if (count < 4 || count > 16) {
						titleTV.setText("单词数必须为" + 4 + "-16");
					} else {
						// Reached only for valid input; each error path leaves the dialog open for
						// a retry.
						countTextView.setText("最少排序单词数量  " + count + "个");
						SettingUtils.set(SettingNce.this,
								"nce_count", count);
						dialog.dismiss();
					}
				} else {
					titleTV.setText("单词数必须为数字");
				}
			}
		});
		
		dialog.show();
		inputEdit.setSelection(0,inputEdit.getText().length());
		InputMethodUtils.showTimeSoftIM(this, inputEdit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_nce_back_image_btn:
			onBackPressed();
			break;
		case R.id.setting_nce_simple_text_view:
			// The two branches mirror each other: the tapped option gets the filled colours and
			// the other the inverse pair, so exactly one looks selected.
			simpleModeTextView.setBackgroundColor(Color.parseColor("#375593"));
			simpleModeTextView.setTextColor(Color.parseColor("#FFFFFF"));
			thumbModeTextView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			thumbModeTextView.setTextColor(Color.parseColor("#375593"));
			SettingUtils.set(this, "nce_mode", 0);
			break;
		case R.id.setting_nce_thumb_text_view:
			SettingUtils.set(this, "nce_mode", 1);
			thumbModeTextView.setBackgroundColor(Color.parseColor("#375593"));
			thumbModeTextView.setTextColor(Color.parseColor("#FFFFFF"));
			simpleModeTextView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			simpleModeTextView.setTextColor(Color.parseColor("#375593"));
			break;
		case R.id.setting_nce_word_count_text_view:
			showCountDialog();
			break;
		}
	}

}
