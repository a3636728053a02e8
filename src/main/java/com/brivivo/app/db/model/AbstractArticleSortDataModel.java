package com.brivivo.app.db.model;

import android.database.Cursor;

import com.brivivo.app.db.Database;
import com.brivivo.app.db.record.AbstractArticleSortTableRecord;
import com.brivivo.app.utils.TEDate;

import java.util.List;

/**
 * Article model that registers files by path and keeps access time, active flag, stage and
 * counters up to date.
 */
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

		Cursor cur = getOneCursor("path=?", new String[]{articles.get(0).getPath()});
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			articles.get(0).fillWithCursor(cur);
			cur.close();

			if (TEDate.isBeforeToday(articles.get(0).getAccessTime())) {
				updateActive(articles.get(0), false);
			}

			for (int i = 1; i < articles.size(); i++) {
				cur = getOneCursor("path=?", new String[]{articles.get(i).getPath()});
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					articles.get(i).fillWithCursor(cur);
				}
				else {
					long result = insert(articles.get(i));

					if (result >= 1) {
						articles.get(i).setId(result);
					}
				}
				cur.close();

				if (TEDate.isBeforeToday(articles.get(i).getAccessTime())) {
					updateActive(articles.get(i), false);
				}
			}
		}
		else {
			cur.close();

			for (AbstractArticleSortTableRecord article : articles) {
				cur = getOneCursor("path=?", new String[]{article.getPath()});
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					article.fillWithCursor(cur);
					cur.close();
					continue;
				}
				cur.close();

				long result = insert(article);

				// Only a positive result is copied back as the article's id.
				if (result >= 1) {
					article.setId(result);
				}
			}
		}

		return true;
	}


	public void updateAccessTime(AbstractArticleSortTableRecord article)
	{
		article.setAccessTime(System.currentTimeMillis());
		update(article);
	}


	public void updateActive(AbstractArticleSortTableRecord article, boolean isActive)
	{
		// Skips the write when the flag already has the requested value.
		if ((isActive && article.isActive()) || (!isActive && !article.isActive())) {
			return;
		}

		article.setActive(isActive ? AbstractArticleSortTableRecord.ACTIVE_YES : AbstractArticleSortTableRecord.ACTIVE_NO);
		update(article);
	}


	/**
	 * Stage 0 is raised to 5; any other stage is left unchanged.
	 */
	public void updateStage(AbstractArticleSortTableRecord article)
	{
		if (article.getStage() == DAY_EMPTY) {
			article.setStage(DAY_START);
			update(article);
		}
	}


	/**
	 * Counts one run in whichever mode isPractise or isTest selects, and in check mode otherwise.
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
