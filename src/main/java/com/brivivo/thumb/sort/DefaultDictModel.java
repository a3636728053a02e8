/*
 * A sentence model for dictionary sentences, bound to the dict_st table of the dict database.
 * insert writes one DefaultDictSentence to that table through TableManager and returns its boolean
 * result.
 */
package com.brivivo.thumb.sort;

import com.brivivo.thumb.utils.TableManager;

public class DefaultDictModel extends AbsSentenceModel {
	private static final String DB = "dict";
	private static final String TABLE = "dict_st";
	
	public DefaultDictModel() {
		super(DB, TABLE, DefaultDictSentence.class);
	}
	
	public boolean insert(DefaultDictSentence st) {
		return TableManager.insert(st, DefaultDictSentence.class, TABLE, DB);
	}
}
