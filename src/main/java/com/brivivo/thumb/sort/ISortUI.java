/*
 * Single callback for the host UI when sorting is exited.
 */
package com.brivivo.thumb.sort;

public interface ISortUI {
	public void onExitSort();
}
