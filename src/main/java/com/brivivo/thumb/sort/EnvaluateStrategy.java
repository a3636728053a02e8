/*
 * Drives a spaced-review schedule for AbsSortable records, where each record carries a stage
 * (DAY_* codes mapped to review intervals), a state (practice, test, check rounds or complete), a
 * previous stage and a next-due date string. goNext moves one record through the state machine
 * after an attempt and calls getNextDate to set its due date. matchStageTip reads the same four
 * fields to build a status tip, some with HTML font tags around the date. The count methods run
 * SQL over a table of such records, comparing the next column with TEDate.getNowString().
 * getMinEnvaluate picks which record to work on first.
 */
package com.brivivo.thumb.sort;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivivo.app.utils.TEDate;
import com.brivivo.thumb.utils.TableManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EnvaluateStrategy {
    /**
     * State codes. The _TWO and _THREE variants mark repeat rounds after a failure, and STATE_NAME
     * and the SQL IN lists depend on these exact values 0 to 7.
     */
    public static final int STATE_PRACTISE = 0;
    public static final int STATE_PRACTISE_TWO = 1;
    public static final int STATE_TEST = 2;
    public static final int STATE_TEST_TWO = 3;
    public static final int STATE_CHECK = 4;
    public static final int STATE_CHECK_TWO = 5;
    public static final int STATE_CHECK_THREE = 6;
    public static final int STATE_COMPLETE = 7;

    /**
     * Indexed directly by state, so its eight entries must stay aligned with the state codes;
     * getStateName throws for a state outside 0 to 7.
     */
    public static String[] STATE_NAME = new String[]{"训练", "训练", "测验", "测验", "考核", "考核", "考核", "掌握"};

    /**
     * isPrac, isTest and isCheck group the state codes into rounds; each int overload does the
     * same for a raw code.
     */
    public static boolean isPrac(AbsSortable as) {
        return as.getState() == STATE_PRACTISE || as.getState() == STATE_PRACTISE_TWO;
    }

    public static boolean isPrac(int state) {
        return state == STATE_PRACTISE || state == STATE_PRACTISE_TWO;
    }

    public static boolean isTest(AbsSortable as) {
        return as.getState() == STATE_TEST || as.getState() == STATE_TEST_TWO;
    }

    public static boolean isTest(int state) {
        return state == STATE_TEST || state == STATE_TEST_TWO;
    }

    public static boolean isCheck(AbsSortable as) {
        return as.getState() == STATE_CHECK || as.getState() == STATE_CHECK_TWO || as.getState() == STATE_CHECK_THREE;
    }

    public static boolean isCheck(int state) {
        return state == STATE_CHECK || state == STATE_CHECK_TWO || state == STATE_CHECK_THREE;
    }

    /**
     * Stage codes. DAY_EMPTY marks a record never trained. DAY_START to DAY_YEAR are consecutive,
     * so stage - DAY_START indexes the interval table in getNextDate, and DAY_COMPLETE is one past
     * the last interval.
     */
    public static final int DAY_EMPTY = 0;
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

    public static boolean isStart(AbsSortable r) {
        return r.getStage() == DAY_START;
    }

    /**
     * Number of stages past the start, used as the round number in tips; for example, stage
     * DAY_WEEK (8) gives 3.
     */
    public static int getCurStageDistance(AbsSortable r) {
        return r.getStage() - DAY_START;
    }

    /**
     * Same distance for the previous stage, which goNext records when a retested record is sent
     * back to DAY_FIRST.
     */
    public static int getFromStageDistance(AbsSortable r) {
        return r.getPrevStage() - DAY_START;
    }

    public static boolean isEqual(AbsSortable r, int stage) {
        return r.getStage() == stage;
    }

    public static String getStateName(AbsSortable r) {
        return STATE_NAME[r.getState()];
    }

    // Advances the record's stage/state after a practice, test or check; records scheduled for later are left alone.
    public static void goNext(AbsSortable m, boolean success) {
        if (TEDate.isAfterToday(m.getNextDate())) {
            return;
        }
        int stage = m.getStage();
        int fromstage = m.getPrevStage();
        int state = m.getState();
        // Defaults to now, so every path that picks no later date, including one where no branch
        // matches, leaves the record due at once.
        String nextDate = TEDate.getNowString();
        switch (stage) {
            // Initial training alternates practice and test. Passing the test moves to DAY_FIRST
            // with a check due tomorrow, and failing returns to practice; prevStage is not touched
            // here.
            case DAY_START: {
                if (state == STATE_PRACTISE) {
                    if (success) {
                        state = STATE_TEST;
                    }
                } else if (state == STATE_TEST) {
                    if (success) {
                        stage++;//6
                        state = STATE_CHECK;
                        nextDate = getNextDate(stage);
                    } else {
                        state = STATE_PRACTISE;
                    }
                }
                break;
            }
            case DAY_FIRST:
            case DAY_THIRD:
            // Learning stages 6 to 8. A passed check moves one stage on, for example DAY_THIRD (7)
            // to DAY_WEEK (8) due in 4 days, and a failed check drops to practice at the same
            // stage.
            case DAY_WEEK: {
                if (state == STATE_CHECK || state == STATE_CHECK_TWO) {
                    if (success) {
                        stage++;
                        state = STATE_CHECK;
                        nextDate = getNextDate(stage);
                    } else {
                        state = STATE_PRACTISE;
                    }
                } else if (state == STATE_PRACTISE) {
                    if (success) {
                        state = STATE_TEST;
                    }
                } else if (state == STATE_TEST) {
                    // Passing the retest records the current stage as prevStage and restarts the
                    // climb at DAY_FIRST with CHECK_TWO, due in one day; the tips read that
                    // prevStage.
                    if (success) {
                        fromstage = stage;
                        stage = DAY_FIRST;
                        state = STATE_CHECK_TWO;
                        nextDate = getNextDate(stage);
                    } else {
                        state = STATE_PRACTISE;
                    }
                }
                break;
            }
            // Covers stages from DAY_HALF_MONTH up, plus any stage not listed above.
            default: {
                if (state == STATE_CHECK) {
                    if (success) {
                        stage++;
                        // Reaching DAY_COMPLETE skips getNextDate, whose table has no entry for
                        // it, so nextDate stays now.
                        if (stage == DAY_COMPLETE) {
                            state = STATE_COMPLETE;
                        } else {
                            nextDate = getNextDate(stage);
                        }
                    } else {
                        state = STATE_PRACTISE;
                    }
                } else if (state == STATE_PRACTISE) {
                    if (success) {
                        state = STATE_TEST;
                    }
                } else if (state == STATE_TEST) {
                    // A first failure at a late stage leads through practice and test to a
                    // CHECK_TWO retry at the same stage, due in one day.
                    if (success) {
                        state = STATE_CHECK_TWO;
                        nextDate = getNextDate(DAY_FIRST);
                    } else {
                        state = STATE_PRACTISE;
                    }
                } else if (state == STATE_CHECK_TWO) {
                    // Passing CHECK_TWO advances a stage, and the CHECK_THREE round is due after
                    // the new stage's interval.
                    if (success) {
                        stage++;
                        if (stage == DAY_COMPLETE) {
                            state = STATE_COMPLETE;
                        } else {
                            state = STATE_CHECK_THREE;
                            nextDate = getNextDate(stage);
                        }
                    } else {
                        // Failing the retry switches to the _TWO practice and test loop, so the
                        // tips can tell a failed retry apart.
                        state = STATE_PRACTISE_TWO;
                    }
                } else if (state == STATE_PRACTISE_TWO) {
                    if (success) {
                        state = STATE_TEST_TWO;
                    }
                } else if (state == STATE_TEST_TWO) {
                    // Passing TEST_TWO resets to DAY_FIRST as the learning stages do, remembering
                    // the stage in prevStage.
                    if (success) {
                        fromstage = stage;
                        stage = DAY_FIRST;
                        state = STATE_CHECK;
                        nextDate = getNextDate(stage);
                    } else {
                        state = STATE_PRACTISE_TWO;
                    }
                } else if (state == STATE_CHECK_THREE) {
                    // Passing CHECK_THREE advances again and returns to plain CHECK. Failing it
                    // drops to PRACTISE rather than to the _TWO loop.
                    if (success) {
                        stage++;
                        if (stage == DAY_COMPLETE) {
                            state = STATE_COMPLETE;
                        } else {
                            state = STATE_CHECK;
                            nextDate = getNextDate(stage);
                        }
                    } else {
                        state = STATE_PRACTISE;
                    }
                }
                break;
            }
        }
        // All four fields are written back together, even when only nextDate changed.
        m.setStage(stage);
        m.setPrevStage(fromstage);
        m.setState(state);
        m.setNextDate(nextDate);
    }

    /**
     * Picks the tip by stage band: DAY_EMPTY, learning stages below DAY_HALF_MONTH, or later
     * stages. inSortServer selects shorter in-progress texts in place of texts naming the due
     * date.
     */
    public static String matchStageTip(AbsSortable as, boolean inSortServer) {
        if (as == null) {
            return "";
        }
        String curStageTip = "";
        if (as.getStage() == EnvaluateStrategy.DAY_EMPTY) {
            curStageTip += emptyStageTip();
        } else if (as.getStage() < EnvaluateStrategy.DAY_HALF_MONTH) {
            curStageTip += learnStageTip(as, inSortServer);
        } else {
            curStageTip += strongStageTip(as, inSortServer);
        }
        return curStageTip;
    }

    private static String emptyStageTip() {
        return "未初始训练";
    }

    private static String learnStageTip(AbsSortable r, boolean inSortServer) {
        String curStageTip = "";
        // At DAY_START, only practice and test states produce text; any other state leaves the tip
        // empty.
        if (isStart(r)) {
            if (isPrac(r)) {
                curStageTip += "初始训练中";
            } else if (isTest(r)) {
                curStageTip += "初始训练中";
            }
        } else if (isCheck(r)) {
            curStageTip = learnStageCheckTip(r, inSortServer);
        } else {
            curStageTip = learnStageNoCheckTip(r);
        }
        return curStageTip;
    }

    private static String learnStageCheckTip(AbsSortable r, boolean inSortServer) {
        String curStageTip = "";
        // Three branches by due date: today, already past (with the date wrapped in green font
        // tags), or neither.
        if (TEDate.isToday(r.getNextDate())) {
            if (isEqual(r, DAY_FIRST)) {

                // A prevStage of DAY_EMPTY means the record reached DAY_FIRST straight from
                // initial training, not from a failed later check.
                if (r.getPrevStage() == DAY_EMPTY) {

                    if (!inSortServer) {
                        curStageTip += "初始训练完成，今天评估考核";
                    } else {
                        curStageTip += "第" + getCurStageDistance(r) + "次评估考核中";
                    }
                } else {
                    if (!inSortServer) {
                        // A prevStage above DAY_WEEK came from a late stage and is numbered from
                        // DAY_WEEK, so prevStage 10 gives round 2. A learning-stage prevStage
                        // counts from DAY_START, so 7 gives 2.
                        if (r.getPrevStage() > DAY_WEEK) {
                            curStageTip += "第" + (r.getPrevStage() - DAY_WEEK) + "次巩固考核失败，今天重新评估考核";
                        } else {
                            curStageTip += "第" + getFromStageDistance(r) + "次评估考核失败，今天重新评估考核";
                        }
                    } else {
                        curStageTip += "第" + getCurStageDistance(r) + "次评估考核中";
                    }
                }
            } else {
                if (!inSortServer) {
                    // Stage minus DAY_START minus one names the check just passed; at DAY_WEEK (8)
                    // that is round 2.
                    curStageTip += "第" + (getCurStageDistance(r) - 1) + "次评估考核通过，今天考核";
                } else {
                    curStageTip += "第" + getCurStageDistance(r) + "次评估考核中";
                }
            }
        } else if (TEDate.isBeforeToday(r.getNextDate())) {
            if (isEqual(r, DAY_FIRST)) {
                if (r.getPrevStage() == DAY_EMPTY) {
                    if (!inSortServer) {
                        curStageTip += "初始训练完成，<font color=green>" + r.getNextDate() + "</font>考核";
                    } else {
                        curStageTip += "第" + getCurStageDistance(r) + "次评估考核中";
                    }
                } else {
                    if (!inSortServer) {
                        if (r.getPrevStage() > DAY_WEEK) {
                            curStageTip += "第" + (r.getPrevStage() - DAY_WEEK) + "次巩固考核失败，<font color=green>" + r.getNextDate() + "</font>重新评估考核";
                        } else {
                            curStageTip += "第" + getFromStageDistance(r) + "次评估考核失败，<font color=green>" + r.getNextDate() + "</font>重新评估考核";
                        }
                    } else {
                        curStageTip += "第" + getCurStageDistance(r) + "次评估考核中";
                    }
                }
            } else {
                if (!inSortServer) {
                    curStageTip += "第" + (getCurStageDistance(r) - 1) + "次评估考核通过，<font color=green>" + r.getNextDate() + "</font>考核";
                } else {
                    curStageTip += "第" + getCurStageDistance(r) + "次评估考核中";
                }
            }
        } else {
            // Neither today nor past: the texts use r.getNextDate() or fixed wording, with no
            // inSortServer split.
            if (isEqual(r, DAY_FIRST)) {
                if (r.getPrevStage() == DAY_EMPTY) {
                    curStageTip += "初始训练完成，" + r.getNextDate() + "评估考核";
                } else {
                    if (r.getPrevStage() > DAY_WEEK) {
                        curStageTip += "第" + (r.getPrevStage() - DAY_WEEK) + "次巩固考核失败，明天重新评估考核";
                    } else {
                        curStageTip += "第" + getFromStageDistance(r) + "次评估考核失败，明天重新评估考核";
                    }
                }
            } else {
                if (isSimpleMode()) {
                    curStageTip += "透析英语推荐复习完成，不再复习";
                } else {
                    curStageTip += "第" + (getCurStageDistance(r) - 1) + "次评估考核通过，" + r.getNextDate() + "考核";
                }
            }
        }
        return curStageTip;
    }

    private static boolean isSimpleMode() {
        return false;
    }

    /**
     * Reached for practice or test states past DAY_START, that is, after a failed check; stage
     * DAY_THIRD (7) gives round 2.
     */
    private static String learnStageNoCheckTip(AbsSortable r) {
        String curStageTip = "";
        curStageTip += "第" + getCurStageDistance(r) + "次评估考核失败，复习中";
        return curStageTip;
    }

    private static String strongStageTip(AbsSortable r, boolean inSortServer) {
        String curStageTip = "";
        // DAY_COMPLETE is tested before the date, so a completed record gets the same text
        // whatever its next date.
        if (isEqual(r, DAY_COMPLETE)) {
            curStageTip += "已完全掌握，不再复习";
        } else if (TEDate.isToday(r.getNextDate())) {
            if (isCheck(r)) {
                if (!inSortServer) {
                    // Late-stage rounds are numbered from DAY_WEEK for failures but from DAY_FIRST
                    // for passes; at stage DAY_MONTH (10) these give 2 and 4.
                    if (r.getState() == STATE_CHECK_TWO) {
                        curStageTip
                                += "第" + (r.getStage() - DAY_WEEK) + "次巩固考核失败，今天补考";
                    } else if (isEqual(r, DAY_FIRST)) {
                        curStageTip += "评估考核完成，今天巩固考核";
                    } else {
                        curStageTip += "第" + (r.getStage() - DAY_FIRST) + "次巩固考核通过，今天考核";
                    }
                } else {
                    if (r.getState() == STATE_CHECK_TWO) {
                        curStageTip += "第" + (r.getStage() - DAY_WEEK) + "次巩固考核失败，补考中";
                    } else {
                        curStageTip += "第" + (r.getStage() - DAY_WEEK) + "次巩固考核中";
                    }
                }
            } else {
                // Outside the check states, the _TWO pair means the CHECK_TWO retry also failed.
                if (r.getState() == STATE_PRACTISE || r.getState() == STATE_TEST) {
                    curStageTip += "第" + (r.getStage() - DAY_WEEK) + "次巩固考核失败，复习中";
                } else if (r.getState() == STATE_PRACTISE_TWO || r.getState() == STATE_TEST_TWO) {
                    curStageTip += "第" + (r.getStage() - DAY_WEEK) + "次巩固考核的补考失败，复习中";
                }
            }
        } else if (TEDate.isBeforeToday(r.getNextDate())) {
            if (isCheck(r)) {
                if (!inSortServer) {
                    if (r.getState() == STATE_CHECK_TWO) {
                        curStageTip += "第" + (r.getStage() - DAY_WEEK) + "次巩固考核失败，<font color=green>" + r.getNextDate() + "</font>补考";
                    } else if (isEqual(r, DAY_FIRST)) {
                        curStageTip += "评估考核完成，<font color=green>" + r.getNextDate() + "</font>巩固考核";
                    } else {
                        curStageTip += "第" + (r.getStage() - DAY_FIRST) + "次巩固考核通过，<font color=green>" + r.getNextDate() + "</font>考核";
                    }
                } else {
                    if (r.getState() == STATE_CHECK_TWO) {
                        curStageTip += "第" + (r.getStage() - DAY_WEEK) + "次巩固考核失败，补考中";
                    } else {
                        curStageTip += "第" + (r.getStage() - DAY_WEEK) + "次巩固考核中";
                    }
                }
            } else {
                if (r.getState() == STATE_PRACTISE || r.getState() == STATE_TEST) {
                    curStageTip += "第" + (r.getStage() - DAY_WEEK) + "次巩固考核失败，复习中";
                } else if (r.getState() == STATE_PRACTISE_TWO || r.getState() == STATE_TEST_TWO) {
                    curStageTip += "第" + (r.getStage() - DAY_WEEK) + "次巩固考核的补考失败，复习中";
                }
            }
        } else if (TEDate.isAfterToday(r.getNextDate())) {
            if (r.getState() == STATE_CHECK_TWO) {
                curStageTip += "第" + (r.getStage() - DAY_WEEK) + "次巩固考核失败，明天补考";
            } else {
                // DAY_HALF_MONTH gets its own text ahead of the CHECK_THREE and plain pass texts.
                if (isEqual(r, DAY_HALF_MONTH)) {
                    curStageTip += "已掌握，" + r.getNextDate() + "巩固考核";
                } else if (r.getState() == STATE_CHECK_THREE) {
                    curStageTip += "第" + (r.getStage() - DAY_FIRST) + "次巩固考核的补考通过，"
                            + r.getNextDate() + "考核";
                } else {
                    curStageTip += "第" + (r.getStage() - DAY_FIRST) + "次巩固考核通过，" + r.getNextDate()
                            + "考核";
                }
            }
        }


        return curStageTip;
    }


    /**
     * Counts due practice-state rows, returning 0 unless TableManager.checkTable accepts the
     * table. A row is due when its next column is not later than TEDate.getNowString(), compared
     * as SQL text. limitStage keeps stages below DAY_THIRD. Only where[0] is used, and it is
     * appended as raw SQL right after the conditions, so it needs its own leading space and AND.
     */
    public static int getPracCount(Class<?> tb, SQLiteDatabase db,
                                   String table, boolean limitStage, String... where) {
        int count = 0;
        if (TableManager
                .checkTable(tb, table, db)) {
            String sql = "select count(*) as count from " + table + " where state IN("
                    + STATE_PRACTISE + "," + STATE_PRACTISE_TWO + ") " +
                    " AND next<=\"" + TEDate.getNowString() + "\"";
            if (limitStage) {
                sql += " AND stage<" + EnvaluateStrategy.DAY_THIRD;
            }
            if (where != null && where.length > 0) {
                sql += where[0];
            }
            // count(*) yields one row; the getCount guard leaves count at 0 if none comes back,
            // and the cursor is closed after reading the aliased column.
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(cursor.getColumnIndex("count"));
            }
            cursor.close();
        }
        return count;
    }

    /**
     * Same query shape as getPracCount, for the two test states.
     */
    public static int getTestCount(Class<?> tb, SQLiteDatabase db,
                                   String table, boolean limitStage, String... where) {
        int count = 0;
        if (TableManager
                .checkTable(tb, table, db)) {
            String sql = "select count(*) as count from " + table + " where state IN("
                    + STATE_TEST + "," + STATE_TEST_TWO + ") " +
                    " AND next<=\"" + TEDate.getNowString() + "\"";
            if (limitStage) {
                sql += " AND stage<" + EnvaluateStrategy.DAY_THIRD;
            }
            if (where != null && where.length > 0) {
                sql += where[0];
            }
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(cursor.getColumnIndex("count"));
            }
            cursor.close();
        }
        return count;
    }

    /**
     * Same query shape, for the three check states, which include the CHECK_TWO and CHECK_THREE
     * retries.
     */
    public static int getCheckCount(Class<?> tb, SQLiteDatabase db,
                                    String table, boolean limitStage, String... where) {
        int count = 0;
        if (TableManager
                .checkTable(tb, table, db)) {
            String sql = "select count(*) as count from " + table + " where state IN("
                    + STATE_CHECK + "," + STATE_CHECK_TWO + "," + STATE_CHECK_THREE + ") " +
                    " AND next<=\"" + TEDate.getNowString() + "\"";
            if (limitStage) {
                sql += " AND stage<" + EnvaluateStrategy.DAY_THIRD;
            }
            if (where != null && where.length > 0) {
                sql += where[0];
            }
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(cursor.getColumnIndex("count"));
            }
            cursor.close();
        }
        return count;
    }

    /**
     * Counts rows not yet due, regardless of state; with limitStage, rows at DAY_THIRD or later
     * are counted as well. The parentheses make where[0] apply to both alternatives.
     */
    public static int getCompleteCount(Class<?> tb, SQLiteDatabase db,
                                       String table, boolean limitStage, String... where
    ) {
        int count = 0;
        if (TableManager
                .checkTable(tb, table, db)) {
            String sql = "select count(*) as count from " + table + " where (next>\""
                    + TEDate.getNowString() + "\"";
            if (limitStage) {
                sql += " OR stage>=" + EnvaluateStrategy.DAY_THIRD;
            }
            sql += ")";
            if (where != null && where.length > 0) {
                sql += where[0];
            }
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(cursor.getColumnIndex("count"));
            }
            cursor.close();
        }
        return count;
    }

    /**
     * Counts due rows that are not at DAY_COMPLETE; it takes no extra where clause.
     */
    public static int getNeedSortCount(Class<?> tb, SQLiteDatabase db, String table, boolean limitStage) {
        int count = 0;
        if (TableManager.checkTable(tb, table, db)) {
            String sql = "select count(*) as count from " + table + " where next<=\"" + TEDate.getNowString() + "\" AND stage!=" + DAY_COMPLETE;
            if (limitStage) {
                sql += " AND stage<" + EnvaluateStrategy.DAY_THIRD;
            }
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(cursor.getColumnIndex("count"));
            }
            cursor.close();
        }
        return count;
    }

    // Date of the next review, in days after today depending on the stage.
    @SuppressLint("SimpleDateFormat")
    public static String getNextDate(int stage) {
        // Days to add, indexed by stage - DAY_START: DAY_START 0, DAY_FIRST 1, DAY_THIRD 2,
        // DAY_WEEK 4, DAY_HALF_MONTH 8, on up to DAY_YEAR 182. A stage below DAY_START or at
        // DAY_COMPLETE falls outside the array and throws.
        int[] days = new int[]{0, 1, 2, 4, 8, 15, 60, 91, 182};
        Date d = new Date();
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        // Calendar rolls across month and year ends; for example, adding 4 days on the 30th lands
        // in the next month.
        calendar.add(Calendar.DAY_OF_MONTH, days[stage - DAY_START]);
        d = calendar.getTime();
        // Zero-padded yyyy-MM-dd strings compare lexically in date order.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(d);
    }

    /**
     * Returns the record with the lowest state code, so practice comes before test and test before
     * check. Ties go to the earliest next date by string order, and on a full tie the earlier
     * element stays. A null or empty list gives null.
     */
    public static AbsSortable getMinEnvaluate(List<? extends AbsSortable> ass) {
        AbsSortable min = null;
        if (ass == null) {
            return min;
        }
        for (AbsSortable as : ass) {
            if (min == null) {
                min = as;
                continue;
            }
            if (as.getState() < min.getState()) {
                min = as;
            } else if (as.getState() == min.getState() && as.getNextDate().compareTo(min.getNextDate()) < 0) {
                min = as;
            }
        }
        return min;
    }


}//EnvaluateStrategy
