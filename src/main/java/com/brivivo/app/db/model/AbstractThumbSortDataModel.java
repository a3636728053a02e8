/*
 * Runs a spaced-review schedule over the rows of one database table. Each row carries a stage
 * (DAY_START up to DAY_COMPLETE, one step per review interval), a state (practise, test, one of
 * three check kinds, or complete), a previous stage and a next-due date string. getTask builds
 * today's work list from several SQL queries. goNext moves one record through the stage/state
 * machine after a pass or fail, then writes it back through update, using getNextDate to turn a
 * stage into a due date. The tip and name methods only read those fields to build display text,
 * and the Mode changes the task queries and the two schedule counts.
 */
package com.brivivo.app.db.model;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.util.Log;

import com.brivivo.app.db.Database;
import com.brivivo.app.db.record.AbstractThumbSortTableRecord;
import com.brivivo.app.utils.TEDate;
import com.brivivo.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Base for data models whose records follow the review schedule; subclasses supply
 * createTableRecord to turn a cursor row into a record.
 */
public abstract class AbstractThumbSortDataModel extends AbstractSortDataModel {
	
	/**
	 * State values stored in the state column; the SQL below uses the literals 2,5,6 for the three
	 * check states and 7 for complete.
	 */
	public static final int STATE_PRACTISE = 0;
	public static final int STATE_TEST = 1;
	public static final int STATE_CHECK = 2;
	public static final int STATE_PRACTISE_TWO = 3;
	public static final int STATE_TEST_TWO = 4;
	public static final int STATE_CHECK_TWO = 5;
	public static final int STATE_CHECK_THREE = 6;
	public static final int STATE_COMPLETE = 7;
	/**
	 * Indexed directly by a record's state, so its eight entries must stay in the same order as
	 * the STATE_ constants 0 to 7.
	 */
	public static String[] STATE_NAME = {"训练", "测验", "考核", "训练", "测验", "考核", "考核", "掌握"};
	
	/**
	 * Stage values stored in the stage column; DAY_START to DAY_YEAR (5 to 13) map onto
	 * getNextDate's day table at index stage minus DAY_START.
	 */
	public static final int DAY_EMPTY=0;
	public static final int DAY_START = 5;
	public static final int DAY_FIRST = 6;
	public static final int DAY_THIRD = 7;
	public static final int DAY_WEEK = 8;
	public static final int DAY_HALF_MONTH = 9;
	public static final int DAY_MONTH = 10;
	public static final int DAY_SEASON = 11;
	public static final int DAY_HALF_YEAR = 12;
	public static final int DAY_YEAR = 13;
	public static final int DAY_COMPLETE = 14;
	
	private static final String LOG_TAG = "AbstractThumbSortDataModel";
	
	/**
	 * Starts as MODE_SIMPLE; the queries and counts below read it on every call, so a setMode call
	 * takes effect on the next query.
	 */
	private Mode mode = Mode.MODE_SIMPLE;
	
	public static enum Mode {
		MODE_SIMPLE,
		MODE_THUMB
	};
	
	public AbstractThumbSortDataModel(Database database) {
		super(database);
		initMode();
	}
	
	private void initMode() {
	}
	
	public void setMode(Mode mode) {
		this.mode = mode;
	}
	
	public Mode getMode() {
		return mode;
	}
	
	private boolean isSimpleMode() {
		return mode == Mode.MODE_SIMPLE;
	}
	
	/**
	 * Order matters for the caller: checks due exactly today come first, then every DAY_START
	 * record, then overdue checks and other records due by today.
	 */
	public List<AbstractThumbSortTableRecord> getTask() {
		List<AbstractThumbSortTableRecord> list = new LinkedList<AbstractThumbSortTableRecord>();
		getCheckTask(list);
		getStartTask(list);
		getOldTask(list);
		return list;
	}
	
