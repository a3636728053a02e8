/*
 * Lifecycle hooks for a plug attached to an AbsScheduler: init, exit and scheduler binding.
 */
package com.brivivo.thumb.sort;

public interface ISchedulerPlug {
	public void onInit(String ... other);
	public void onExit();
	public void setScheduler(AbsScheduler scheduler);
}
