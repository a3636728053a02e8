/*
 * Builds a scheduler from the parts an ISort bundles, passing its context, keyboard, merge,
 * control, navigator, notice, splash and extra args to the base constructor.
 */
package com.brivivo.thumb.sort;

public class DefaultScheduler extends AbsScheduler {
	protected ISort mSort = null;
	
	protected AbsKeyboard mKeyboard = null;
	protected AbsMerge mMerge = null;
	protected AbsControl mControl = null;
	protected AbsNavigator mNavigator = null;
	protected AbsSortStrategy mSortStrategy = null;
	protected INotice mNotice = null;
	
	protected String[] mArgs = null;
	
	public DefaultScheduler(ISort sort, String...args) {
		super(sort.getContext(), sort.getKeyboard(), sort.getMerge(), sort.getControl(), 
				sort.getNavigator(), sort.getNotice(), sort.getLoadingSplash(), args);
	}

}
