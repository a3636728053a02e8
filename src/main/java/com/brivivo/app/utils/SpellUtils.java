/*
 * Keeps a history of words in a SQLite database named "spell", with one table holding an
 * auto-increment id and the word. writeSpell inserts one row, and readSpell returns up to the 30
 * newest rows as SearchCompleteEntry objects. Each method opens and closes the database itself.
 */
package com.brivivo.app.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Parcelable;

import com.brivivo.app.entry.SearchCompleteEntry;

import java.util.LinkedList;
import java.util.List;

public class SpellUtils extends SQLiteOpenHelper {
	
	public SpellUtils(Context context) {
		super(context,SPELL_DB,null,SPELL_VERSION);
	}
	
	/**
	 * Lets callers choose the database name, cursor factory and version instead of the defaults.
	 */
	public SpellUtils(Context context,String name,SQLiteDatabase.CursorFactory factory,int version) {
		super(context,name,factory,version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table " + SPELL_TABLE + "(id integer primary key autoincrement, "
				+ "word text)"; 
		db.execSQL(sql);
	}

	/**
	 * Does nothing, so raising SPELL_VERSION leaves the existing table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	public void writeSpell(String word) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("word", word);
		// Each call adds a row, so repeated words appear more than once in the history.
		db.insert(SPELL_TABLE, null, values);
		db.close();
	}
	
	public List<Parcelable> readSpell() {
		List<Parcelable> entry_list = null;
		SQLiteDatabase db = this.getReadableDatabase();
		// The LIMIT clause rides on the orderBy string: newest id first, at most 30 rows.
		Cursor cursor = db.query(SPELL_TABLE, new String[] { "word" }, null, null, null, null, "id desc limit 30");
		// With no rows the method returns null rather than an empty list.
		if(cursor.getCount() > 0) {
			entry_list = new LinkedList<Parcelable>();
			while(cursor.moveToNext()) {
				SearchCompleteEntry entry = new SearchCompleteEntry();
				entry.setWord(cursor.getString(cursor.getColumnIndex("word")));
				entry_list.add(entry);
			}
		}
		
		cursor.close();
		db.close();
		return entry_list;
	}
	
	private static final String SPELL_TABLE = "spell";

	private static final String SPELL_DB = "spell";
	private static final int SPELL_VERSION = 1;
}