	private void getCheckTask(List<AbstractThumbSortTableRecord> list) {

        String table = getDatabase().getTableName();
        String sql;

		if(!isSimpleMode()) {
			// Date comparison is plain text comparison in SQL, which orders dates correctly only
			// while both sides share the zero-padded yyyy-MM-dd form that getNextDate writes.
			sql = "SELECT * FROM " + table + " WHERE state IN (2,5,6) AND next=\"" + TEDate.getNowString() + "\"";
		} else {
			// stage<7 keeps only DAY_START and DAY_FIRST rows, so in simple mode a record that has
			// passed DAY_FIRST never comes back as a task.
			sql = "SELECT * FROM " + table + " WHERE state IN (2,5,6) AND next=\"" + TEDate.getNowString() + "\" AND stage<7";
		}
		Log.i(LOG_TAG, sql);
        Cursor cursor = getDatabase().query(sql);
        
        if(cursor.getCount() > 0) {
            while(cursor.moveToNext()) {
            	AbstractThumbSortTableRecord record = createTableRecord(cursor);
            	list.add(record);
            	Log.i("check task","-->id:"+record.getId());
            }
        }
        
        cursor.close();
	}
	
	private void getStartTask(List<AbstractThumbSortTableRecord> list) {
        String table = getDatabase().getTableName();
        String sql;
        if(!isSimpleMode()) {
        	// Takes every DAY_START record whatever its state or date, latest due first, since
        	// initial training is always offered.
        	sql = "SELECT * FROM " + table + " WHERE stage=" + DAY_START + " ORDER BY next DESC";
        } else {
        	sql = "SELECT * FROM " + table + " WHERE stage=" + DAY_START + " AND stage<7 ORDER BY next DESC";
        }
        Log.i(LOG_TAG, sql);
        Cursor cursor = getDatabase().query(sql);
        
        if(cursor.getCount() > 0) {
            while(cursor.moveToNext()) {
            	AbstractThumbSortTableRecord record = createTableRecord(cursor);
            	list.add(record);
            }
        }
        
        cursor.close();
	}
	
	private void getOldTask(List<AbstractThumbSortTableRecord> list) {
		String table = getDatabase().getTableName();
        String sqlA;
        if(!isSimpleMode()) {
        	// Strictly before today, so it never repeats a row that getCheckTask already added for
        	// today.
        	sqlA = "SELECT * FROM " + table + " WHERE state IN (2,5,6) AND next<\"" + TEDate.getNowString() + "\" ORDER BY next DESC";
        } else {
        	sqlA = "SELECT * FROM " + table + " WHERE state IN (2,5,6) AND next<\"" + TEDate.getNowString() + "\" AND stage<7 ORDER BY next DESC";
        }
        Log.i(LOG_TAG, sqlA);
        Cursor cursorA = getDatabase().query(sqlA);
        
        if(cursorA.getCount() > 0) {
            while(cursorA.moveToNext()) {
            	AbstractThumbSortTableRecord record = createTableRecord(cursorA);
            	list.add(record);
            	Log.i("old check task","-->id:"+record.getId());
            }
        }
        cursorA.close();
        
        String sqlB;
        if(!isSimpleMode()) {
        	// This picks records due by today that are not waiting for a check, such as one that
        	// failed its check today. DAY_START rows are excluded because getStartTask already adds
        	// them, and finished rows are skipped.
        	sqlB = "SELECT * FROM " + table + " WHERE stage NOT IN (" + DAY_START + "," + DAY_COMPLETE + ") AND state NOT IN (2,5,6,7) AND next<=\"" + TEDate.getNowString() + "\" ORDER BY next DESC";
        } else {
        	sqlB = "SELECT * FROM " + table + " WHERE stage NOT IN (" + DAY_START + "," + DAY_COMPLETE + ") AND stage<7 AND state NOT IN (2,5,6,7) AND next<=\"" + TEDate.getNowString() + "\" ORDER BY next DESC";
        }
        Log.i(LOG_TAG, sqlB);
        Cursor cursorB = getDatabase().query(sqlB);
        
        if(cursorB.getCount() > 0) {
            while(cursorB.moveToNext()) {
            	AbstractThumbSortTableRecord record = createTableRecord(cursorB);
            	list.add(record);
            }
        }
        cursorB.close();

	}
	
	/**
	 * Simple mode counts anything past DAY_FIRST as done, matching where its queries stop; thumb
	 * mode counts only DAY_COMPLETE.
	 */
	public long getCompleteCount() {
		
		// getAllCount receives a selection with ? placeholders and their values as strings.
		return isSimpleMode() ? 
			   getAllCount("stage>?", new String[] { String.valueOf(DAY_FIRST) })
			   : getAllCount("stage=?", new String[] { String.valueOf(DAY_COMPLETE) });
		
	}
	
