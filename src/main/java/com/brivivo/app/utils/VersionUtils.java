/*
 * Keeps the app's version string and its date constant in the private "version_prefs"
 * SharedPreferences file. storeVersionInfo writes them and getVersionInfo reads the version back.
 */
package com.brivivo.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class VersionUtils {

    public static final String APP_VERSION_PREFS_NAME = "version_prefs";
    public static final String APP_VERSION_KEY = "VERSION";
    public static final String APP_DATE_KEY = "DATE";

    public static final String APP_VERSION = "0.2.3.19";
    public static final String APP_DATE = "2014-03-19";


    public static void storeVersionInfo(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
                APP_VERSION_PREFS_NAME, Context.MODE_PRIVATE);

        String localVersion = pref.getString(APP_VERSION_KEY, "");

        // Rewrites both keys only when the stored version is missing or differs from APP_VERSION;
        // commit() writes synchronously before returning.
        if (TextUtils.isEmpty(localVersion) || !localVersion.equals(APP_VERSION)) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(APP_VERSION_KEY, APP_VERSION);
            editor.putString(APP_DATE_KEY, APP_DATE);
            editor.commit();
        }

    }


    public static String getVersionInfo(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
                APP_VERSION_PREFS_NAME, Context.MODE_PRIVATE);

        // Returns "" until storeVersionInfo has run at least once.
        return pref.getString(APP_VERSION_KEY, "");
    }


}
