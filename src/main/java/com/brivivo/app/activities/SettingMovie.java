/*
 * Movie-mode settings screen. onCreate inflates the layout, looks up the views and sends every
 * click to the single onClick switch. onStart fills in the dictionary path from PathUtils and the
 * count stored under "setting_count_movie", so both labels are refreshed each time the screen
 * comes back into view. The count row opens a dialog that accepts only a whole number from 3 to 16
 * and saves it. The simple-mode row highlights itself and stores 0 under "setting_movie_mode".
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
import com.brivivo.app.utils.PathUtils;
import com.brivivo.app.utils.SettingUtils;
import com.brivivo.app.view.PathDialog;

public class SettingMovie extends Activity implements OnClickListener {

	private ImageButton backImageBtn = null;
	private TextView simpleModeTextView = null;
	private LinearLayout pathLayout = null;
	private TextView pathTextView = null;
	private TextView countTextView = null;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_movie_layout);

		// Order matters: initListeners attaches to the fields that initViews assigns, so swapping
		// the calls would dereference null.
		initViews();
		initListeners();
	}

	@Override
	protected void onStart() {
		super.onStart();
		pathTextView.setText(PathUtils.getDictPath(this));
		
		// Falls back to 4 when no count has been saved; the dialog only ever stores 3 to 16.
		int count = SettingUtils.getInt(this, "setting_count_movie", 4);
		countTextView.setText("排序单词数量  " + count + "个");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.enter_from_left_anim, R.anim.exit_to_right_anim);

	}

	private void initViews() {
		backImageBtn = (ImageButton) this.findViewById(R.id.setting_movie_back_image_btn);
		simpleModeTextView = (TextView) this.findViewById(R.id.setting_movie_simple_text_view);
		pathLayout = (LinearLayout) this.findViewById(R.id.setting_movie_path_linear);
		pathTextView = (TextView) this.findViewById(R.id.setting_movie_path_text_view);
		countTextView = (TextView) this.findViewById(R.id.setting_movie_word_count_text_view);
	}

	private void initListeners() {
		backImageBtn.setOnClickListener(this);
		simpleModeTextView.setOnClickListener(this);
		pathLayout.setOnClickListener(this);
		countTextView.setOnClickListener(this);
	}

	private void showDirDialog() {
		PathDialog pathDialog = new PathDialog();
		pathDialog.openDirPathDialog(this, "选择路径", null);
	}
	
	private void showCountDialog() {
		final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.setting_word_count_dialog);
		final TextView titleTV = 
				(TextView) dialog.findViewById(R.id.setting_word_count_dialog_title);
		titleTV.setText("请输入排序单词数量（3-16）");
		LinearLayout linearLayout =
				(LinearLayout) dialog.findViewById(R.id.setting_word_count_dialog_content);
		int padding = (int) DensityUtils.getDensityDependentValue(5.0F, this);
		// Sizes come from two thirds of the display width: on a 1080 px wide screen, width is 720,
		// the edit field gets 480 and the button 240.
		int width = DensityUtils.getDisplayWidth(this) * 2 / 3;
		linearLayout.setPadding(padding, padding, padding, padding);
		
		final EditText inputEdit = 
				(EditText) dialog.findViewById(R.id.setting_word_count_dialog_edit);
		inputEdit.setWidth(width * 2 / 3);
		inputEdit.setSelection(inputEdit.length());
		
		Button submitBtn = (Button) dialog.findViewById(R.id.setting_word_count_dialog_submit);
		submitBtn.setWidth(width / 3);
		submitBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order: empty text, then digits only. isDigitsOnly rejects signs
				// and spaces, so "-5" or " 5" get the not-a-number message rather than the range
				// one.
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
					// Bounds are inclusive: "3" and "16" are saved, while "2", "17" or the -1 from
					// an overflow show the range message.
					if (count < 3 || count > 16) {
						titleTV.setText("单词数必须为" + 3 + "-16");
					} else {
						// Saving, relabelling and dismissing happen only here; every error path
						// just rewrites the title and leaves the dialog open for another try.
						SettingUtils.set(SettingMovie.this,
								"setting_count_movie", count);
						countTextView.setText("排序单词数量  " + count + "个");
						dialog.dismiss();
					}
				} else {
					titleTV.setText("单词数必须为数字");
				} 
			}
		});
		
		dialog.show();
		// Done after show() so the whole current text is selected and the first keystroke replaces
		// it.
		inputEdit.setSelection(0, inputEdit.getText().length());
		InputMethodUtils.showTimeSoftIM(this, inputEdit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_movie_back_image_btn:
			onBackPressed();
			break;
		case R.id.setting_movie_simple_text_view:
			// This screen has one mode option, so a tap always paints it highlighted and stores 0;
			// nothing here clears the highlight.
			simpleModeTextView.setBackgroundColor(Color.parseColor("#375593"));
			simpleModeTextView.setTextColor(Color.parseColor("#FFFFFF"));
			SettingUtils.set(this, "setting_movie_mode", 0);
			break;
		case R.id.setting_movie_path_linear:
			showDirDialog();
			break;
		case R.id.setting_movie_word_count_text_view:
			showCountDialog();
			break;
		}
	}

}