	/**
	 * Counts rows due today or earlier; simple mode only looks at DAY_START and DAY_FIRST, and
	 * thumb mode at every stage except DAY_COMPLETE.
	 */
	public long getTodayAllTaskCount() {
		
		return isSimpleMode() ? 
				   getAllCount("stage<? AND next<=?", new String[] { String.valueOf(DAY_THIRD), TEDate.getNowString() })
				   : getAllCount("stage!=? AND next<=?", new String[] { String.valueOf(DAY_COMPLETE), TEDate.getNowString() });

	}
	
	/**
	 * 当前阶段与初始阶段的距离
	 */
	public static int getCurStageDistance(AbstractThumbSortTableRecord record) {
		
		// For example, a DAY_WEEK (8) record gives 8 - 5 = 3.
		return record.getStage() - DAY_START;
		
	}
	
	/**
	 * 上一阶段与初始阶段的距离
	 */
	public int getFromStageDistance(AbstractThumbSortTableRecord record) {
		
		// A DAY_EMPTY previous stage (0) gives -5, so callers test for DAY_EMPTY before using
		// this.
		return record.getPrevStage() - DAY_START;
		
	}
	
	/**
	 * 是否是刚学习
	 */
	public static boolean isStart(AbstractThumbSortTableRecord record) {
		
		return record.getStage() == DAY_START;
		
	}
	
	/**
	 * 是否是练习状态
	 */
	public static boolean isPractise(AbstractThumbSortTableRecord record) {
		
		return (record.getState() == STATE_PRACTISE || record.getState() == STATE_PRACTISE_TWO);
		
	}
	
	/**
	 * 是否是测验状态
	 */
	public static boolean isTest(AbstractThumbSortTableRecord record) {
		
		return (record.getState() == STATE_TEST || record.getState() == STATE_TEST_TWO);
		
	}
	
	/**
	 * 是否是考核状态
	 */
	public static boolean isCheck(AbstractThumbSortTableRecord record) {
		
		return (record.getState() == STATE_CHECK || record.getState() == STATE_CHECK_TWO || record.getState() == STATE_CHECK_THREE);
		
	}
	
	/**
	 * Only the state changes and is saved; stage, previous stage and due date stay as they were.
	 */
	public void setPractise(AbstractThumbSortTableRecord record) {
		
		record.setState(STATE_PRACTISE);
        update(record);
        
	}
	
	public void setTest(AbstractThumbSortTableRecord record) {
		
		record.setState(STATE_TEST);
        update(record);
        
	}
	
	public void setCheck(AbstractThumbSortTableRecord record) {
		
		record.setState(STATE_CHECK);
        update(record);
        
	}
	
	public void setComplete(AbstractThumbSortTableRecord record) {
		
		record.setState(STATE_COMPLETE);
        update(record);
        
	}
	
	/**
	 * Unlike initAbstractThumbSortRecord, this also clears the previous stage and saves the record
	 * at once, making it due today at DAY_START.
	 */
	public void reset(AbstractThumbSortTableRecord record) {
		
		LogUtils.d("Reset Article");
		record.setStage(DAY_START);
		record.setPrevStage(DAY_EMPTY);
		record.setState(STATE_PRACTISE);
		record.setNextDate(TEDate.getNowString());
        update(record);
        
	}
	
	/**
	 * Compares the stage number against one of the DAY_ constants, so "more than DAY_WEEK" means a
	 * later stage in the schedule.
	 */
	public boolean isMoreThan(AbstractThumbSortTableRecord record, int day) {

		return record.getStage() > day;
	
	}
	
	public boolean isLessThan(AbstractThumbSortTableRecord record, int day) {
		
		return record.getStage() < day;
	
	}
	
	public boolean isEqual(AbstractThumbSortTableRecord record, int day) {
		
		return record.getStage() == day;
	
	}
	
	public boolean isComplete(AbstractThumbSortTableRecord record) {
		
		return isEqual(record, DAY_COMPLETE);
		
	}
	
