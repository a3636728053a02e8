/*
 * Nothing is cached: each call reads the context's DisplayMetrics at that moment.
 */
package com.brivivo.app.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp/px conversion from the context's display metrics.
 */
public class DensityUtils {

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * dp to px.
	 */
	public static float getDensityDependentValue(float dp, Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Scales by densityDpi over the 160 baseline, e.g. 10 dp at 480 dpi gives 10 * 480 / 160 =
		// 30 px.
		return dp * metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
	}

	/**
	 * A density-independent length in dp as px, to compare with touch distances.
	 */
	public static float getDensityIndependentValue(float dp, Context context) {
		return getDensityDependentValue(dp, context);
	}

	/**
	 * dp to whole px, rounded.
	 */
	public static int getTruePixels(Context context, int dp) {
		// e.g. 1.5 dp at 240 dpi is 2.25 px, rounded to 2.
		return Math.round(getDensityDependentValue(dp, context));
	}
}
