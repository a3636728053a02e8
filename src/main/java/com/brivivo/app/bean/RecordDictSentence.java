/*
 * Holds one dictionary sentence with its word, info text, type and three pairs of success and
 * attempt counters, and converts it to and from database columns. getInsertCV starts from
 * ThumbAlgo.getThumbStart, and getUpdateCV starts from ThumbAlgo.formatThumbKey(this); both then
 * add the same sentence columns. readCursor fills these fields and the inherited ThumbKey schedule
 * state from one query row. Both builders return null when word or info is empty.
 */
package com.brivivo.app.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.brivivo.app.algo.ThumbAlgo;
import com.brivivo.app.algo.ThumbKey;
import com.brivivo.app.utils.TEDate;

public class RecordDictSentence extends ThumbKey implements Record {

	/**
	 * readCursor looks up the same keys that the builders write, so renaming one of these
	 * constants changes both directions.
	 */
	public static final String KEY_WORD = "w";
	public static final String KEY_INFO = "i";
	public static final String KEY_TYPE = "t";
	public static final String KEY_PRAC_SUCCESS = "ps";
	public static final String KEY_PRAC_TIMES = "pt";
	public static final String KEY_TEST_SUCCESS = "ts";
	public static final String KEY_TEST_TIMES = "tt";
	public static final String KEY_CHECK_SUCCESS = "cs";
	public static final String KEY_CHECK_TIMES = "ct";
	public static final String KEY_CREATE_TIME = "ctime";
	
	public static final int INSERT_SENTENCE = 0;
	
	private long id;
	private String word;
	private String info;
	private int type;
	private int pracSuccess;
	private int pracTimes;
	private int testSuccess;
	private int testTimes;
	private int checkSuccess;
	private int checkTimes;
	private String createTime;
	
	/**
	 * Both constructors call reset, so the counters start at zero and createTime gets the time of
	 * construction.
	 */
	public RecordDictSentence(){
		reset();
	}
	
	public RecordDictSentence(String word,String info,int type){
		reset();
		this.word = word;
		this.info = info;
		this.type = type;
	}
		
	/**
	 * Empty strings rather than null keep the isEmpty checks in the builders from throwing on a
	 * new instance; id is not touched here and keeps its default of 0.
	 */
	private void reset(){
		this.word = "";
		this.info = "";
		this.type = 0;
		this.pracSuccess = 0;
		this.pracTimes = 0;
		this.testSuccess = 0;
		this.testTimes = 0;
		this.checkSuccess = 0;
		this.checkTimes = 0;
		this.createTime = TEDate.getNowString();
	}
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getWord() {
		return word;
	}
	public void setWord(String word) {
		this.word = word;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getPracSuccess() {
		return pracSuccess;
	}
	public void setPracSuccess(int pracSuccess) {
		this.pracSuccess = pracSuccess;
	}
	public int getPracTimes() {
		return pracTimes;
	}
	public void setPracTimes(int pracTimes) {
		this.pracTimes = pracTimes;
	}
	public int getTestSuccess() {
		return testSuccess;
	}
	public void setTestSuccess(int testSuccess) {
		this.testSuccess = testSuccess;
	}
	public int getTestTimes() {
		return testTimes;
	}
	public void setTestTimes(int testTimes) {
		this.testTimes = testTimes;
	}
	public int getCheckSuccess() {
		return checkSuccess;
	}
	public void setCheckSuccess(int checkSuccess) {
		this.checkSuccess = checkSuccess;
	}
	public int getCheckTimes() {
		return checkTimes;
	}
	public void setCheckTimes(int checkTimes) {
		this.checkTimes = checkTimes;
	}

	public void setCreateTime(String time) {
		this.createTime = time;
	}
	
	public String getCreateTime(){
		return createTime;
	}
	
	@Override
	public ContentValues getInsertCV(){
		// An empty word or info gives null instead of a map, so callers must check the result
		// before they insert.
		if(word.isEmpty() || info.isEmpty()){
			return null;
		}
		// The map starts with whatever getThumbStart supplies, and the sentence columns are then
		// put into it, which overwrites any matching keys.
		ContentValues cv = ThumbAlgo.getThumbStart();
		cv.put(KEY_WORD, word);
		cv.put(KEY_INFO, info);
		cv.put(KEY_TYPE, type);
		cv.put(KEY_PRAC_SUCCESS, pracSuccess);
		cv.put(KEY_PRAC_TIMES, pracTimes);
		cv.put(KEY_TEST_SUCCESS, testSuccess);
		cv.put(KEY_TEST_TIMES, testTimes);
		cv.put(KEY_CHECK_SUCCESS, checkSuccess);
		cv.put(KEY_CHECK_TIMES,checkTimes);
		cv.put(KEY_CREATE_TIME, createTime);
		return cv;
	}
	
	@Override
	public ContentValues getUpdateCV(){
		if(word.isEmpty() || info.isEmpty()){
			return null;
		}
		// For an update, the base map comes from this record's current ThumbKey state, so the
		// update carries the schedule as it stands now.
		ContentValues cv = ThumbAlgo.formatThumbKey(this);
		cv.put(KEY_WORD, word);
		cv.put(KEY_INFO, info);
		cv.put(KEY_TYPE, type);
		cv.put(KEY_PRAC_SUCCESS, pracSuccess);
		cv.put(KEY_PRAC_TIMES, pracTimes);
		cv.put(KEY_TEST_SUCCESS, testSuccess);
		cv.put(KEY_TEST_TIMES, testTimes);
		cv.put(KEY_CHECK_SUCCESS, checkSuccess);
		cv.put(KEY_CHECK_TIMES,checkTimes);
		cv.put(KEY_CREATE_TIME, createTime);
		return cv;
	}
	
	public void readCursor(Cursor cur){
		// getColumnIndex returns -1 for a missing column, so the cursor must hold every column
		// read here, including the four thumb columns at the end.
		this.id = cur.getLong(cur.getColumnIndex(KEY_ID));
		this.word = cur.getString(cur.getColumnIndex(KEY_WORD));
		this.info = cur.getString(cur.getColumnIndex(KEY_INFO));
		this.type = cur.getInt(cur.getColumnIndex(KEY_TYPE));
		this.pracSuccess = cur.getInt(cur.getColumnIndex(KEY_PRAC_SUCCESS));
		this.pracTimes = cur.getInt(cur.getColumnIndex(KEY_PRAC_TIMES));
		this.testSuccess = cur.getInt(cur.getColumnIndex(KEY_TEST_SUCCESS));
		this.testTimes = cur.getInt(cur.getColumnIndex(KEY_TEST_TIMES));
		this.checkSuccess = cur.getInt(cur.getColumnIndex(KEY_CHECK_SUCCESS));
		this.checkTimes = cur.getInt(cur.getColumnIndex(KEY_CHECK_TIMES));
		this.createTime = cur.getString(cur.getColumnIndex(KEY_CREATE_TIME));
		// The schedule columns are looked up by literal names rather than constants and are passed
		// to the inherited ThumbKey setters.
		this.setStage(cur.getInt(cur.getColumnIndex("tstage")));
		this.setPrevStage(cur.getInt(cur.getColumnIndex("tprev_stage")));
		this.setState(cur.getInt(cur.getColumnIndex("tstate")));
		this.setNextDate(cur.getString(cur.getColumnIndex("tdate")));
	}
	
}
