/*
 * Base for the voice plug; subclasses must supply playback, repeat, change, a busy check and exit
 * handling.
 */
package com.brivivo.thumb.sort;

public abstract class AbsVoice implements ISchedulerPlug
{
	protected AbsScheduler mScheduler = null;
	
	@Override
	public void setScheduler(AbsScheduler scheduler) {
		this.mScheduler = scheduler;
	}
	
	@Override
	public void onInit(String... args) 
	{
		
	}
	
	/**
	 * Redeclared abstract so that every voice must implement its own shutdown.
	 */
	@Override
	public abstract void onExit();

	public abstract void onVoice();
	public abstract void repeat();
	public abstract void onChange();
	public abstract boolean isVoicing();
}
