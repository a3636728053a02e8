/*
 * Shows the dictionary settings screen, where the user picks one of two display modes, chooses the
 * dictionary directory, reorders and switches dictionary files on or off, and sets a word count.
 * The mode and count are saved through SettingUtils under "dict_mode" and "dict_count", and the
 * directory and dictionary list go through PathUtils. onCreate binds the views and sends every
 * click to the single onClick switch. onStart then reads the saved values and replays the stored
 * mode with performClick, so the same styling code runs. In the sort dialog, the drag listener and
 * DictSortAdapter both read and change the one mdxItems list directly.
 */
package com.brivivo.app.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivo.app.R;
import com.brivivo.app.search.MdxDict;
import com.brivivo.app.utils.DensityUtils;
import com.brivivo.app.utils.InputMethodUtils;
import com.brivivo.app.utils.PathUtils;
import com.brivivo.app.utils.SettingUtils;
import com.brivivo.app.view.DragListView;
import com.brivivo.app.view.DragListView.DragListener;
import com.brivivo.app.view.PathDialog;

import java.io.File;
import java.util.List;

public class SettingDict extends Activity implements OnClickListener {

	private ImageButton backImageBtn = null;

	private TextView simpleModeTextView = null;

	private TextView thumbModeTextView = null;

	private LinearLayout pathLayout = null;

	private TextView pathTextView = null;

	private LinearLayout positionLayout = null;

	private TextView countTextView = null;

