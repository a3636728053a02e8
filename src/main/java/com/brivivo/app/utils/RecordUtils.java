/*
 * Shows a dialog telling the user where to download dictionary files and which folder to copy them
 * into before lookups work.
 */
package com.brivivo.app.utils;

import android.content.Context;
import android.text.Html;

import com.brivivo.app.view.AppDialog;

public class RecordUtils {
	
	public static void showInitFailedDialog(Context context) {
		AppDialog alertDialog = new AppDialog(context,0);
		alertDialog.setTitle("提醒");
		// Html.fromHtml turns the anchor and font tags into a link and coloured text for the
		// dialog.
		CharSequence text = Html.fromHtml("请到"+"<a href='http://www.dict-download.example/download/mdx'>http://www.dict-download.example/download/mdx</a>"+"下载词典文件，并拷贝到"+"<font color='#375593'>/sdcard/thumbenglish/dicts</font>"+"目录下，"+"才可使用查询功能！"+"<font color='red'>^_^</font>");
		alertDialog.setText(text);
		alertDialog.setPositiveName("知道了");
		alertDialog.show();
	}
	
}