	/**
	 * Builds a label from stage and state together; a stage without a case, DAY_EMPTY included,
	 * yields an empty string.
	 */
	public String getStageName(AbstractThumbSortTableRecord record) {
		
		String stage = "";
		int state = record.getState();
        switch (record.getStage()) {
	        case DAY_EMPTY:
	        	break;
	        case DAY_START:
	      	  	stage = "未进行考核";
	      	  	break;
	        case DAY_FIRST:
	        	// For stages DAY_FIRST to DAY_YEAR, STATE_CHECK, STATE_CHECK_TWO and any other
	        	// state each get their own wording.
	        	if(state == STATE_CHECK) {
	      		  stage = "首次进行考核";
		        } else if(state == STATE_CHECK_TWO) {
		      	  stage = "昨天未通过考核";
		        } else {
		      	  stage = "今天未通过考核";
		        }
	      	  	break;
	        case DAY_THIRD:
	        	if(state == STATE_CHECK) {
	      		  stage = "三天前已掌握";
		        } else if(state == STATE_CHECK_TWO) {
		      	  stage = "三天前已掌握但昨天未通过考核";
		        } else {
		      	  stage = "三天前已掌握但今天未通过考核";
		        }
	      	  	break;
	        case DAY_WEEK:
	        	if(state == STATE_CHECK) {
	      		  stage = "一周前已掌握";
		        } else if(state == STATE_CHECK_TWO) {
		      	  stage = "一周前已掌握但昨天未通过考核";
		        } else {
		      	  stage = "一周前已掌握但今天未通过考核";
		        }
	      	  	break;
	        case DAY_HALF_MONTH:
	        	if(state == STATE_CHECK) {
	      		  stage = "两周前已掌握";
		        } else if(state == STATE_CHECK_TWO) {
		      	  stage = "两周前已掌握但昨天未通过考核";
		        } else {
		      	  stage = "两周前已掌握但今天未通过考核";
		        }
	      	  	break;
	        case DAY_MONTH:
	        	if(state == STATE_CHECK) {
	      		  stage = "一个月前已掌握";
		        } else if(state == STATE_CHECK_TWO) {
		      	  stage = "一个月前已掌握但昨天未通过考核";
		        } else {
		      	  stage = "一个月前已掌握但今天未通过考核";
		        }
	      	  	break;
	        case DAY_SEASON:
	        	if(state == STATE_CHECK) {
	      		  stage = "三个月前已掌握";
		        } else if(state == STATE_CHECK_TWO) {
		      	  stage = "三个月前已掌握但昨天未通过考核";
		        } else {
		      	  stage = "三个月前已掌握但今天未通过考核";
		        }
	      	  	break;
	        case DAY_HALF_YEAR:
	        	if(state == STATE_CHECK) {
	      		  stage = "半年前已掌握";
		        } else if(state == STATE_CHECK_TWO) {
		      	  stage = "半年前已掌握但昨天未通过考核";
		        } else {
		      	  stage = "半年前已掌握但今天未通过考核";
		        }
	      	  	break;
	        case DAY_YEAR:
	        	if(state == STATE_CHECK) {
	        		stage = "一年前已掌握";
		        } else if(state == STATE_CHECK_TWO) {
		        	stage = "一年前已掌握但昨天未通过考核";
		        } else {
		        	stage = "一年前已掌握但今天未通过考核";
		        }
	      	  	break;
			case DAY_COMPLETE:
		        stage = "已完全掌握";
		        break;
		        
        }
		
		return stage;
		
	}
	
	public String getStateName(AbstractThumbSortTableRecord record) {
		
		// A state outside 0 to 7 throws ArrayIndexOutOfBoundsException here.
		return STATE_NAME[record.getState()];
		
	}
	
	/**
	 * Sets the first-training values on the record without saving it; the caller persists it.
	 */
	public void initAbstractThumbSortRecord(AbstractThumbSortTableRecord record) {
		
		record.setStage(DAY_START);
        record.setState(STATE_PRACTISE);
        record.setNextDate(TEDate.getNowString());
		
	}
	
