/*
 * Stores one integer position per digest string in the private "sort_record" preferences file,
 * using the digest itself as the key. lastRecord builds an entry and fills its position from the
 * stored value. updateRecord writes an entry's position back under its digest, and clearRecord
 * removes that key.
 */
package com.brivivo.app.sort;

import android.content.Context;
import android.content.SharedPreferences;

public class SortRecord {
	
	public static final class SortRecordEntry {
		
		public String getDigest() {
			return digest;
		}
		public void setDigest(String digest) {
			this.digest = digest;
		}
		public int getPos() {
			return pos;
		}
		public void setPos(int pos) {
			this.pos = pos;
		}
		private String digest = "";
		private int pos = 0;
	};
	
	public static SortRecordEntry lastRecord(Context context,String digest) {
		SortRecordEntry entry = new SortRecordEntry();
		entry.setDigest(digest);
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// A digest that was never stored reads back as 0, the same as a stored 0, so callers
		// cannot tell the two apart.
		entry.setPos(pref.getInt(digest, 0));
		
		return entry;
	}
	
	public static void updateRecord(Context context,SortRecordEntry entry) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(entry.getDigest(), entry.getPos());
		// commit writes to disk before returning, on the calling thread.
		editor.commit();
	}
	
	public static void clearRecord(Context context,SortRecordEntry entry) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(entry.getDigest());
		editor.commit();
	}
	
	private static final String PREF_NAME = "sort_record";
	
}
