/*
 * Ties the sort screen's plugs together: keyboard, merge, control, navigator, notice, voice and
 * sort strategy, plus a loading splash. Each constructor stores the parts it receives and calls
 * setScheduler on every non-null one, so a plug can reach its siblings through this scheduler's
 * getters. onInit passes the stored args to each plug, and onExit shuts them down in the same
 * fixed order. The notice and the loading splash get neither call.
 */
package com.brivivo.thumb.sort;

import android.content.Context;

public abstract class AbsScheduler 
{
	protected AbsKeyboard mKeyboard = null;
	protected AbsMerge mMerge = null;
	protected AbsControl mControl = null;
	protected AbsNavigator mNavigator = null;
	protected AbsSortStrategy mSortStrategy = null;
	protected INotice mNotice = null;
	protected AbsVoice mVoice = null;
	protected ILoadingSplash mLoadingSplash = null;
	protected Context mContext;
	/**
	 * Varargs from the constructor, kept until onInit hands the same array to every plug.
	 */
	protected String[] mArgs = null;
	
	/**
	 * This form takes a voice but no sort strategy; the strategy stays null until setSortStrategy
	 * is called.
	 */
	public AbsScheduler(Context context, 
			AbsKeyboard keyboard, 
			AbsMerge merge, 
			AbsControl control, 
			AbsNavigator navigator, 
			INotice notice, 
			AbsVoice voice,
			ILoadingSplash loadingSplash,
			String... args)
	{
		this.mContext = context;
		
		this.mKeyboard = keyboard;
		if(this.mKeyboard != null)
		{
			this.mKeyboard.setScheduler(this);
		}
		
		this.mMerge = merge;
		if(this.mMerge != null)
		{
			this.mMerge.setScheduler(this);
		}
		
		this.mControl = control;
		if(this.mControl != null)
		{
			this.mControl.setScheduler(this);
		}
		
		this.mNavigator = navigator;
		if(this.mNavigator != null)
		{
			this.mNavigator.setScheduler(this);
		}
		
		this.mNotice = notice;
		if(this.mNotice != null)
		{
			this.mNotice.setScheduler(this);
		}
		
		this.mVoice = voice;
		if(this.mVoice != null)
		{
			this.mVoice.setScheduler(this);
		}
		
		// The loading splash is only stored and, unlike the plugs, is not given a reference to
		// this scheduler.
		this.mLoadingSplash = loadingSplash;
		
		mArgs = args;
	}
	
	/**
	 * This form takes neither a voice nor a sort strategy; both stay null until their setters are
	 * called.
	 */
	public AbsScheduler(Context context, 
			AbsKeyboard keyboard, 
			AbsMerge merge, 
			AbsControl control, 
			AbsNavigator navigator, 
			INotice notice,
			ILoadingSplash loadingSplash,
			String... args)
	{
		this.mContext = context;
		
		this.mKeyboard = keyboard;
		if(this.mKeyboard != null)
		{
			this.mKeyboard.setScheduler(this);
		}
		
		this.mMerge = merge;
		if(this.mMerge != null)
		{
			this.mMerge.setScheduler(this);
		}
		
		this.mControl = control;
		if(this.mControl != null)
		{
			this.mControl.setScheduler(this);
		}
		
		this.mNavigator = navigator;
		if(this.mNavigator != null)
		{
			this.mNavigator.setScheduler(this);
		}
		
		this.mNotice = notice;
		if(this.mNotice != null)
		{
			this.mNotice.setScheduler(this);
		}
		
		this.mLoadingSplash = loadingSplash;
		
		mArgs = args;
	}
	
