/*
 * Shows one stored message as a row, cut to 20 characters with an add button beside it, and keeps
 * its HomeMessageRecord in the view tag. Clicking the text opens a dialog with the full text.
 * Closing that dialog by cancel saves the edit to the home_message table, inserting a record when
 * the tag is null and updating it otherwise. The static loaders fill views from that table newest
 * first, either setting the root view or appending one view per record to the root's parent. A
 * long press opens a yes/no confirmation when mDeleteable is set.
 */
package com.brivivo.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivo.app.R;
import com.brivivo.app.utils.DensityUtils;
import com.brivivo.thumb.record.HomeMessageRecord;
import com.brivivo.thumb.utils.TableManager;

import java.util.Date;
import java.util.List;

public class HomeMessageView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Table and database names used by every TableManager call here; loadAllMessages also spells
	 * the table name inside its SQL.
	 */
	private static String TABLE = "home_message";
	private static String DB = "test";
	
	private RelativeLayout mMessageLayout;
	private TextView mMessageTextView;
	private TextView mAddTextView;
	private boolean mDeleteable = true;
	private CharSequence mMessage = "";
	private Context mContext;
	
	public HomeMessageView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public HomeMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public HomeMessageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	public void init() {
		// Inflated without a parent, then added so it fills this layout.
		mMessageLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.home_message_layout, null);
		addView(mMessageLayout, new LayoutParams(-1, -1));
		
		mMessageTextView = (TextView) mMessageLayout.findViewById(R.id.home_message_text_view);
		mAddTextView = (TextView) mMessageLayout.findViewById(R.id.home_message_add_text_view);
		
		mMessageTextView.setOnClickListener(this);
		mAddTextView.setOnClickListener(this);
		
		mMessageTextView.setOnLongClickListener(this);
	}
	
	public void setAddBtn(boolean enabled) {
		mAddTextView.setEnabled(enabled);
		if (enabled) {
			mAddTextView.setVisibility(View.VISIBLE);
		} else {
			mAddTextView.setVisibility(View.GONE);
		}
	}
	
	public void setDeleteable(boolean enabled) {
		mDeleteable = enabled;
	}
	
	/**
	 * The full text stays in mMessage for the detail dialog and only the display is cut, so 25
	 * characters show as the first 20 plus "...".
	 */
	public void setText(CharSequence text) {
		mMessage = text;
		if (mMessage.length() > 20) {
			mMessageTextView.setText(mMessage.subSequence(0, 20).toString() + "...");
		} else {
			mMessageTextView.setText(mMessage);
		}
	}
	
	public CharSequence getMessage() {
		return mMessage;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_message_text_view:
			showDetail();
			break;
		case R.id.home_message_add_text_view:
			addMessage();
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the long press, so no click follows.
		delete();
		return true;
	}
	
	private void addMessage() {
		AppDialog dialog = new AppDialog(mContext, AppDialog.TYPE_INPUT);
		dialog.setTitle("新建消息提醒");
		dialog.setCancelable(true);
		dialog.setNegativeName("取消");
		dialog.setPositiveName("确定");
		dialog.setListener(new AppDialog.AppDialogListener() {			
			@Override
			public void onYes() {
				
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
	
	private void showDetail() {
		// Opens the dialog at window offsets x 10 and y 100.
		new MessageDetailDialog(mContext, mMessage).showDialog(10, 100);
	}
	
	private void delete() {
		if (mDeleteable) {
			AppDialog dialog = new AppDialog(mContext, AppDialog.TYPE_NORMAL);
			dialog.setTitle("提示");
			dialog.setText("确定要删除吗？");
			dialog.setCancelable(true);
			dialog.setNegativeName("否");
			dialog.setPositiveName("是");
			dialog.setListener(new AppDialog.AppDialogListener() {			
				@Override
				public void onYes() {
					HomeMessageRecord tag = (HomeMessageRecord) getTag();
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
	
	public static void loadAllMessages(HomeMessageView rootMessageView) {
		// The root's parent must be a LinearLayout. Nothing is removed first, so each call appends
		// the records again after the existing children, each row 50 dp high and tagged with its
		// record.
		LinearLayout layout = (LinearLayout) rootMessageView.getParent();
		List<Object> objs = TableManager.getAll("select * from home_message order by id desc", HomeMessageRecord.class, TABLE, DB);
		if (objs != null && objs.size() > 0) {
			for (int i=0; i<objs.size(); i++) {
				HomeMessageRecord message = (HomeMessageRecord) objs.get(i);
				HomeMessageView messageView = new HomeMessageView(rootMessageView.getContext());
				messageView.setLayoutParams(new LayoutParams(-1, (int) DensityUtils.getDensityDependentValue(50, rootMessageView.getContext())));
				messageView.setText(message.getMessage());
				messageView.setTag(message);
				layout.addView(messageView, layout.getChildCount());
			}
		}
	}
	
	public static void loadOneMessage(HomeMessageView rootMessageView) {
		// With no record the default text shows and the tag is cleared, so the next save from the
		// dialog inserts a new record.
		List<Object> objs = TableManager.getAll("select * from home_message order by id desc limit 1", HomeMessageRecord.class, TABLE, DB);
		if (objs != null && objs.size() > 0) {
			HomeMessageRecord message = (HomeMessageRecord) objs.get(0);
			rootMessageView.setTag(message);
			rootMessageView.setText(message.getMessage());
		} else {
			rootMessageView.setText("目标宣言！");
			rootMessageView.setTag(null);
		}
		
	}
	
	class MessageDetailDialog extends Dialog {
		
		private CharSequence mContent;
		private Window window = null;
		
		public MessageDetailDialog(Context context, CharSequence content) {
			super(context, R.style.NothingDialog);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			mContent = content;
		}
		
		public void showDialog(int x, int y) {
			// The content view must be set before findViewById can reach the edit field, and the
			// cursor is placed after the text.
			setContentView(R.layout.message_detail_dialog_layout);
			final EditText contentView = (EditText) findViewById(R.id.message_detail_content_edit_text);
			contentView.setText(mContent);
			contentView.setSelection(contentView.getText().length());
			
			windowDeploy(x, y);
			// Touching outside cancels the dialog, which runs the save below.
			setCanceledOnTouchOutside(true);
			setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					HomeMessageRecord record = (HomeMessageRecord) HomeMessageView.this.getTag();
					// A blank edit is replaced by the default text only when updating; a new
					// record is stored as typed.
					if (record == null) {
						record = new HomeMessageRecord();
						record.setMessage(contentView.getText().toString());
						record.setDate(new Date());
						TableManager.insert(record, HomeMessageRecord.class, TABLE, DB);
						HomeMessageView.this.setTag(record);
						HomeMessageView.this.setText(record.getMessage());
					} else {
						record.setMessage(contentView.getText().toString());
						if (record.getMessage().trim().isEmpty()) {
							record.setMessage("目标宣言！");
						}						
						HomeMessageView.this.setText(record.getMessage());
						TableManager.update(record, HomeMessageRecord.class, TABLE, DB);
					}
				}
			});
			show();
		}
		
		public void windowDeploy(int x, int y) {
			// Writing the attributes back with setAttributes is what applies the new position.
			window = getWindow();
			window.setWindowAnimations(android.R.style.Animation_Toast);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = x;
			wl.y = y;
			window.setAttributes(wl);
		}
	}
}
