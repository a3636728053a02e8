/*
 * Adds a word column to the scheduled sort record and starts each new record at stage 5 instead of
 * 0.
 */
package com.brivivo.app.db.record;

import android.content.ContentValues;
import android.database.Cursor;

public class DictSentenceSortTableRecord 
	extends AbstractThumbSortTableRecord {

	public static final String TABLE_KEY_WORD = "word";
	
	private String word = "";

	public DictSentenceSortTableRecord() {
		// Runs after the parent constructor's reset has set stage to 0, so 5 is the value that
		// remains.
		setStage(5);
	}

	@Override
	public ContentValues createContentValues() {
		ContentValues values = super.createContentValues();
		values.put(TABLE_KEY_WORD, word);
		return values;
	}

	@Override
	public void fillWithCursor(Cursor c) {
		super.fillWithCursor(c);
		word = c.getString(c.getColumnIndex(TABLE_KEY_WORD));
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}
}
