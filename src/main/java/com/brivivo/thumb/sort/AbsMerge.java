/*
 * Base for the merge plug, which keeps a context and the RelativeLayout it works in, and leaves
 * the sort-finish reaction to subclasses.
 */
package com.brivivo.thumb.sort;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class AbsMerge implements IMerge
{
	protected Context mContext;
	protected RelativeLayout mLayout;
	protected AbsScheduler mScheduler;
	/**
	 * Not assigned anywhere in this class, so it stays null unless a subclass sets it.
	 */
	protected TextView mView;
	
	public AbsMerge(Context context, RelativeLayout layout)
	{
		this.mContext = context;
		this.mLayout = layout;
	}
	
	@Override
	public void setScheduler(AbsScheduler scheduler) 
	{
		this.mScheduler = scheduler;
	}
	
	@Override
	public void onInit(String... args) 
	{
		
	}
	
	@Override
	public void onExit() 
	{
		
	}
	
	public abstract void onSortFinish(boolean bChecked);
}
