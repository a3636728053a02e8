/*
 * Base record for sortable items. It holds the scheduling columns stage, previous stage, state and
 * next date, each mapped by the ColumnName annotation on its setter. A new object starts at the
 * EnvaluateStrategy defaults.
 */
package com.brivivo.thumb.sort;

import com.brivivo.app.utils.TEDate;
import com.brivivo.thumb.utils.ColumnName;
import com.brivivo.thumb.utils.TableRecord;

public abstract class AbsSortable extends TableRecord
{
	protected int stage = EnvaluateStrategy.DAY_START;
	protected int state = EnvaluateStrategy.STATE_PRACTISE;
	protected int pstage = EnvaluateStrategy.DAY_EMPTY;
	/**
	 * Captured when the object is constructed, so a fresh item counts as due immediately.
	 */
	protected String nextDate = TEDate.getNowString();
	
	public int getStage() {
		return stage;
	}

	@ColumnName(value="stage", type="Integer", isNull=false)
	public void setStage(int stage) {
		this.stage = stage;
	}
	
	public int getPrevStage()
	{
		return this.pstage;
	}
	
	@ColumnName(value="pstage", type="Integer", isNull=false)
	public void setPrevStage(int pstage)
	{
		this.pstage = pstage;
	}
	
	public int getState() {
		return state;
	}

	@ColumnName(value="state", type="Integer", isNull=false)
	public void setState(int state) 
	{
		this.state = state;
	}
	

	public String getNextDate() {
		return nextDate;
	}

	/**
	 * The nextDate field maps to the column "next", which AbsSentenceModel's queries compare with
	 * the current time string.
	 */
	@ColumnName(value="next", type="String", isNull=false)
	public void setNextDate(String nextDate) {
		this.nextDate = nextDate;
	}
	
	@Override
	public String toString()
	{
		return "id:" + getId() + 
				",nextDate:" + getNextDate();
	}
}
