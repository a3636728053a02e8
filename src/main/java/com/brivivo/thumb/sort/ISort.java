/*
 * Accessors for the Android context and the UI parts a sort session uses: notice, merge, splash,
 * keyboard, control and navigator.
 */
package com.brivivo.thumb.sort;

import android.content.Context;

public interface ISort {
	public Context getContext();
	public INotice getNotice();
	public AbsMerge getMerge();
	public ILoadingSplash getLoadingSplash();
	public AbsKeyboard getKeyboard();
	public AbsControl getControl();
	public AbsNavigator getNavigator();
}
