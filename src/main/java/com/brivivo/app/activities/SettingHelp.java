/*
 * Shows a read-only help screen listing six fixed entries, each with a title and a description.
 * onStart builds the list and attaches HelpAdapter only once per activity instance, and initFlag
 * guards this because onStart runs every time the screen becomes visible. HelpAdapter reads the
 * shared helpItems list, fills recycled rows through HelpHolder, and reports every row as
 * disabled, so the list only displays text.
 */
package com.brivivo.app.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivo.app.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SettingHelp extends Activity {

	private List<Map<String, String>> helpItems = null;
	
	/**
	 * This stays false until showListView has run once, so returning to the screen does not
	 * rebuild the list.
	 */
	private boolean initFlag = false;

	private ListView helpListView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_help_layout);
		initViews();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (!initFlag) {
			showListView();
			initFlag = true;
		}
	}

	private void initViews() {
		helpListView = (ListView) findViewById(R.id.setting_help_list_view);
	}

	private void showListView() {
		// Each entry is a map with the keys "title" and "desc", which getView reads back.
		helpItems = new LinkedList<Map<String, String>>();
		Map<String, String> item1 = new HashMap<String, String>();
		item1.put("title", "拇指英语词典");
		item1.put("desc", "相关帮助描述");
		helpItems.add(item1);
		Map<String, String> item2 = new HashMap<String, String>();
		item2.put("title", "新概念英语词典");
		item2.put("desc", "相关帮助描述");
		helpItems.add(item2);
		Map<String, String> item3 = new HashMap<String, String>();
		item3.put("title", "语法句型");
		item3.put("desc", "相关帮助描述");
		helpItems.add(item3);
		Map<String, String> item4 = new HashMap<String, String>();
		item4.put("title", "TED字幕");
		item4.put("desc", "相关帮助描述");
		helpItems.add(item4);
		Map<String, String> item5 = new HashMap<String, String>();
		item5.put("title", "有声电影欣赏");
		item5.put("desc", "相关帮助描述");
		helpItems.add(item5);
		Map<String, String> item6 = new HashMap<String, String>();
		item6.put("title", "透析英语阅读");
		item6.put("desc", "相关帮助描述");
		helpItems.add(item6);
		HelpAdapter adapter = new HelpAdapter();
		// The adapter holds no data of its own and reads helpItems from the activity.
		helpListView.setAdapter(adapter);
	}

	/**
	 * 帮助列表适配器
	 * */
	final class HelpAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count is zero until showListView assigns helpItems.
			return helpItems != null ? helpItems.size() : 0;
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
			HelpHolder holder = null;
			// A recycled row reuses the holder stored in its tag, so it skips the inflate and
			// findViewById calls.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.setting_help_list_item_layout, null);
				holder = new HelpHolder();
				holder.title = (TextView) convertView.findViewById(R.id.setting_help_list_item_title_text_view);
				holder.desc = (TextView) convertView.findViewById(R.id.setting_help_list_item_desc_text_view);
				convertView.setTag(holder);
			} else {
				holder = (HelpHolder) convertView.getTag();
			}
			Map<String, String> help = helpItems.get(position);
			holder.title.setText(help.get("title"));
			holder.desc.setText(help.get("desc"));
			return convertView;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// With all rows reported disabled, ListView does not treat the entries as clickable or
			// selectable.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

	}

	/**
	 * 帮助条目内容
	 * */
	final class HelpHolder {
		public TextView title;
		public TextView desc;
	}

}
