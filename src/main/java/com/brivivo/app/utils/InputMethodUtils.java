/*
 * Wraps InputMethodManager: the show paths focus the view first, the delayed one posts to the
 * view's queue, and hiding goes through the view's window token.
 */
package com.brivivo.app.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for a view.
 */
public class InputMethodUtils {

	/**
	 * Delay in milliseconds before showTimeSoftIM asks for the keyboard.
	 */
	private static final long SHOW_DELAY = 300;

	private static InputMethodManager getManager(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Shows the keyboard a little later, once the view's window can take it.
	 */
	public static void showTimeSoftIM(final Context context, final View view) {
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				showSoftIM(context, view);
			}
		}, SHOW_DELAY);
	}

	public static void showSoftIM(Context context, View view) {
		// Focus comes first because the manager shows input for the focused view.
		view.requestFocus();
		getManager(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideSoftIM(Context context, View view) {
		getManager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void toggleHideSoftIM(Context context) {
		// HIDE_NOT_ALWAYS lets the toggle hide the keyboard unless it was shown forced.
		getManager(context).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
