/*
 * Base for a sort-screen control plug that keeps a context, its buttons and an ISortUI callback.
 * The scheduler is injected later through setScheduler, and onInit and onExit are empty defaults.
 */
package com.brivivo.thumb.sort;

import android.content.Context;
import android.widget.Button;

import java.util.List;

public abstract class AbsControl implements ISchedulerPlug
{
	protected Context mContext = null;
	protected List<Button> mBtns = null;
	protected AbsScheduler mScheduler = null;
	protected ISortUI mUi = null;
	
	public AbsControl(Context context, List<Button> btns, ISortUI ui)
	{
		this.mContext = context;
		this.mBtns = btns;
		this.mUi = ui;
	}
	
	@Override
	public void onInit(String... args) 
	{
		
	}
	
	@Override
	public void onExit() 
	{
		
	}
	
	public abstract void reset();

	/**
	 * Delegates straight to the UI callback, so the ui passed to the constructor must not be null.
	 */
	public void exitSort()
	{
		mUi.onExitSort();
	}
	
	public AbsScheduler getScheduler() 
	{
		return mScheduler;
	}

	@Override
	public void setScheduler(AbsScheduler mScheduler) 
	{
		this.mScheduler = mScheduler;
	}

}
