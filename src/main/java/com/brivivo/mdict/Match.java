/*
 * Holds a key and data; Engine's native lookups return lists of these.
 */
package com.brivivo.mdict;

public interface Match {
	public void setKey(String key);

	public void setData(String data);
}