	/**
	 * This form takes a sort strategy but no Context and no voice, so mContext stays null and
	 * getContext returns null for schedulers built this way.
	 */
	public AbsScheduler(
			AbsKeyboard keyboard, 
			AbsMerge merge, 
			AbsControl control, 
			AbsNavigator navigator, 
			INotice notice, 
			AbsSortStrategy sortStrategy,
			ILoadingSplash loadingSplash,
			String... args)
	{
		this.mKeyboard = keyboard;
		if(this.mKeyboard != null)
		{
			this.mKeyboard.setScheduler(this);
		}
		
		this.mMerge = merge;
		if(this.mMerge != null)
		{
			this.mMerge.setScheduler(this);
		}
		
		this.mControl = control;
		if(this.mControl != null)
		{
			this.mControl.setScheduler(this);
		}
		
		this.mNavigator = navigator;
		if(this.mNavigator != null)
		{
			this.mNavigator.setScheduler(this);
		}
		
		this.mNotice = notice;
		if(this.mNotice != null)
		{
			this.mNotice.setScheduler(this);
		}
		
		this.mSortStrategy = sortStrategy;
		if(this.mSortStrategy != null)
		{
			this.mSortStrategy.setScheduler(this);
		}
		
		this.mLoadingSplash = loadingSplash;
		
		mArgs = args;
	}
	
	/**
	 * Calls setScheduler on the argument without a null check, so passing null throws
	 * NullPointerException. The old strategy gets no onExit and the new one no onInit here.
	 */
	public void setSortStrategy(AbsSortStrategy sortStrategy)
	{
		this.mSortStrategy = sortStrategy;
		mSortStrategy.setScheduler(this);
	}
	
	public AbsKeyboard getKeyboard() {
		return mKeyboard;
	}

	public AbsMerge getMerge() {
		return mMerge;
	}

	public AbsControl getControl() {
		return mControl;
	}

	public AbsNavigator getNavigator() {
		return mNavigator;
	}
	
	public INotice getNotice()
	{
		return this.mNotice;
	}

	public AbsSortStrategy getSortStrategy() {
		return mSortStrategy;
	}

	public Context getContext() {
		return mContext;
	}


	public AbsVoice getVoice() {
		return mVoice;
	}


	/**
	 * Same rule as setSortStrategy: the argument must be non-null, and no lifecycle calls are made
	 * on the old or new voice.
	 */
	public void setVoice(AbsVoice mVoice) {
		this.mVoice = mVoice;
		mVoice.setScheduler(this);
	}

	public ILoadingSplash getLoadingSplash() {
		return mLoadingSplash;
	}

	public void setLoadingSplash(ILoadingSplash mLoadingSplash) {
		this.mLoadingSplash = mLoadingSplash;
	}

	/**
	 * Order is keyboard, merge, control, navigator, sort strategy, voice. Null plugs are skipped,
	 * so a scheduler built without a voice still starts the others.
	 */
	public void onInit()
	{
		if(mKeyboard != null)
		{
			mKeyboard.onInit(mArgs);
		}
		
		if(mMerge != null)
		{
			mMerge.onInit(mArgs);
		}
		
		if(mControl != null)
		{
			mControl.onInit(mArgs);
		}
		
		if(mNavigator != null)
		{
			mNavigator.onInit(mArgs);
		}
		
		if(mSortStrategy != null)
		{
			mSortStrategy.onInit(mArgs);
		}
		
		if(mVoice != null)
		{
			mVoice.onInit(mArgs);
		}
	}
	
	/**
	 * Empty hook for subclasses.
	 */
	public void onStart()
	{
		
	}
	
	/**
	 * Uses the same order as onInit, not the reverse, so the keyboard is shut down first and the
	 * voice last.
	 */
	public void onExit()
	{
		if(mKeyboard != null)
		{
			mKeyboard.onExit();
		}
		
		if(mMerge != null)
		{
			mMerge.onExit();
		}
		
		if(mControl != null)
		{
			mControl.onExit();
		}
		
		if(mNavigator != null)
		{
			mNavigator.onExit();
		}
		
		if(mSortStrategy != null)
		{
			mSortStrategy.onExit();
		}
		
		if(mVoice != null)
		{
			mVoice.onExit();
		}
	}
}
