/*
 * Adds article-level bookkeeping to the thumb-sort model: matching articles to stored rows by file
 * path, tracking access and play times, and switching the active flag. syncArticles links each
 * in-memory article to its row, inserting the row when it is missing. Each other method changes
 * one field on the record and then writes the whole record back with update.
 */
package com.brivivo.app.db.model;

import android.database.Cursor;

import com.brivivo.app.db.Database;
import com.brivivo.app.db.record.AbstractArticleSortTableRecord;
import com.brivivo.app.utils.TEDate;

import java.util.List;

public abstract class AbstractArticleSortDataModel extends AbstractThumbSortDataModel
{
	public AbstractArticleSortDataModel(Database db)
	{
		super(db);
	}


	/**
	 * null returns false and an empty list returns true. Every stored article is filled from its
	 * row and the others are inserted. Only the first path decides the branch: if it is stored,
	 * articles last accessed before today become inactive.
	 */
	public boolean syncArticles(List<? extends AbstractArticleSortTableRecord> articles)
	{
		if (articles == null) {
			return false;
		}
		else if (articles.isEmpty()) {
			return true;
		}

		boolean firstStored = false;
		for (int i = 0; i < articles.size(); i++) {
			AbstractArticleSortTableRecord article = articles.get(i);
			// The file path is the only key used to match an article to its row.
			Cursor cur = getOneCursor("path=?", new String[]{article.getPath()});
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				// Loads the stored id, stage, counters and times into the article, replacing its
				// in-memory values.
				article.fillWithCursor(cur);
				if (i == 0) {
					firstStored = true;
				}
			}
			else {
				long result = insert(article);

				// Only a result of 1 or more is taken as the new row id; otherwise the article
				// keeps its previous id.
				if (result >= 1) {
					article.setId(result);
				}
			}
			cur.close();

			// Once the first article was found stored, this check runs for each later article too.
			// With articles accessed yesterday and today, only the one accessed yesterday becomes
			// inactive.
			if (firstStored && TEDate.isBeforeToday(article.getAccessTime())) {
				updateActive(article, false);
			}
		}

		return true;
	}


	public void updateAccessTime(AbstractArticleSortTableRecord article)
	{
		article.setAccessTime(System.currentTimeMillis());
		update(article);
	}


	/**
	 * No write happens when the article already has the requested active state.
	 */
	public void updateActive(AbstractArticleSortTableRecord article, boolean isActive)
	{
		if ((isActive && article.isActive()) || (!isActive && !article.isActive())) {
			return;
		}

		article.setActive(isActive ? AbstractArticleSortTableRecord.ACTIVE_YES : AbstractArticleSortTableRecord.ACTIVE_NO);
		update(article);
	}


	/**
	 * Only moves a stage of DAY_EMPTY to DAY_START; any other stage is left unchanged and nothing
	 * is written.
	 */
	public void updateStage(AbstractArticleSortTableRecord article)
	{
		if (article.getStage() == DAY_EMPTY) {
			article.setStage(DAY_START);
			update(article);
		}
	}


	/**
	 * Exactly one counter is raised: practice, else test, else check, depending on the article's
	 * current state.
	 */
	public void updateSortTime(AbstractArticleSortTableRecord article)
	{
		if (isPractise(article)) {
			article.incPracTimes();
		}
		else if (isTest(article)) {
			article.incTestTimes();
		}
		else {
			article.incCheckTimes();
		}

		update(article);
	}


	public void updatePlayTime(AbstractArticleSortTableRecord article)
	{
		article.setPlayTimes(article.getPlayTimes() + 1);
		update(article);
	}
}
