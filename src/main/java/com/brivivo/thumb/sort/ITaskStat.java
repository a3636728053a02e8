/*
 * Daily task counters: planned and finished counts, a reset, and a done signal.
 */
package com.brivivo.thumb.sort;

// 接口提供这种统计任务完成的接口
public interface ITaskStat {
	// 获得今日要完成的任务
	public int todayDo();
	public int todayDone();
	public void clear();
	public void done();
}
