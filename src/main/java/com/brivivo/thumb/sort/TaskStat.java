/*
 * Daily task record pairing a date string with planned and done counts, stored through TableRecord
 * by means of ColumnName annotations on the setters.
 */
package com.brivivo.thumb.sort;

import com.brivivo.thumb.utils.ColumnName;
import com.brivivo.thumb.utils.TableRecord;

/**
 * 每日任务统计记录
 *
 */
public class TaskStat extends TableRecord
{
	private String date; // 日期
	
	private int todayDo; // 今日计划学习
	
	private int todayDone; // 今日已学习
	
	public int getTodayDone()
	{
		return todayDone;
	}

	/**
	 * Column metadata sits on the setters, not on fields or getters, and each of the three columns
	 * is declared non-null.
	 */
	@ColumnName(type = "Integer", value = "today_done", isNull = false)
	public void setTodayDone(int todayDone)
	{
		this.todayDone = todayDone;
	}

	public int getTodayDo()
	{
		return todayDo;
	}

	@ColumnName(type = "Integer", value = "today_do", isNull = false)
	public void setTodayDo(int todayDo)
	{
		this.todayDo = todayDo;
	}

	public String getDate()
	{
		return date;
	}

	@ColumnName(type = "String", value = "date", isNull = false)
	public void setDate(String date)
	{
		this.date = date;
	}
}
