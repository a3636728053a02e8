/*
 * Extends ISchedulerPlug with one method that receives a message string.
 */
package com.brivivo.thumb.sort;

public interface IMerge extends ISchedulerPlug {
	public void update(String msg);
}
