/*
 * Base for the navigator plug, which holds a context and its buttons and has empty onInit and
 * onExit defaults.
 */
package com.brivivo.thumb.sort;

import android.content.Context;
import android.widget.Button;

import java.util.List;

public abstract class AbsNavigator implements ISchedulerPlug
{
	/**
	 * Null until the scheduler's constructor hands itself over through setScheduler.
	 */
	protected AbsScheduler mScheduler = null;
	protected Context mContext;
	protected List<Button> mBtns;
	
	public AbsNavigator(Context context, List<Button> btns)
	{
		this.mContext = context;
		this.mBtns = btns;
	}
	
	@Override
	public void onInit(String... args) 
	{
		
	}
	
	@Override
	public void onExit() 
	{
		
	}
	
	public AbsScheduler getScheduler() {
		return mScheduler;
	}

	@Override
	public void setScheduler(AbsScheduler mScheduler) {
		this.mScheduler = mScheduler;
	}

	
}
