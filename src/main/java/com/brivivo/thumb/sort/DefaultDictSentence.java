/*
 * A dictionary sentence that adds an integer type and a dictionary name to Sentence. The type
 * column is non-null, while dict_name may be null even though the field starts as an empty string.
 */
package com.brivivo.thumb.sort;

import com.brivivo.thumb.utils.ColumnName;

public class DefaultDictSentence extends Sentence {
	private int type;
	private String dictName = "";
	
	public int getType() {
		return type;
	}
	
	@ColumnName(isNull = false, type = "Integer", value = "type")
	public void setType(int type) {
		this.type = type;
	}
	
	public String getDictName() {
		return dictName;
	}
	
	@ColumnName(isNull = true, type = "String", value = "dict_name")
	public void setDictName(String dictName) {
		this.dictName = dictName;
	}
}
