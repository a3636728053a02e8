/*
 * Extends the sort record's practice, test and check counters with a sentence's article id, its
 * start and end offsets, and a state code for the exercise step the sentence is in.
 * createContentValues and fillWithCursor add these four columns to those of the parent class. The
 * static predicates classify a record by its state code alone.
 */
package com.brivivo.app.db.record;

import android.content.ContentValues;
import android.database.Cursor;

public class AbstractArticleSentenceTableRecord 
	extends AbstractSortTableRecord {
	
	public final static String TABLE_KEY_ARTICLE_ID = "art_id";
	public final static String TABLE_KEY_SORT_STATE = "state";
	public final static String TABLE_KEY_OFFSET_START = "off_start";
	public final static String TABLE_KEY_OFFSET_END = "off_end";
	
	/**
	 * These codes are stored in the state column, and STATE_NAMES holds one label per code,
	 * indexed by the code; codes 3 and 4 share the same label.
	 */
	public final static int PRACTISE = 0;
	public final static int TEST = 1;
	public final static int CHECK = 2;
	public final static int TEST_CHECK = 3;
	public final static int CHECK_CHECK = 4;
	
	//训练值    训练状态
	//0  训练
	//1  测试
	//2	考核
	//3 	下次考核
	//4 	下次考核
	public final static String[] STATE_NAMES = {"训练","测验","考核","下次考核","下次考核"};
	
	private long articleId = 0;

	private int state = PRACTISE;
	private long offStart = 0;
	private long offEnd = 0;
	
	@Override
	public ContentValues createContentValues() {
		ContentValues values = super.createContentValues();

		values.put(TABLE_KEY_ARTICLE_ID, articleId);
		values.put(TABLE_KEY_SORT_STATE, state);
		values.put(TABLE_KEY_OFFSET_START, offStart);
		values.put(TABLE_KEY_OFFSET_END, offEnd);

		return values;
	}

	@Override
	public void fillWithCursor(Cursor c) {
		// The parent's columns are read first from the same cursor row, and then this class's four
		// columns are read.
		super.fillWithCursor(c);
		articleId = c.getLong(c.getColumnIndex(TABLE_KEY_ARTICLE_ID));
		state = c.getInt(c.getColumnIndex(TABLE_KEY_SORT_STATE));
		offStart = c.getInt(c.getColumnIndex(TABLE_KEY_OFFSET_START));
		offEnd = c.getInt(c.getColumnIndex(TABLE_KEY_OFFSET_END));
	}

	public long getArticleId() {
		return articleId;
	}

	public void setArticleId(long articleId) {
		this.articleId = articleId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getOffStart() {
		return offStart;
	}

	public void setOffStart(long offStart) {
		this.offStart = offStart;
	}

	public long getOffEnd() {
		return offEnd;
	}

	public void setOffEnd(long offEnd) {
		this.offEnd = offEnd;
	}

	public static boolean isPrac(AbstractArticleSentenceTableRecord r) {
		return (r.getState() == PRACTISE);
	}

	public static boolean isTest(AbstractArticleSentenceTableRecord r) {
		return (r.getState() == TEST);
	}

	/**
	 * Treats all three check codes (2, 3 and 4) as check. isCheckOnly matches only 2, and
	 * isCheckAgain matches only 3 and 4.
	 */
	public static boolean isCheck(AbstractArticleSentenceTableRecord r) {
		return (r.getState() == TEST_CHECK || r.getState() == CHECK || r.getState() == CHECK_CHECK);
	}	
	
	public static boolean isCheckOnly(AbstractArticleSentenceTableRecord r) {
		return (r.getState() == CHECK);
	}

	public static boolean isCheckAgain(AbstractArticleSentenceTableRecord r) {
		return (r.getState() == TEST_CHECK || r.getState() == CHECK_CHECK);
	}

	public static boolean isCheckCheck(AbstractArticleSentenceTableRecord r) {
		return (r.getState() == CHECK_CHECK);
	}

	public static boolean isTestCheck(AbstractArticleSentenceTableRecord r) {
		return (r.getState() == TEST_CHECK);
	}
}