	/**
	 * List shown in the sort dialog. showSortDialog fills it, the drag listener reorders it in
	 * place, and the adapter's button listener flips each entry's active flag, so all three share
	 * this one list.
	 */
	private List<MdxDict> mdxItems = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_thumbdict_layout);
		initViews();
		// initListeners dereferences every view field, so initViews must run first.
		initListeners();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This is re-read on every start, so the label shows what PathUtils currently returns.
		pathTextView.setText(PathUtils.getDictPath(this));
		// When no mode is stored the default 1 selects thumb mode. performClick goes through
		// onClick, which restyles both tabs and writes the same mode value back.
		if (SettingUtils.getInt(this, "dict_mode", 1) == 0) {
			simpleModeTextView.performClick();
		} else {
			thumbModeTextView.performClick();
		}
		// The default is 4 when no count has been saved.
		int count = SettingUtils.getInt(this, "dict_count", 4);
		countTextView.setText("排序单词数量  " + count + "个");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		// This must come right after finish so the slide animation applies to this activity's
		// exit.
		overridePendingTransition(R.anim.enter_from_left_anim, R.anim.exit_to_right_anim);
	}

	/**
	 * 初始化View组件
	 * */
	private void initViews() {
		backImageBtn = (ImageButton) findViewById(R.id.setting_thumbdict_back_image_btn);
		simpleModeTextView = (TextView) findViewById(R.id.setting_thumbdict_simple_text_view);
		thumbModeTextView = (TextView) findViewById(R.id.setting_thumbdict_thumb_text_view);
		pathLayout = (LinearLayout) findViewById(R.id.setting_thumbdict_path_linear);
		pathTextView = (TextView) findViewById(R.id.setting_thumbdict_path_text_view);
		positionLayout = (LinearLayout) findViewById(R.id.setting_thumbdict_position_linear);
		countTextView = (TextView) findViewById(R.id.setting_thumbdict_word_count_text_view);
	}

	/**
	 * 初始化监听器
	 * */
	private void initListeners() {
		backImageBtn.setOnClickListener(this);
		simpleModeTextView.setOnClickListener(this);
		thumbModeTextView.setOnClickListener(this);
		pathLayout.setOnClickListener(this);
		positionLayout.setOnClickListener(this);
		countTextView.setOnClickListener(this);
	}

	/**
	 * 显示选择词库目录对话框
	 * */
	private void showDirDialog() {
		// PathDialog reports the choice through the listener, and the chosen directory is then
		// read back with getSelectFile.
		final PathDialog pathDialog = new PathDialog();
		pathDialog.openDirPathDialog(this, "选择路径", new PathDialog.PathDialogListener() {

			@Override
			public void submit() {
				// 保存选中的词库目录
				File dir = pathDialog.getSelectFile();
				// A null selection leaves the stored path unchanged. The label is refreshed from
				// PathUtils rather than from dir, so it matches what PathUtils now reports.
				if (dir != null) {
					PathUtils.setDictPath(SettingDict.this, dir.getAbsolutePath());
					pathTextView.setText(PathUtils.getDictPath(SettingDict.this));
				}
			}

			// Cancelling keeps the previous path.
			@Override
			public void cancel() {
			}
		});
	}

	/**
	 * 显示排序对话框
	 * */
	private void showSortDialog() {
		final Dialog sortDialog = new Dialog(this, R.style.FullHeightDialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.setting_dict_sort_dialog_layout, null);
		sortDialog.setContentView(view);
		// The back key cannot close this dialog, so it only closes through the submit or cancel
		// buttons below.
		sortDialog.setCancelable(false);
		DragListView listView = (DragListView) view.findViewById(R.id.setting_dict_sort_list);
		File dictPath = new File(PathUtils.getDictPath(this));
		// A missing path, or a path that names a plain file, ends here: mkdirs is attempted, a
		// toast is shown and the dialog is never displayed.
		if (!dictPath.exists() || dictPath.isFile()) {
			dictPath.mkdirs();
			Toast.makeText(this, "没有词库文件", Toast.LENGTH_SHORT).show();
			return;
		}
		// mdxItems is reassigned from PathUtils every time the dialog opens.
		mdxItems = PathUtils.getMdxs(this);
		final DictSortAdapter adapter = new DictSortAdapter(this, mdxItems);
		listView.setAdapter(adapter);
		// The row height given to DragListView is 50 scaled by DensityUtils for the current
		// display.
		listView.setItemHeight((int) DensityUtils.getDensityDependentValue(50, this));
		listView.setDragListener(new DragListener() {

			@Override
			public void drag(int from, int to) {
				// The entry at from is taken out and reinserted at to, counted after the removal.
				// With [A,B,C], drag(0,2) gives [B,C] and then [B,C,A]. remove(mdx) removes the
				// first element equal to mdx.
				if (mdxItems != null) {
					MdxDict mdx = mdxItems.get(from);
					mdxItems.remove(mdx);
					mdxItems.add(to, mdx);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void update() {
				// This only redraws the rows. The list is left as it is.
				adapter.notifyDataSetChanged();
			}

		});
		Button submitBtn = (Button) view.findViewById(R.id.setting_dict_sort_submit);
		submitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sortDialog.dismiss();
				// saveMdxs receives only the activity, not mdxItems.
				PathUtils.saveMdxs(SettingDict.this);
			}
			
		});
		Button cancelBtn = (Button) view.findViewById(R.id.setting_dict_sort_cancel);
		cancelBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel only dismisses the dialog and does not call saveMdxs. Reordering and
				// toggles already applied to the in-memory mdxItems stay there.
				sortDialog.dismiss();	
			}
		});
		sortDialog.show();
	}

	/**
	 * 显示排序单词数量对话框
	 * */
	private void showCountDialog() {
		final Dialog inputDialog = new Dialog(this, R.style.FullHeightDialog);
		inputDialog.setContentView(R.layout.setting_word_count_dialog);
		final TextView titleTV = (TextView) inputDialog.findViewById(R.id.setting_word_count_dialog_title);
		titleTV.setText("请输入词句排序单词数量（3-16）");

		LinearLayout linearLayout = (LinearLayout) inputDialog.findViewById(R.id.setting_word_count_dialog_content);
		int paddingSize = (int) DensityUtils.getDensityDependentValue(5, this);
		// The dialog width is two thirds of the display, split 2:1 between the edit box and the
		// button. On a 1080-pixel-wide screen that gives 720, then 480 for the edit and 240 for
		// the button, using integer division.
		int dialogWidth = DensityUtils.getDisplayWidth(this) * 2 / 3;
		linearLayout.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);

		final EditText inputEdit = (EditText) inputDialog.findViewById(R.id.setting_word_count_dialog_edit);
		inputEdit.setWidth(dialogWidth * 2 / 3);
		// The box is prefilled with the stored count, defaulting to 4.
		inputEdit.setText(SettingUtils.getInt(this, "dict_count", 4) + "");
		inputEdit.setSelection(inputEdit.length());
		Button submitBtn = (Button) inputDialog.findViewById(R.id.setting_word_count_dialog_submit);
		submitBtn.setWidth(dialogWidth / 3);
		submitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input, input in range, and non-digit input each set a message in the
				// title. The dialog closes only when the count is saved, so the user can correct
				// the value and press submit again.
				if (TextUtils.isEmpty(inputEdit.getText())) {
					titleTV.setText("单词数不能为空");
				} else if (TextUtils.isDigitsOnly(inputEdit.getText())) {
					int minCount = 4;
					int count = Integer.parseInt(inputEdit.getText().toString());
					// The accepted range is 4 to 16, both ends inclusive. For example, "3" is
					// rejected with the range message and "8" is accepted.
					if (count < minCount || count > 16) {
						titleTV.setText("单词数必须为" + minCount + "-16");
					} else {
						// The count is saved, the label is updated, and only then is the dialog
						// closed.
						SettingUtils.set(SettingDict.this, "dict_count", count);
						countTextView.setText("最少排序单词数量  " + count + "个");
						inputDialog.dismiss();
					}
				} else {
					titleTV.setText("单词数必须为数字");
				}
			}
		});
		inputDialog.show();
		// Selecting the whole value after showing means the first keystroke replaces the current
		// count.
		inputEdit.setSelection(0, inputEdit.getText().length());
		InputMethodUtils.showTimeSoftIM(SettingDict.this, inputEdit);
	}

	@Override
	public void onClick(View v) {
		// This is the single click handler for every view registered in initListeners, dispatched
		// by view id.
		switch (v.getId()) {
		case R.id.setting_thumbdict_back_image_btn:
			onBackPressed();
			break;
		case R.id.setting_thumbdict_simple_text_view:
			// The selected tab gets the dark background with white text, and the other tab gets
			// the inverse colours.
			simpleModeTextView.setBackgroundColor(Color.parseColor("#375593"));
			simpleModeTextView.setTextColor(Color.parseColor("#FFFFFF"));
			thumbModeTextView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			thumbModeTextView.setTextColor(Color.parseColor("#375593"));
			// Simple mode is stored as 0.
			SettingUtils.set(this, "dict_mode", 0);
			break;
		case R.id.setting_thumbdict_thumb_text_view:
			// Thumb mode is stored as 1.
			SettingUtils.set(this, "dict_mode", 1);
			thumbModeTextView.setBackgroundColor(Color.parseColor("#375593"));
			thumbModeTextView.setTextColor(Color.parseColor("#FFFFFF"));
			simpleModeTextView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			simpleModeTextView.setTextColor(Color.parseColor("#375593"));
			break;
		case R.id.setting_thumbdict_path_linear:
			showDirDialog();
			break;
		case R.id.setting_thumbdict_position_linear:
			showSortDialog();
			break;
		case R.id.setting_thumbdict_word_count_text_view:
			showCountDialog();
			break;
		}
	}

	/**
	 * 排序适配器
	 * */
	class DictSortAdapter extends BaseAdapter {

		private LayoutInflater mInflater = null;

		private OnClickListener mClickListener = null;

		/**
		 * The items argument is not stored; every method reads the activity's mdxItems field, so
		 * the drag listener's in-place reorder appears once notifyDataSetChanged runs.
		 */
		public DictSortAdapter(Context context, List<MdxDict> items) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mClickListener = new OnClickListener() {

				@Override
				public void onClick(View view) {
					Button btn = (Button) view;
					// The row position comes from the tag that getView writes on every bind.
					int position = (Integer) btn.getTag();
					// The model flag and the button's look are updated directly, without
					// notifyDataSetChanged.
					if (mdxItems.get(position).isActive()) {
						mdxItems.get(position).setActive(false);
						btn.setText("已禁用");
						btn.setBackgroundColor(Color.parseColor("#888888"));
					} else {
						btn.setText("已开启");
						mdxItems.get(position).setActive(true);
						btn.setBackgroundColor(Color.parseColor("#375593"));
					}
				}

			};
		}

		@Override
		public int getCount() {
			// The count is zero until mdxItems has been assigned.
			return mdxItems != null ? mdxItems.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row reuses its holder and skips the inflate and findViewById calls.
			DictSortHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.setting_dict_sort_item, null);
				holder = new DictSortHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.setting_dict_sort_item_name);
				holder.btn = (Button) convertView.findViewById(R.id.setting_dict_sort_item_active);
				convertView.setTag(holder);
			} else {
				holder = (DictSortHolder) convertView.getTag();
			}
			// Names longer than 12 characters are cut to their first 12 characters plus "...". A
			// 15-character name shows its first 12 characters followed by "...".
			if (mdxItems.get(position).getName().length() > 12) {
				holder.tv.setText(mdxItems.get(position).getName().substring(0, 12) + "...");
			} else {
				holder.tv.setText(mdxItems.get(position).getName());
			}
			holder.btn.setText(mdxItems.get(position).isActive() ? "已开启" : "已禁用");
			// Recycled buttons get the current position here, so the shared listener toggles the
			// right entry.
			holder.btn.setTag(position);
			if (mdxItems.get(position).isActive()) {
				holder.btn.setBackgroundColor(Color.parseColor("#375593"));
			} else {
				holder.btn.setBackgroundColor(Color.parseColor("#888888"));
			}
			// A single listener instance serves every row. The row is told apart by the button
			// tag.
			holder.btn.setOnClickListener(mClickListener);
			return convertView;
		}

	}

	/**
	 * 排序缓存类
	 * */
	class DictSortHolder {
		public TextView tv;
		public Button btn;
	}

}
