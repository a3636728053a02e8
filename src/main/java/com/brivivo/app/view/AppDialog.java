/*
 * A non-cancelable dialog whose layout is chosen by type: a normal message dialog, a progress
 * dialog with a cancel text, or an input dialog with an edit text. The constructor looks up only
 * the views of the chosen layout, so each setter works only for the types that fill its view
 * field; the other fields stay null. Buttons start hidden, and each set...Name call shows its
 * button and wires a click that calls the AppDialogListener, if one is set, and then dismisses.
 * show() adds the window animation and, for input dialogs, focuses the edit text and hands it to
 * InputMethodUtils.
 */
package com.brivivo.app.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivo.app.R;
import com.brivivo.app.utils.DensityUtils;
import com.brivivo.app.utils.InputMethodUtils;

public class AppDialog extends Dialog {

	private Button mPositiveBtn = null;
	private Button mNegativeBtn = null;
	private TextView mCancelBtn = null;

	private LinearLayout mBtnPanel = null;
	private TextView mTitleView = null;
	private TextView mContentView = null;

	private AppDialogListener mListener = null;

	private EditText mEditText = null;

	/**
	 * Read by show() to decide whether to focus the edit text and open the keyboard.
	 */
	private int mDialogType = TYPE_NORMAL;

	public static final int TYPE_NORMAL = 0;

	public static final int TYPE_PROGRESS = 1;

	public static final int TYPE_INPUT = 2;

	public AppDialog(Context context, int type) {
		super(context, android.R.style.Theme_Holo_Light_Dialog);
		// Window features must be requested before setContentView, because Android throws if they
		// are asked for afterwards.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View cView = null;
		mDialogType = type;

		// Any other type leaves cView null, and no view fields are looked up.
		if (type == TYPE_NORMAL) {
			cView = inflater.inflate(R.layout.app_dialog, null);
		} else if (type == TYPE_PROGRESS) {
			cView = inflater.inflate(R.layout.app_progress_dialog, null);
		} else if (type == TYPE_INPUT) {
			cView = inflater.inflate(R.layout.app_input_dialog, null);
		}

		// The width is four fifths of DensityUtils.getDisplayWidth(context), so 1080 gives 864;
		// the height wraps the content.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				DensityUtils.getDisplayWidth(context) * 4 / 5,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		this.setContentView(cView, params);
		this.setCancelable(false);
		if (type == TYPE_NORMAL) {
			mTitleView = (TextView) findViewById(R.id.app_dialog_title);
			mContentView = (TextView) findViewById(R.id.app_dialog_content);

			mPositiveBtn = (Button) findViewById(R.id.app_dialog_positive_btn);
			mNegativeBtn = (Button) findViewById(R.id.app_dialog_negative_btn);

			mBtnPanel = (LinearLayout) findViewById(R.id.app_dialog_btn_panel);

			// The buttons and their panel stay hidden until setPositiveName or setNegativeName
			// shows them, so a dialog with neither call has no button row.
			mPositiveBtn.setVisibility(View.GONE);
			mNegativeBtn.setVisibility(View.GONE);
			mBtnPanel.setVisibility(View.GONE);
		} else if (type == TYPE_PROGRESS) {
			mTitleView = (TextView) findViewById(R.id.app_progress_dialog_title);
			mCancelBtn = (TextView) findViewById(R.id.app_progress_dialog_cancel_btn);
		} else if (type == TYPE_INPUT) {
			mTitleView = (TextView) findViewById(R.id.app_dialog_title);

			mPositiveBtn = (Button) findViewById(R.id.app_dialog_positive_btn);
			mNegativeBtn = (Button) findViewById(R.id.app_dialog_negative_btn);

			mBtnPanel = (LinearLayout) findViewById(R.id.app_dialog_btn_panel);

			mPositiveBtn.setVisibility(View.GONE);
			mNegativeBtn.setVisibility(View.GONE);
			mBtnPanel.setVisibility(View.GONE);

			mEditText = (EditText) findViewById(R.id.app_input_dialog_edit_text);
		}

	}

	/**
	 * Always inflates the normal layout without size params and leaves mDialogType at TYPE_NORMAL,
	 * so show() never opens the keyboard for these dialogs.
	 */
	public AppDialog(Context context, int theme, int type) {
		super(context, theme);
		this.setContentView(R.layout.app_dialog);
		this.setCancelable(false);

		mPositiveBtn = (Button) findViewById(R.id.app_dialog_positive_btn);
		mNegativeBtn = (Button) findViewById(R.id.app_dialog_negative_btn);

		mBtnPanel = (LinearLayout) findViewById(R.id.app_dialog_btn_panel);

		mTitleView = (TextView) findViewById(R.id.app_dialog_title);
		mContentView = (TextView) findViewById(R.id.app_dialog_content);

		mPositiveBtn.setVisibility(View.GONE);
		mNegativeBtn.setVisibility(View.GONE);
		mBtnPanel.setVisibility(View.GONE);
	}

	/**
	 * Because it takes a String, String arguments pick this over Dialog.setTitle(CharSequence),
	 * and the text goes into the layout's own title view.
	 */
	public void setTitle(String title) {
		mTitleView.setText(title);
	}

	/**
	 * Only the normal type and the themed constructor set mContentView; progress and input dialogs
	 * throw NullPointerException here and in setHtml and appendText.
	 */
	public void setText(CharSequence content) {
		mContentView.setText(content);
	}

	public void setHtml(String content) {
		mContentView.setText(Html.fromHtml(content));
	}

	public void appendText(String content) {
		mContentView.append(content);
	}

	public TextView getContentView() {
		return mContentView;
	}

	/**
	 * Only for TYPE_INPUT; the other types leave mEditText null.
	 */
	public CharSequence getInputContent() {
		return mEditText.getText();
	}

	public void setInputContent(CharSequence content) {
		mEditText.setText(content);
	}

	@Override
	public void show() {
		super.show();
		this.getWindow().setWindowAnimations(R.anim.app_dialog_anim_default);

		if (mDialogType == TYPE_INPUT) {
			mEditText.requestFocus();

			InputMethodUtils.showTimeSoftIM(getContext(), mEditText);
		}
	}

	public interface AppDialogListener {
		public void onYes();

		public void onNo();

		public void onCancel();
	}

	public void setListener(AppDialogListener l) {
		mListener = l;
	}

	/**
	 * Each call replaces the earlier click listener. The callback runs before dismiss(), and with
	 * no listener the click still dismisses. Returns this for chaining. Progress dialogs have no
	 * mPositiveBtn.
	 */
	public AppDialog setPositiveName(String text) {
		mPositiveBtn.setText(text);
		mPositiveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onYes();
				}

				AppDialog.this.dismiss();
			}
		});

		mBtnPanel.setVisibility(View.VISIBLE);
		mPositiveBtn.setVisibility(View.VISIBLE);
		return this;
	}

	public AppDialog setNegativeName(String text) {
		mNegativeBtn.setText(text);
		mNegativeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onNo();
				}

				AppDialog.this.dismiss();
			}
		});

		mBtnPanel.setVisibility(View.VISIBLE);
		mNegativeBtn.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Only progress dialogs find mCancelBtn. There is no panel to show, only the cancel text
	 * itself.
	 */
	public AppDialog setCancelName(String text) {
		mCancelBtn.setText(text);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onCancel();
				}

				AppDialog.this.dismiss();
			}
		});

		mCancelBtn.setVisibility(View.VISIBLE);
		return this;
	}

}
