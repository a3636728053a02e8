/*
 * Holds one sortable sentence with an optional headword and three success and attempt counter
 * pairs for the practice, test and check stages. The ColumnName setters map the fields to columns,
 * with the counters going to the short columns ps, pt, ts, tt, cs and ct. SentenceSortStrategy
 * raises the attempt counter for the current stage on the first key press of a round, and the
 * success counter when the round is answered correctly.
 */
package com.brivivo.thumb.sort;

import com.brivivo.thumb.utils.ColumnName;

public class Sentence extends AbsSortable {
	protected String word;
	protected String sentence;
	
	/**
	 * Each pair is success then attempts. Nothing here keeps success at or below attempts; the
	 * strategy counts the attempt on the first press, before any success is counted.
	 */
	protected int pracSuccess;
	protected int pracTimes;
	
	protected int testSuccess;
	protected int testTimes;
	
	protected int checkSuccess;
	protected int checkTimes;
	
	public Sentence() {
		word = "";
		sentence = "";
		pracSuccess = 0;
		pracTimes = 0;
		testSuccess = 0;
		testTimes = 0;
		checkSuccess = 0;
        checkTimes = 0;
	}
	
	public String getWord() {
		return word;
	}
	@ColumnName(isNull=true, type="String", value="word")
	public void setWord(String word) {
		this.word = word;
	}
	
	public String getSentence() {
		return sentence;
	}
	/**
	 * The sentence text is a non-null column while word is nullable; the strategy skips sentences
	 * whose text is empty after trimming.
	 */
	@ColumnName(isNull=false, type="String", value="sentence")
	public void setSentence(String sentence) {
		this.sentence = sentence;
	}
	
	public int getPracSuccess() {
		return pracSuccess;
	}
	
	public void incPracSuccess() {
		pracSuccess ++;
	}
	
	@ColumnName(isNull=true, type="Integer", value="ps")
	public void setPracSuccess(int pracSuccess) {
		this.pracSuccess = pracSuccess;
	}
	
	public int getPracTimes() {
		return pracTimes;
	}
	
	public void incPracTimes() {
		pracTimes ++;
	}
	
	@ColumnName(isNull=true, type="Integer", value="pt")
	public void setPracTimes(int pracTimes) {
		this.pracTimes = pracTimes;
	}
	
	public int getTestSuccess() {
		return testSuccess;
	}
	
	@ColumnName(isNull=true, type="Integer", value="ts")
	public void setTestSuccess(int testSuccess) {
		this.testSuccess = testSuccess;
	}
	
	public void incTestSuccess() {
		testSuccess ++;
	}
	
	public int getTestTimes() {
		return testTimes;
	}
	@ColumnName(isNull=true, type="Integer", value="tt")
	public void setTestTimes(int testTimes) {
		this.testTimes = testTimes;
	}
	
	public void incTestTimes() {
		testTimes ++;
	}
	
	public int getCheckSuccess() {
		return checkSuccess;
	}
	
	@ColumnName(isNull=true, type="Integer", value="cs")
	public void setCheckSuccess(int checkSuccess) {
		this.checkSuccess = checkSuccess;
	}
	
	public void incCheckSuccess() {
		checkSuccess ++;
	}
	
	public int getCheckTimes() {
		return checkTimes;
	}
	
	@ColumnName(isNull=true, type="Integer", value="ct")
	public void setCheckTimes(int checkTimes) {
		this.checkTimes = checkTimes;
	}
	
	public void incCheckTimes() {
		checkTimes ++;
	}
}