	/**
	 * Reads stage, previous stage and state into locals, changes them according to pass, then
	 * saves all four fields together in one update.
	 */
	public void goNext(AbstractThumbSortTableRecord record, boolean pass) {
		
        int stage = record.getStage();
        int fromStage = record.getPrevStage();
        int state = record.getState();
        // Every branch that does not set a new date leaves the record due today, so a failed or
        // practice step keeps it in today's tasks.
        String nextDate = TEDate.getNowString();
        switch(stage) {
        // 初始训练
        case DAY_START:
        	if(state == STATE_PRACTISE){
        		if(pass) {
            		state = STATE_TEST;
            	}
            } else if(state == STATE_TEST) {
            	if(pass) {
            		stage = DAY_FIRST;
            		state = STATE_CHECK;
            		// Passing the initial test moves DAY_START to DAY_FIRST, due one day later
            		// (days[1]).
            		nextDate = getNextDate(stage);
            	} else {
            		state = STATE_PRACTISE;
            	}
            }
        	break;
        // 评估考核阶段
        case DAY_THIRD:
        case DAY_WEEK:
        case DAY_FIRST:
        	// Here STATE_CHECK_TWO is handled the same as STATE_CHECK. Example: DAY_FIRST (6)
        	// passed gives stage 7, due in days[2] = 2 days.
        	if(state == STATE_CHECK || state == STATE_CHECK_TWO) {
        		if(pass) {
                    stage++;
                    state = STATE_CHECK;
                    nextDate = getNextDate(stage);
                } else {
                	state = STATE_PRACTISE;
                }
        	} else if(state == STATE_PRACTISE){
        		if(pass) {
            		state = STATE_TEST;
            	}
            } else if(state == STATE_TEST) {
            	if(pass) {
            		// Remembers where the failure happened before dropping back to DAY_FIRST, so
            		// the tips can report which check failed.
            		fromStage = stage;
            		stage = DAY_FIRST;
            		state = STATE_CHECK_TWO;
            		nextDate = getNextDate(stage);
            	} else {
            		state = STATE_PRACTISE;
            	}
            }
        	break;
        // 巩固考核阶段
        default :
        	// 考核
        	if(state == STATE_CHECK) {
        		if(pass) {
                    stage++;
                    // Reaching DAY_COMPLETE skips getNextDate, whose table has no entry for stage
                    // 14, and leaves the date as today.
                    if(stage == DAY_COMPLETE) {
                        state = STATE_COMPLETE;
                    } else {
                        nextDate = getNextDate(stage);
                    }
                } else {
                	state = STATE_PRACTISE;
                }
        	// 练习
        	} else if(state == STATE_PRACTISE) {
        		if(pass) {
            		state = STATE_TEST;
            	}
        	} else if(state == STATE_TEST) {
        		// 通过测验，进入补考
        		if(pass) {
                    state = STATE_CHECK_TWO;
                    // Stage is unchanged; the retake check is due one day later, because
                    // getNextDate(DAY_FIRST) adds days[1] = 1.
                    nextDate = getNextDate(DAY_FIRST);
                // 未通过测验，重新练习
                } else {
                    state = STATE_PRACTISE;
                }
        	// 补考的考核
        	} else if(state == STATE_CHECK_TWO) {
        		if(pass) {
        			// After a passed retake the stage advances, and the STATE_CHECK_THREE record is
        			// due after the new stage's interval.
        			stage++;
                    if(stage == DAY_COMPLETE) {
                        state = STATE_COMPLETE;
                    } else {
                    	state = STATE_CHECK_THREE;
                    	nextDate = getNextDate(stage);
                    }
                // 考核不通过，进入补考的练习
                } else {
                    state = STATE_PRACTISE_TWO;
                }
        	// 补考的练习
        	} else if(state == STATE_PRACTISE_TWO) {
        		if(pass) {
                    state = STATE_TEST_TWO;
                }
        	// 补考的测验
        	} else if(state == STATE_TEST_TWO) {
        		// 重新评估考核
        		if(pass) {
        			// A failed retake followed by a passed retake test drops the record back to
        			// DAY_FIRST for a fresh assessment, keeping the old stage in the
        			// previous-stage field.
        			fromStage = stage;
                    stage = DAY_FIRST;
                    state = STATE_CHECK;
                    nextDate = getNextDate(stage);
                // 不通过，重新进行补考的练习
                } else {
                	state = STATE_PRACTISE_TWO;
                }
        	} else if(state == STATE_CHECK_THREE) {
        		if(pass) {
        			stage++;
                    if(stage == DAY_COMPLETE) {
                        state = STATE_COMPLETE;
                    } else {
                    	state = STATE_CHECK;
                    	nextDate = getNextDate(stage);
                    }
                // 考核不通过，重新练习
                } else {
                    state = STATE_PRACTISE;
                }
        	}
        }
        
        // All four fields are set even when unchanged, so update writes a full, consistent row.
        record.setStage(stage);
        record.setPrevStage(fromStage);
        record.setState(state);
        record.setNextDate(nextDate);
        update(record);
        
	}
	
