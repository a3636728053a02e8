/*
 * Declares an activity with no behavior beyond Activity's defaults.
 */
package com.brivivo.app.activities;

import android.app.Activity;

public class AppRight extends Activity {

}
