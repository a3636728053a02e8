/*
 * Concrete selection handler that shows a four-item popup when the selection changes and a
 * direction pad popup once a sentence arrives. Popup choices call back into the base class: search
 * the word, switch to sentence or translation selection, copy, or move and confirm the selection.
 */
package com.brivivo.app.js;

import android.content.Context;
import android.text.Html;
import android.util.Log;

import com.brivivo.app.utils.DensityUtils;
import com.brivivo.app.view.PopupDirectMenu;
import com.brivivo.app.view.PopupTextMenu;
import com.brivivo.app.view.TEWebView;

import java.util.LinkedList;
import java.util.List;

public class TextSelectionFull extends TextSelectionBase {
	private Context mContext = null;
	private PopupDirectMenu mControlMenu = null;

	public TextSelectionFull(Context context, ISearchResult result) {
		super(context, result);
		mContext = context;
	}

	/**
	 * The base class calls this only while its control flag is set, and that flag is set only
	 * after showControlMenu has assigned the menu.
	 */
	@Override
	public void closeControlMenu() {
		mControlMenu.close();
	}

	@Override
	public void showChooseMenu(TEWebView webView, final String word) {
		Log.i(TAG, "showChooseMenu");
		// The order of these items fixes the indices handled in onSelect: 0 search, 1 sentence, 2
		// translation, 3 copy.
		List<CharSequence> menuTitles = new LinkedList<CharSequence>();
		menuTitles.add(Html
				.fromHtml("查询 <font color='red'><i>" + word + "</i></font>"));
		menuTitles.add("选择句子");
		menuTitles.add("选择词义");
		menuTitles.add("复制文本");
		PopupTextMenu menu = new PopupTextMenu(mContext, menuTitles);
		menu.setListener(new PopupTextMenu.PopupTextMenuListener() {

			@Override
			public void onSelect(int sel, CharSequence text) {
				switch (sel) {
				case 0: {
					if (getSearchResult() != null)
						getSearchResult().jsSearchWord(word);
					break;
				}
				case 1: {
					selectSentence();
					break;
				}
				case 2: {
					selectTranslate();
					break;
				}
				case 3: {
					copyText(word);
					break;
				}
				}
			}

			@Override
			public void onDismiss(int sel) {
				// Sentence and translation selection keep the highlight
				if (sel != 1 && sel != 2) {
					clearSelection();
				}
			}

			@Override
			public void onCancel() {
				clearSelection();
			}
		});
		menu.show();
	}

	@Override
	public void showControlMenu(TEWebView webView) {
		// A menu that is already showing is kept as is; otherwise a new one replaces it.
		if (mControlMenu == null || !mControlMenu.isShow()) {
			// Below the touch point, or moved up when too close to the bottom
			int y = (int) (getTouchY()
					+ DensityUtils.getDensityDependentValue(30, mContext));
			// Example: if 30, 110 and 100 come out as 90, 330 and 300 px on a 1920-px display, a
			// touch at 1600 gives 1690, which is above 1590, so the menu sits at 1390.
			if (y > DensityUtils.getDisplayHeight(mContext)
					- DensityUtils.getDensityDependentValue(110, mContext)) {
				y -= DensityUtils.getDensityDependentValue(100, mContext);
			}
			mControlMenu = new PopupDirectMenu(mContext, y);
			mControlMenu
					.setListener(new PopupDirectMenu.PopupDirectMenuListener() {

						@Override
						public void pressUp() {
							selectUp();
						}

						@Override
						public void pressRight() {
							selectRight();
						}

						@Override
						public void pressOk() {
							selectOk();
						}

						@Override
						public void pressLeft() {
							selectLeft();
						}

						@Override
						public void pressDown() {
							selectDown();
						}

						@Override
						public void onDismiss() {
							clearSelection();
						}
					});
			mControlMenu.show(webView);
		}
	}
}