	/**
	 * Adds the stage's interval to the current time and returns only the date part; stage must be
	 * DAY_START to DAY_YEAR or the array index falls outside 0 to 8.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getNextDate(int stage) {
		
		// 各阶段距下次考核的天数，从DAY_START开始
		int[] days = new int[9];
		days[0] = 0;
		days[1] = 1;
		days[2] = 2;
		days[3] = 4;
		days[4] = 8;
		days[5] = 15;
		days[6] = 60;
		days[7] = 91;
		days[8] = 182;
		
		Date date = new Date();
		long time = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		// For example, DAY_MONTH (10) gives index 5, so 15 days are added to today.
		calendar.add(Calendar.DATE, days[stage - DAY_START]);
		date = calendar.getTime();
		// Pattern letters here are fixed, so the output is zero-padded and sorts correctly as text
		// in the queries above.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		
		return format.format(date);
		
	}
	
	/**
	 * Sends each record to a tip builder by stage: DAY_EMPTY, stages below DAY_HALF_MONTH, and the
	 * rest; sort asks the builders for the shorter in-progress wording.
	 */
	public String matchStageTip(AbstractThumbSortTableRecord record, boolean sort) {
		
		String tip = "";
    	if(record == null) {
    		return tip;
    	}
    	if(record.getStage() == DAY_EMPTY) {
    		tip += emptyStageTip();
	    	// 学习阶段
	    } else if (record.getStage() < DAY_HALF_MONTH) {
	    	tip += learnStageTip(record, sort);
		    // 记忆阶段
	    } else {
	    	tip += strongStageTip(record, sort);
	    }
    	
    	return tip;
		
	}
	
	/** 未初始训练 */
	private String emptyStageTip() {
    	
    	return "未初始训练";
    	
    }
	
	/** 学习阶段的提示 */
	private String learnStageTip(AbstractThumbSortTableRecord record, boolean sort) {
		
		// A DAY_START record in a check or complete state matches neither inner branch and yields
		// an empty tip.
		String tip = "";
    	if(isStart(record)) {
    		if(isPractise(record)) {
    			tip = "初始训练中";
    		} else if(isTest(record)) {
    			tip = "初始训练中";
    		}
    	} else if(isCheck(record)) {
    		tip = learnStageCheckTip(record, sort);
    	} else {
    		tip = learnStageNoCheckTip(record);
    	}

		return tip;
		
	}
	
	// 考核状态的提示
	private String learnStageCheckTip(AbstractThumbSortTableRecord record, boolean sort) {
		
		String tip = "";
		// Splits on the due date: today, earlier than today, or neither (later); the earlier
		// branch wraps the date in a font tag for HTML display.
		if(TEDate.isToday(record.getNextDate())) {
        	if(isEqual(record, DAY_FIRST)) {
	    		if(record.getPrevStage() == DAY_EMPTY) {
	    			if(!sort) {
	    				tip = "初始训练完成" + "，今天" + "评估考核";
					} else {
						tip = "第" + getCurStageDistance(record) + "次评估考核中";
					}
	    		} else {
	    			if(!sort) {
	    				// A previous stage past DAY_WEEK means the failure came from a
	    				// consolidation check; for example, DAY_MONTH (10) gives 10 - 8 = 2.
	    				if(record.getPrevStage() > DAY_WEEK) {
		    				tip = "第" + (record.getPrevStage() - DAY_WEEK) + "次巩固考核失败，今天重新评估考核";
	    				} else {
	    					tip = "第" + getFromStageDistance(record) + "次评估考核失败，今天重新评估考核";
	    				}
	    			} else {
	    				tip = "第" + getCurStageDistance(record) + "次评估考核中";
	    			}
	    		}
	    	} else {
	    		if(!sort) {
		    		// The current check is one past the last passed one; for DAY_WEEK (8) the
		    		// distance is 3, so the text reports 2 passed.
		    		tip = "第" + (getCurStageDistance(record) - 1) + "次评估考核通过" + "，今天" + "考核";
	    		} else {
	    			tip = "第" + getCurStageDistance(record) + "次评估考核中";
	    		}
	    	}
        } else if(TEDate.isBeforeToday(record.getNextDate())) {
        	if(isEqual(record, DAY_FIRST)) {
	    		if(record.getPrevStage() == DAY_EMPTY) {
	    			if(!sort) {
	    				tip = "初始训练完成" + "，<font color=green>" + record.getNextDate() + "</font>考核";
					} else {
						tip = "第" + getCurStageDistance(record) + "次评估考核中";
					}
	    		} else {
	    			if(!sort) {
	    				if(record.getPrevStage() > DAY_WEEK) {
		    				tip = "第" + (record.getPrevStage() - DAY_WEEK) + "次巩固考核失败，<font color=green>" + record.getNextDate() + "</font>重新评估考核";
	    				} else {
	    					tip = "第" + getFromStageDistance(record) + "次评估考核失败，<font color=green>" + record.getNextDate() + "</font>重新评估考核";
	    				}
	    			} else {
	    				tip = "第" + getCurStageDistance(record) + "次评估考核中";
	    			}
	    		}
	    	} else {
	    		if(!sort) {
		    		tip = "第" + (getCurStageDistance(record) - 1) + "次评估考核通过" + "，<font color=green>" + record.getNextDate() + "</font>考核";
	    		} else {
	    			tip = "第" + getCurStageDistance(record) + "次评估考核中";
	    		}
	    	}
        } else {
        	if(isEqual(record, DAY_FIRST)) {
	    		if(record.getPrevStage() == DAY_EMPTY) {
	    			tip = "初始训练完成" + "，" + record.getNextDate() + "评估考核";
	    		} else { 
	    			if(record.getPrevStage() > DAY_WEEK) {
	    				tip = "第" + (record.getPrevStage() - DAY_WEEK) + "次巩固考核失败，明天重新评估考核";
    				} else {
    					tip = "第" + getFromStageDistance(record) + "次评估考核失败，明天重新评估考核";
    				}
	    		}
	    	} else {
		    	// Simple mode stops scheduling after DAY_FIRST, so a later stage with a future
		    	// date shows a finished message instead of the next date.
		    	if(!isSimpleMode()) {
		    		tip = "第" + (getCurStageDistance(record) - 1) + "次评估考核通过" + "，" + record.getNextDate() + "考核";
		    	} else {
		    		tip = "透析英语推荐复习完成，不再复习";
		    	}
	    	}
    	}
		
		return tip;
		
	}
	
