/*
 * Turns a subtitle or text file belonging to an article into sentence rows and keeps the
 * sentences' practice state in step between memory and the table. syncArticleLrc parses the
 * article's file and inserts one row per line inside a single transaction. The three update
 * methods first change the records in the given queue, then issue one bulk UPDATE that matches
 * either the article id or a list of sentence ids. Subclasses only pick the table.
 */
package com.brivivo.app.db.model;

import android.content.ContentValues;
import android.util.Log;

import com.brivivo.app.db.Database;
import com.brivivo.app.db.record.AbstractArticleSentenceTableRecord;
import com.brivivo.app.db.record.AbstractArticleSortTableRecord;
import com.brivivo.app.player.ISubtitleContent;
import com.brivivo.app.player.LRCInfo;
import com.brivivo.app.player.LrcParser;
import com.brivivo.app.player.SrtParser;
import com.brivivo.app.player.TxtParser;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class AbstractArticleSentenceDataModel extends AbstractSortDataModel
{
	private static final String	LOG_TAG	= "AbstractArticleSentenceDataModel";

	public AbstractArticleSentenceDataModel(Database db)
	{
		super(db);
	}


	/**
	 * The parser is chosen by file extension (.srt, .lrc or .txt), and any other extension inserts
	 * nothing. On an exception the rows inserted before it are still committed, and false is
	 * returned; otherwise true.
	 */
	public boolean syncArticleLrc(AbstractArticleSortTableRecord article)
	{
		Log.i(LOG_TAG, "syncArticleLrc");

		boolean result = true;
		// The transaction wraps all inserts so that a long file is written in one commit rather
		// than one per row.
		getDatabase().beginTransaction();

		try {
			List<ISubtitleContent> objectList = null;

			if (article.getPath().endsWith(".srt")) {
				SrtParser srtParser = new SrtParser();
				objectList = srtParser.parser(article.getPath());
			}
			else if (article.getPath().endsWith(".lrc")) {
				LrcParser lrcParser = new LrcParser();
				LRCInfo lrcInfo = lrcParser.parser(article.getPath());
				objectList = lrcInfo.getSubtitles();
			}
			else if (article.getPath().endsWith(".txt")) {
				TxtParser txtParser = new TxtParser();
				objectList = txtParser.parser(article.getPath());
			}

			if (objectList != null) {
				// One record object is reused for every line. This works because insert builds
				// fresh ContentValues from the record on each call.
				AbstractArticleSentenceTableRecord sentence = new AbstractArticleSentenceTableRecord();

				Iterator<ISubtitleContent> objectIter = objectList.iterator();
				ISubtitleContent entity;
				while (objectIter.hasNext()) {
					entity = objectIter.next();
					// The article id comes from the article's stored row, so the article must
					// already be synced and hold its id.
					sentence.setArticleId(article.getId());
					sentence.setOffStart(entity.getStart());
					sentence.setOffEnd(entity.getEnd());
					sentence.setInfo(entity.getSubtitle());

					insert(sentence);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		// Reached after the catch as well, so the lines parsed before a failure stay in the table.
		getDatabase().commitTransaction();

		return result;
	}


	/**
	 * The queue must not be empty, since the article id is taken from its first element. Every row
	 * of that article gets the new state, including rows that are not in the queue.
	 */
	public void updateAllState(LinkedList<AbstractArticleSentenceTableRecord> queue, int state)
	{
		for (AbstractArticleSentenceTableRecord sentence : queue) {
			sentence.setState(state);
		}

		long artId = queue.get(0).getArticleId();

		ContentValues cv = new ContentValues();
		cv.put("state", state);
		getDatabase().update(cv, "art_id=?", new String[]{artId + ""});
	}


	public void updateSentenceState(LinkedList<AbstractArticleSentenceTableRecord> queue, int state)
	{
		String inStr = "";

		for (AbstractArticleSentenceTableRecord sentence : queue) {
			sentence.setState(state);
			// For sentence ids 3 and 7 this builds "3,7,", and the trailing comma is removed below
			// to give "id IN (3,7)".
			inStr += sentence.getId() + ",";
		}

		if (inStr.length() > 1) {
			inStr = inStr.substring(0, inStr.length() - 1);
		}

		ContentValues cv = new ContentValues();
		cv.put("state", state);
		getDatabase().update(cv, "id IN (" + inStr + ")", null);
	}


	/**
	 * The article id is passed separately, so every sentence row of the article is reset even if
	 * the queue holds only some of them or none.
	 */
	public void resetAll(long articleId, LinkedList<AbstractArticleSentenceTableRecord> queue)
	{
		for (AbstractArticleSentenceTableRecord sentence : queue) {
			sentence.setState(0);

			sentence.setPracSuccess(0);
			sentence.setPracTimes(0);
			sentence.setTestSuccess(0);
			sentence.setTestTimes(0);
			sentence.setCheckSuccess(0);
			sentence.setCheckTimes(0);
		}

		ContentValues cv = new ContentValues();
		cv.put("state", 0);
		cv.put("ps", 0);
		cv.put("ts", 0);
		cv.put("cs", 0);
		cv.put("pt", 0);
		cv.put("tt", 0);
		cv.put("ct", 0);

		getDatabase().update(cv, "art_id=?", new String[]{articleId + ""});
	}
}
