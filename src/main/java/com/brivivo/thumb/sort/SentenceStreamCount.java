/*
 * Plain mutable holder for nine daily counters about sentence practice, test and review activity,
 * including the paired counts and the number of completed sentences. Each counter is read and
 * written only through its own getter and setter. Nothing here adds, resets or derives one counter
 * from another, so callers do all the updating.
 */
package com.brivivo.thumb.sort;

/**
 * 语句流统计信息
 *
 */
public class SentenceStreamCount {

	private int pracCount; //今日练习次数
	
	private int testCount; //今日测试次数
	
	private int checkCount; //今日复习次数
	
	private int pracTestCount; //今日练习测试次数
	
	private int testCheckCount; //今日测试复习次数
	
	private int checkPracCount; //今日复习练习次数
	
	private int testPracCount; //今日测试练习次数
	
	private int checkCheckCount; //今日复习复习次数
	
	private int completeCount; //今日完成语句数目
	
	public int getPracCount() {
		return pracCount;
	}

	public void setPracCount(int pracCount) {
		this.pracCount = pracCount;
	}

	public int getTestCount() {
		return testCount;
	}

	public void setTestCount(int testCount) {
		this.testCount = testCount;
	}

	public int getCheckCount() {
		return checkCount;
	}

	public void setCheckCount(int checkCount) {
		this.checkCount = checkCount;
	}

	public int getPracTestCount() {
		return pracTestCount;
	}

	public void setPracTestCount(int pracTestCount) {
		this.pracTestCount = pracTestCount;
	}

	public int getTestCheckCount() {
		return testCheckCount;
	}

	public void setTestCheckCount(int testCheckCount) {
		this.testCheckCount = testCheckCount;
	}

	public int getCheckPracCount() {
		return checkPracCount;
	}

	public void setCheckPracCount(int checkPracCount) {
		this.checkPracCount = checkPracCount;
	}

	public int getTestPracCount() {
		return testPracCount;
	}

	public void setTestPracCount(int testPracCount) {
		this.testPracCount = testPracCount;
	}

	public int getCheckCheckCount() {
		return checkCheckCount;
	}

	public void setCheckCheckCount(int checkCheckCount) {
		this.checkCheckCount = checkCheckCount;
	}

	public int getCompleteCount() {
		return completeCount;
	}

	public void setCompleteCount(int completeCount) {
		this.completeCount = completeCount;
	}

	/**
	 * Zeroes every counter explicitly, matching Java's int default, so a new instance reports 0
	 * for all nine values until a caller sets them. There is no reset method, so starting over
	 * means a new instance or nine setter calls.
	 */
	public SentenceStreamCount() {
		
		pracCount = 0;
		testCount = 0;
		checkCount = 0;
		pracTestCount = 0;
		testCheckCount = 0;
		checkPracCount = 0;
		testPracCount = 0;
		checkCheckCount = 0;
		completeCount = 0;
	}
}
