/*
 * Base for the sort screen's keyboard plug. It holds a context and the text-view keys and gets the
 * scheduler through setScheduler. Showing, hiding, highlighting, data updates and the resort,
 * backspace and end-of-sort handling are left to subclasses.
 */
package com.brivivo.thumb.sort;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

public abstract class AbsKeyboard implements ISchedulerPlug
{
	protected Context mContext;
	protected List<TextView> mBtns;
	/**
	 * Stays null until AbsScheduler's constructor calls setScheduler, so getScheduler returns null
	 * before that.
	 */
	protected AbsScheduler mScheduler = null;
	
	public AbsKeyboard(Context context, List<TextView> btns)
	{
		this.mContext = context;
		this.mBtns = btns;
	}
	
	@Override
	public void onInit(String... args) 
	{
		
	}
	
	public abstract boolean isSorting();
	public abstract void show();
	public abstract void hide();
	public abstract void highlight();
	/**
	 * isHighlight is varargs, so callers may leave it out. Implementations must cope with an empty
	 * array.
	 */
	public abstract boolean update(List<WordKey> data, Boolean...isHighlight);
	public abstract void onResort();
	public abstract void onBackspace();
	public abstract void onSortEnd();
	
	@Override
	public void setScheduler(AbsScheduler scheduler) 
	{
		mScheduler = scheduler;
	}

	public AbsScheduler getScheduler() 
	{
		return mScheduler;
	}
	
	@Override
	public void onExit() 
	{
		
	}
	
}
