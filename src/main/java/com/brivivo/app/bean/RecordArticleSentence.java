/*
 * Implements Record on top of ThumbKey with fixed results: the id is 0, and the create time and
 * both ContentValues maps are null.
 */
package com.brivivo.app.bean;

import android.content.ContentValues;

import com.brivivo.app.algo.ThumbKey;

public class RecordArticleSentence extends ThumbKey implements Record {

	@Override
	public long getId() {
		return 0;
	}

	@Override
	public String getCreateTime() {
		return null;
	}

	@Override
	public ContentValues getInsertCV() {
		return null;
	}

	@Override
	public ContentValues getUpdateCV() {
		return null;
	}

}
