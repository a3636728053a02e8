/*
 * Contract for a notice panel: show, hide, set text, reset, and receive sort outcomes.
 */
package com.brivivo.thumb.sort;

// 4) 提示(显示当前句子的掌握难度,当前断句,状态,提示,正确信息等)
public interface INotice extends ISchedulerPlug {
	public void show();

	public void hide();
	
	public void update(String notice);
	
	public void onSortComplete(String sentence, boolean isRight);
	
	public void reset();
}
