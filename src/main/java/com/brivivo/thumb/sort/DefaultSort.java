/*
 * Holds the context and UI collaborators of one sort session as given to the constructor and
 * returns each unchanged from its getter. DefaultScheduler's constructor reads these getters from
 * the ISort it receives.
 */
package com.brivivo.thumb.sort;

import android.content.Context;

public class DefaultSort implements ISort {
	protected Context mContext = null;
	protected AbsKeyboard mKeyboard = null;
	protected AbsMerge mMerge = null;
	protected AbsControl mControl = null;
	protected AbsNavigator mNavigator = null;
	protected INotice mNotice = null;
	protected ILoadingSplash mSplash = null;
	
	/**
	 * No argument is checked, so any part may be null here.
	 */
	public DefaultSort(Context context, AbsKeyboard keyboard, AbsMerge merge, AbsControl control, 
					   AbsNavigator navigator, INotice notice, ILoadingSplash splash) {
		this.mContext = context;
		this.mKeyboard = keyboard;
		this.mMerge = merge;
		this.mControl = control;
		this.mNavigator = navigator;
		this.mNotice = notice;
		this.mSplash = splash;
	}

	@Override
	public Context getContext() {
		return mContext;
	}
	
	@Override
	public AbsKeyboard getKeyboard() {
		return mKeyboard;
	}

	@Override
	public AbsNavigator getNavigator() {
		return mNavigator;
	}

	@Override
	public AbsControl getControl() {
		return mControl;
	}
	
	@Override
	public AbsMerge getMerge() {
		return mMerge;
	}

	@Override
	public INotice getNotice() {
		return mNotice;
	}
	
	@Override
	public ILoadingSplash getLoadingSplash() {
		return mSplash;
	}
	
}