	// 非考核状态的提示
	private String learnStageNoCheckTip(AbstractThumbSortTableRecord record) {
		
		String tip = "";
        // For example, a DAY_THIRD (7) record in a practise state shows 7 - 5 = 2 as the failed
        // check.
        tip = "第" + getCurStageDistance(record) + "次评估考核失败，复习中";

		return tip;
		
	}
	
	/** 记忆阶段的提示 */
	private String strongStageTip(AbstractThumbSortTableRecord record, boolean sort) {
		
		String tip = "";
    	// DAY_COMPLETE is handled first, so the date branches below only see stages DAY_HALF_MONTH
    	// to DAY_YEAR.
    	if(isEqual(record, DAY_COMPLETE)) {
    		tip = "已完全掌握，不再复习";
    	} else if(TEDate.isToday(record.getNextDate())) {
        	if(isCheck(record)) {
        		if(!sort) {
        			if(record.getState() == STATE_CHECK_TWO) {
        		        // Consolidation checks are counted from DAY_WEEK; for example, DAY_SEASON
        		        // (11) gives 11 - 8 = 3.
        		        tip += "第" + (record.getStage() - DAY_WEEK) + "次巩固考核失败，今天补考";
        			} else {
        				if(isEqual(record, DAY_FIRST)) {
        					tip += "评估考核完成，今天巩固考核";
        				} else {
        					tip += "第" + (record.getStage() - DAY_FIRST) + "次巩固考核通过" + "，今天考核";
        				}
        			}
        		} else {
        			if(record.getState() == STATE_CHECK_TWO) {
        		        tip += "第" + (record.getStage() - DAY_WEEK) + "次巩固考核失败，补考中";
        			} else {
        				tip += "第" + (record.getStage() - DAY_WEEK) + "次巩固考核中";
        			}
        		}
        	} else {
        		if(record.getState() == STATE_PRACTISE_TWO || record.getState() == STATE_TEST_TWO) {
        	        tip += "第" + (record.getStage() - DAY_WEEK) + "次巩固考核的补考失败，复习中";
        		} else if(record.getState() == STATE_PRACTISE || record.getState() == STATE_TEST) {
        	        tip += "第" + (record.getStage() - DAY_WEEK) + "次巩固考核失败，复习中";
        	    } 
        	}
        } else if(TEDate.isBeforeToday(record.getNextDate())) {
        	if(isCheck(record)) {
        		if(!sort) {
        			if(record.getState() == STATE_CHECK_TWO) {
        		        tip += "第" + (record.getStage() - DAY_WEEK) + "次巩固考核失败，<font color=green>" + record.getNextDate() + "</font>补考";
        			} else {
        				if(isEqual(record, DAY_FIRST)) {
        					tip += "评估考核完成，<font color=green>" + record.getNextDate() + "</font>巩固考核";
        				} else {
        					tip += "第" + (record.getStage() - DAY_FIRST) + "次巩固考核通过" + "，<font color=green>" + record.getNextDate() + "</font>考核";
        				}
        			}
        		} else {
        			if(record.getState() == STATE_CHECK_TWO) {
        		        tip += "第" + (record.getStage() - DAY_WEEK) + "次巩固考核失败，补考中";
        			} else {
        				tip += "第" + (record.getStage() - DAY_WEEK) + "次巩固考核中";
        			}
        		}
        	} else {
        		if(record.getState() == STATE_PRACTISE_TWO || record.getState() == STATE_TEST_TWO) {
        	        tip += "第" + (record.getStage() - DAY_WEEK) + "次巩固考核的补考失败，复习中";
        		} else if(record.getState() == STATE_PRACTISE || record.getState() == STATE_TEST) {
        	        tip += "第" + (record.getStage() - DAY_WEEK) + "次巩固考核失败，复习中";
        	    } 
        	}
        } else if(TEDate.isAfterToday(record.getNextDate())) {
        	if(record.getState() == STATE_CHECK_TWO) {
		        tip += "第" + (record.getStage() - DAY_WEEK) + "次巩固考核失败，明天补考";
			} else {
				if(isEqual(record, DAY_HALF_MONTH)) {
					tip += "已掌握，" + record.getNextDate() + "巩固考核";
				} else {
					if(record.getState() == STATE_CHECK_THREE) {
						// STATE_CHECK_THREE is only set after a passed retake, which is why this
						// wording mentions the retake.
						tip += "第" + (record.getStage() - DAY_HALF_MONTH) + "次巩固考核的补考通过，" + record.getNextDate() + "考核";
					} else {
						tip += "第" + (record.getStage() - DAY_HALF_MONTH) + "次巩固考核通过，" + record.getNextDate() + "考核";
					}
				}
			}
    	}
		
		return tip;
		
	}
	
