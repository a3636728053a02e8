/*
 * Article record for NCE lessons that adds a source type, a state tip and a percent. All three are
 * kept in memory only, because the inherited column methods are used unchanged.
 */
package com.brivivo.app.db.record;

import android.content.ContentValues;
import android.database.Cursor;

public class NceArticleSortTableRecord 
	extends AbstractArticleSortTableRecord {
	
	public final static int TYPE_NET = 0;
	public final static int TYPE_LOCAL = 1;

	/**
	 * Holds HTML markup, so it shows as styled text only where HTML is rendered; stateTip starts
	 * empty rather than holding this text.
	 */
	public final static String DEFAULT_TIP = "<font color=red>课文掌握程度:</font>未排序"
			+ "<br/><font color=red>课文训练:</font>未开始" + "&nbsp;"
			+ "<font color=red>音频跟读:</font>未开始";
	
	private int type = TYPE_LOCAL;
	private String stateTip = "";
	private float percent = 0;

	@Override
	public ContentValues createContentValues() {
		return super.createContentValues();
	}

	@Override
	public void fillWithCursor(Cursor c) {
		// A null cursor is ignored and leaves every field as it was.
		if (null != c) {
			super.fillWithCursor(c);
		}
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getStateTip() {
		return stateTip;
	}

	public void setStateTip(String stateTip) {
		this.stateTip = stateTip;
	}

	public float getPercent() {
		return percent;
	}

	public void setPercent(float percent) {
		this.percent = percent;
	}

}
