/*
 * Base for the sort strategy plug. It stores the scheduler, logs on onInit and leaves every user
 * action to subclasses, from resort, prev and next through help, key presses, backspace,
 * translation, dropping the current item and moving to the next test, practice, check or head
 * sentence.
 */
package com.brivivo.thumb.sort;

import com.brivivo.utils.LogUtils;

public abstract class AbsSortStrategy implements ISchedulerPlug 
{
	protected AbsScheduler mScheduler = null;
	
	@Override
	public void setScheduler(AbsScheduler scheduler) 
	{
		this.mScheduler = scheduler;
	}
	
	@Override
	public void onInit(String... args) 
	{
		// Subclasses that override onInit lose this log line unless they call super.
		LogUtils.d("AbsSortStrategy-->onInit");
	}
	
	@Override
	public void onExit() 
	{
		
	}

	public abstract void onResort();
	public abstract void onPrev();
	public abstract void onNext();
	public abstract void useHelp();
	public abstract void onPress(WordKey key);
	public abstract void onBackspace();
	public abstract void showTranslate();
	public abstract void dropCurrent();
	public abstract void onNextTest();
	public abstract void onNextPrac();
	public abstract void onNextCheck();
	public abstract void onHeadSentence();
}