	public int getPracCount() {
		
		int num = 0;
		// Counts across the whole table regardless of mode or due date; COUNT(*) returns one row,
		// so the value comes from the first row.
		String sql = "SELECT COUNT(*) AS count FROM " + getDatabase().getTableName() + " WHERE state IN(" + STATE_PRACTISE + "," + STATE_PRACTISE_TWO + ")";
		Cursor cursor = getDatabase().query(sql);
        if(cursor.getCount() > 0) {
        	cursor.moveToFirst();
        	// The alias count in the SQL must match the column name read here.
        	num = cursor.getInt(cursor.getColumnIndex("count"));
        }
        cursor.close();
        
		return num;
		
	}
	
	public int getTestCount() {
		
		int num = 0;
		String sql = "SELECT COUNT(*) AS count FROM " + getDatabase().getTableName() + " WHERE state IN(" + STATE_TEST + "," + STATE_TEST_TWO + ")";
		Cursor cursor = getDatabase().query(sql);
        if(cursor.getCount() > 0) {
        	cursor.moveToFirst();
        	num = cursor.getInt(cursor.getColumnIndex("count"));
        }
        cursor.close();
        
		return num;
		
	}
	
	public int getCheckCount() {
		
		int num = 0;
		String sql = "SELECT COUNT(*) AS count FROM " + getDatabase().getTableName() + " WHERE state IN(" + STATE_CHECK + "," + STATE_CHECK_TWO + "," + STATE_CHECK_THREE + ")";
		Cursor cursor = getDatabase().query(sql);
        if(cursor.getCount() > 0) {
        	cursor.moveToFirst();
        	num = cursor.getInt(cursor.getColumnIndex("count"));
        }
        cursor.close();
        
		return num;
		
	}
	
	/**
	 * Called once per cursor row by each task query; the cursor is already positioned on that row
	 * and is closed by the caller afterwards.
	 */
	protected abstract AbstractThumbSortTableRecord createTableRecord(Cursor cursor);
	
}
