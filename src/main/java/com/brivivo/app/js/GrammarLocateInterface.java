/*
 * Receives a scroll position and only writes it to the debug log.
 */
package com.brivivo.app.js;

import com.brivivo.utils.LogUtils;

public class GrammarLocateInterface {
	public void scrollTop(int locate) {
		LogUtils.d("ScrollTop:" + locate);
	}
}
