/*
 * Reads and writes article rows in the nce_article table of the nce database through TableManager,
 * and counts how many articles fall into each review bucket. The counts split due articles by
 * state: 0 or 1 for practice, 2 or 3 for test and 4 to 6 for check, while stage 14 or a future
 * next date counts as complete. Simple mode is read from the nce mode setting on every call; it
 * limits the active buckets to stages below 7 and adds stage 7 and above to complete. setActive
 * raises the counter for the article's current step, stamps its access time and marks it sorting
 * before saving.
 */
package com.brivivo.thumb.sort;

import android.content.Context;

import com.brivivo.app.utils.SettingUtils;
import com.brivivo.app.utils.TEDate;
import com.brivivo.thumb.utils.TableManager;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class DefaultNceArticleModel {

    private static final String DB = "nce";
    private static final String TABLE = "nce_article";

    public DefaultNceArticle get(long id) {
        return (DefaultNceArticle) TableManager.getOne(id, DefaultNceArticle.class, DB, TABLE);
    }

    public boolean hasArticles(NceBook book) {
        int count = TableManager.getCount("book_id=" + book.getId(), DefaultNceArticle.class, TABLE, DB);
        return count > 0;
    }

    public List<DefaultNceArticle> getAll(NceBook book) {
        // Stays null, not an empty list, when the book has no rows, so callers have to check for
        // null.
        List<DefaultNceArticle> articles = null;
        String sql = "select * from " + TABLE + " where book_id=" + book.getId();
        List<Object> objs = TableManager.getAll(sql, DefaultNceArticle.class, TABLE, DB);
        if (objs != null && objs.size() > 0) {
            articles = new LinkedList<DefaultNceArticle>();
            for (Object obj : objs) {
                articles.add((DefaultNceArticle) obj);
            }
            return articles;
        }
        return articles;
    }

    public boolean insertAll(List<DefaultNceArticle> articles) {
        return TableManager.insertAll(articles, DefaultNceArticle.class, TABLE, DB);
    }

    public void updateAccessTime(DefaultNceArticle article) {
        article.setAccessTime(new Date().getTime());
        TableManager.update(article, DefaultNceArticle.class, TABLE, DB);
    }

    public void setActive(DefaultNceArticle article) {

        // Only the first matching step's counter grows, and an article that is none of prac, test
        // or check still gets its access time and its sorting flag.
        if(EnvaluateStrategy.isPrac(article)) {
            article.setPracTimes(article.getPracTimes() + 1);
        } else if(EnvaluateStrategy.isTest(article)) {
            article.setTestTimes(article.getTestTimes() + 1);
        } else if(EnvaluateStrategy.isCheck(article)) {
            article.setCheckTimes(article.getCheckTimes() + 1);
        }
        article.setAccessTime(new Date().getTime());
        article.setSorting(true);
        TableManager.update(article, DefaultNceArticle.class, TABLE, DB);
    }

    /**
     * Reloads the stored row and copies its schedule into the passed object, keeping that same
     * instance; nothing happens for null or for an id of zero or less.
     */
    public void sync(DefaultNceArticle article) {
        if (article != null && article.getId() > 0) {
            Object obj = TableManager.getOne(article.getId(), DefaultNceArticle.class, DB, TABLE);
            article.assign((DefaultNceArticle) obj);
        }
    }

    /**
     * An article counts when it is due (next not after now), is not at stage 14, and is in state 0
     * or 1. Simple mode (nce_mode == 0, default 1) also requires stage < 7.
     */
    public int getPracCount(Context context) {
        // Simple mode holds only when the setting is 0; when no value is stored, the default of 1
        // means full mode.
        boolean isSimple = SettingUtils.getInt(context, SettingUtils.NCE_MODE_KEY, 1) == 0;
        String where = " stage!=14"
                + " AND next<=\"" + TEDate.getNowString() + "\""
                + " AND state IN(0,1)";
        if (isSimple) {
            where += " AND stage<7";
        }
        return TableManager.getCount(where, DefaultNceArticle.class, TABLE, DB);
    }

    public int getTestCount(Context context) {
        boolean isSimple = SettingUtils.getInt(context, SettingUtils.NCE_MODE_KEY, 1) == 0;
        String where = " stage!=14"
                + " AND next<=\"" + TEDate.getNowString() + "\""
                + " AND state IN(2,3)";
        if (isSimple) {
            where += " AND stage<7";
        }
        return TableManager.getCount(where, DefaultNceArticle.class, TABLE, DB);
    }

    public int getCheckCount(Context context) {
        boolean isSimple = SettingUtils.getInt(context, SettingUtils.NCE_MODE_KEY, 1) == 0;

        String where = " stage!=14"
                + " AND next<=\"" + TEDate.getNowString() + "\""
                + " AND state IN(4,5,6)";

        if (isSimple) {
            where += " AND stage<7";
        }

        return TableManager.getCount(where, DefaultNceArticle.class, TABLE, DB);
    }

    public int getCompleteCount(Context context) {
        boolean isSimple = SettingUtils.getInt(context, SettingUtils.NCE_MODE_KEY, 1) == 0;
        // A row counts when any one of the OR terms holds, so a future next date counts as
        // complete even at an early stage.
        String where = " stage=14 OR next>\"" + TEDate.getNowString() + "\"";
        if (isSimple) {
            where += " OR stage>=7";
        }
        return TableManager.getCount(where, DefaultNceArticle.class, TABLE, DB);
    }

    /**
     * Picks the due check article with the latest next date, and otherwise falls back to the most
     * recently accessed article in any state; returns 0 when the table is empty.
     */
    public long getFirstCheckArticleID(Context context) {
        long id = 0;

        boolean isSimple = SettingUtils.getInt(context, SettingUtils.NCE_MODE_KEY, 1) == 0;
        String sql = "select * from " + TABLE + " where state IN(4,5,6) AND next<=\"" + TEDate.getNowString() + "\"";

        if (isSimple) {
            sql += " AND stage<7";
        }
        sql += " order by next desc limit 1";

        DefaultNceArticle article = (DefaultNceArticle) TableManager.getOne(sql, DefaultNceArticle.class, DB, TABLE);
        if (article != null) {
            id = article.getId();
        } else {
            sql = "select * from " + TABLE + " order by " + "access_time desc limit 1";
            DefaultNceArticle recentArticle = (DefaultNceArticle) TableManager.getOne(sql, DefaultNceArticle.class, DB, TABLE);
            id = recentArticle != null ? recentArticle.getId() : 0;
        }

        return id;
    }

}
