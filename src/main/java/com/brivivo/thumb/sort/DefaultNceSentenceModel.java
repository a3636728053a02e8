/*
 * Serves the sentences of one article from the nce_st table on top of AbsSentenceModel, and writes
 * the sentence schedule back onto that article's row. setArticleId has to run first because it
 * loads mArticle. The count methods, getAllSentences and modifyAccessTime read the article's id
 * without a null check, while getAllNeedSortCount and syncArticle allow the article to be absent.
 * The per-state counts delegate to EnvaluateStrategy and pass an extra article_id filter for its
 * where clause.
 */
package com.brivivo.thumb.sort;

import android.database.sqlite.SQLiteDatabase;

import com.brivivo.app.utils.TEDate;
import com.brivivo.thumb.utils.TableManager;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class DefaultNceSentenceModel extends AbsSentenceModel {

    private static final String DB = "nce";
    private static final String TABLE = "nce_st";
    private static final String ARTICLE_TABLE = "nce_article";
    private DefaultNceArticle mArticle = null;

    public DefaultNceSentenceModel() {
        super(DB, TABLE, DefaultNceSentence.class);
    }

    /**
     * Replaces mArticle with the row loaded for this id, using a new DefaultNceArticleModel on
     * each call.
     */
    public void setArticleId(long id) {
        DefaultNceArticleModel model = new DefaultNceArticleModel();
        mArticle = model.get(id);
    }


    public Article getCurArticle() {
        return mArticle;
    }

    @Override
    public void setSimpleMode(boolean isSimpleMode) {
        super.setSimpleMode(isSimpleMode);
    }

    @Override
    public boolean isSimpleMode() {
        return super.isSimpleMode();
    }

    @Override
    public AbsSortable getData(int id) {
        return super.getData(id);
    }

    @Override
    public AbsSortable getData(AbsSortable sortableData) {
        return super.getData(sortableData);
    }

    @Override
    public List<AbsSortable> getAllData(int stage) {
        return super.getAllData(stage);
    }

    @Override
    public List<AbsSortable> getAllData() {
        return super.getAllData();
    }

    @Override
    public List<AbsSortable> getAllData(String where) {
        return super.getAllData(where);
    }

    @Override
    public List<AbsSortable> getAllData(AbsSortable compRole) {
        return super.getAllData(compRole);
    }

    @Override
    public int getAllCount(Class<?> cls) {
        return super.getAllCount(cls);
    }

    @Override
    public int getPracCount() {
        SQLiteDatabase db = TableManager.getInstance().getDatabase(mDBName);
        // Narrows the shared practice count to this article by passing a clause on article_id that
        // begins with AND.
        return EnvaluateStrategy.getPracCount(mCls, db, mTableName, mIsSimpleMode, " AND article_id=" + mArticle.getId());
    }

    @Override
    public int getTestCount() {
        SQLiteDatabase db = TableManager.getInstance().getDatabase(mDBName);
        return EnvaluateStrategy.getTestCount(mCls, db, mTableName, mIsSimpleMode, " AND article_id=" + mArticle.getId());
    }

    @Override
    public int getCheckCount() {
        SQLiteDatabase db = TableManager.getInstance().getDatabase(mDBName);
        return EnvaluateStrategy.getCheckCount(mCls, db, mTableName, mIsSimpleMode, " AND article_id=" + mArticle.getId());
    }

    @Override
    public int getCompleteCount() {
        SQLiteDatabase db = TableManager.getInstance().getDatabase(mDBName);
        return EnvaluateStrategy.getCompleteCount(mCls, db, mTableName, mIsSimpleMode, " AND article_id=" + mArticle.getId());
    }

    @Override
    public boolean updateData(AbsSortable role) {
        return super.updateData(role);
    }

    @Override
    public boolean deleteData(AbsSortable role) {
        return super.deleteData(role);
    }

    @Override
    public List<Sentence> getTask(int limit, Object... array) {
        return super.getTask(limit, array);
    }

    /**
     * Counts every sentence of the article, whatever its stage or state; 0 when no article is set.
     */
    @Override
    public int getAllNeedSortCount() {
        return mArticle == null ? 0 : TableManager.getCount("article_id=" + mArticle.getId(), DefaultNceSentence.class, TABLE, DB);
    }

    /**
     * True once at least one sentence row exists for the article, which is what DefaultNceStrategy
     * checks to decide whether subtitles need parsing.
     */
    public boolean hasSentences() {
        return getAllNeedSortCount() > 0;
    }

    public void modifyAccessTime() {
        mArticle.setAccessTime(new Date().getTime());
        updateData(mArticle);
    }

    /**
     * Returns null rather than an empty list when the article has no sentences; rows come back as
     * plain objects and are cast one at a time.
     */
    public List<Sentence> getAllSentences() {

        List<Sentence> sentences = null;

        String sql = "select * from " + TABLE + " where article_id=" + mArticle.getId();
        List<Object> objs = TableManager.getAll(sql, DefaultNceSentence.class, TABLE, DB);
        if (objs != null && objs.size() > 0) {
            sentences = new LinkedList<Sentence>();
            for (Object obj : objs) {
                sentences.add((Sentence) obj);
            }
            return sentences;
        }

        return sentences;
    }

    public boolean insertAll(List<DefaultNceSentence> sentences) {
        return TableManager.insertAll(sentences, DefaultNceSentence.class, TABLE, DB);
    }

    public void refreshArticleAccessTime() {

    }

    /**
     * Copies stage, state, next date and previous stage from the given sentence onto the article
     * and writes the article to nce_article. A next date after today also ends sorting; otherwise
     * the flag is left unchanged. DefaultNceStrategy passes the sentence chosen by
     * getMinEnvaluate, so the article takes on that sentence's schedule.
     */
    public void syncArticle(AbsSortable role) {
        if (mArticle != null) {
            mArticle.setStage(role.getStage());
            mArticle.setState(role.getState());
            mArticle.setNextDate(role.getNextDate());
            mArticle.setPrevStage(role.getPrevStage());
            if (TEDate.isAfterToday(mArticle.getNextDate())) {
                mArticle.setSorting(false);
            }
            TableManager.update(mArticle, DefaultNceArticle.class, ARTICLE_TABLE, DB);
        }
    }

}
