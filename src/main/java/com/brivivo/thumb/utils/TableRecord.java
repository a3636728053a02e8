package com.brivivo.thumb.utils;

import android.os.Parcel;

public class TableRecord {
	/**
	 * Zero until an insert writes the assigned row id back.
	 */
	protected long id = 0;
	
	/**
	 * 获取记录ID
	 * @return
	 */
	public long getId() {
		return id;
	}
	
	/**
	 * 设置记录ID
	 * @param id
	 */
	@ColumnName(
			value = "id", type = "Long", isNull = false
	)
	public void setId(long id) {
		this.id = id;
	}
	
	/**
	 * 序列化操作
	 * @param dest
	 */
	protected void writeToParcel(Parcel dest) {
        dest.writeLong(id);
	}
	
	/**
	 * 反序列化
	 * @param source
	 */
	protected void readFromParcel(Parcel source) {
        id = source.readLong();
	}
}
