/*
 * Reads and updates the sortable rows of one table in a named database through TableManager,
 * turning each row into an object of the configured class. The main path is getTask, which fills a
 * batch from three disjoint state groups in priority order. Each of those queries is built as SQL
 * text with an optional stage filter and an optional id exclusion list. The count methods hand the
 * database and the simple-mode flag to EnvaluateStrategy.
 */
package com.brivivo.thumb.sort;

import android.database.sqlite.SQLiteDatabase;

import com.brivivo.app.utils.TEDate;
import com.brivivo.thumb.utils.TableManager;

import java.util.LinkedList;
import java.util.List;

public class AbsSentenceModel implements ISortModel 
{
	/**
	 * Class TableManager creates for each row. It must extend AbsSortable for getAllData, and be
	 * Sentence or a subclass of it for getTask's casts.
	 */
	protected Class<?> mCls = null;
	protected String mDBName = null;
	protected String mTableName = null;
	/**
	 * True by default, which adds " AND stage<7" to every task query.
	 */
	protected boolean mIsSimpleMode = true;
	
	public AbsSentenceModel(String dbName, String tableName, Class<?> cls)
	{
		mDBName = dbName;
		mTableName = tableName;
		mCls = cls;
	}
	
	public void setSimpleMode(boolean isSimpleMode)
	{
		mIsSimpleMode = isSimpleMode;
	}
	
	public boolean isSimpleMode()
	{
		return mIsSimpleMode;
	}
	
	@Override
	public AbsSortable getData(int id) 
	{
		return (AbsSortable)TableManager.getOne(id, mCls, mDBName, mTableName);
	}

	@Override
	public AbsSortable getData(AbsSortable varData) 
	{
		return null;
	}

	@Override
	public List<AbsSortable> getAllData(int iParentId)
	{
		// Builds the query from iParentId matched against the id column.
		String sql = "select * from " + mTableName + " where id=" + iParentId;
		
		List<Object> objRet = TableManager.getAll(sql, mCls, mDBName);
		
		List<AbsSortable> absRet = new LinkedList<AbsSortable>();
		for(Object obj : objRet)
		{
			absRet.add((AbsSortable)obj);
		}
		
		return absRet;
	}

	public List<AbsSortable> getAllData()
	{
		String sql = "select * from " + mTableName;
		
		return getAllData(sql);
	}
	
	/**
	 * Never returns null: a null or empty TableManager result yields an empty LinkedList. Each row
	 * object is cast to AbsSortable, so a class outside that hierarchy throws ClassCastException
	 * here.
	 */
	public List<AbsSortable> getAllData(String sql)
	{
		List<Object> objRet = TableManager.getAll(sql, mCls, mTableName, mDBName);
		
		List<AbsSortable> absRet = new LinkedList<AbsSortable>();
		if(objRet != null && objRet.size() > 0)
		{
			for(Object obj : objRet)
			{
				absRet.add((AbsSortable)obj);
			}
		}
		
		return absRet;
	}
	
	@Override
	public List<AbsSortable> getAllData(AbsSortable varData) 
	{
		return null;
	}

	/**
	 * Counts through the cls argument, not mCls, so the caller chooses the mapped class.
	 */
	public int getAllCount(Class<?> cls)
	{
		return TableManager.getAllCount(cls, mDBName, mTableName);
	}
	
	/**
	 * Like the three count methods below, this looks up the database by name on every call and
	 * passes mIsSimpleMode through unchanged.
	 */
	public int getPracCount()
	{
		SQLiteDatabase db = TableManager.getInstance().getDatabase(mDBName);
		return EnvaluateStrategy.getPracCount(mCls, db, mTableName, mIsSimpleMode);
	}
	
	public int getTestCount()
	{
		SQLiteDatabase db = TableManager.getInstance().getDatabase(mDBName);
		return EnvaluateStrategy.getTestCount(mCls, db, mTableName, mIsSimpleMode);
	}
	
	public int getCheckCount()
	{
		SQLiteDatabase db = TableManager.getInstance().getDatabase(mDBName);
		return EnvaluateStrategy.getCheckCount(mCls, db, mTableName, mIsSimpleMode);
	}
	
	public int getCompleteCount()
	{
		SQLiteDatabase db = TableManager.getInstance().getDatabase(mDBName);
		return EnvaluateStrategy.getCompleteCount(mCls, db, mTableName, mIsSimpleMode);
	}
	
	public int getAllNeedSortCount()
	{
		SQLiteDatabase db = TableManager.getInstance().getDatabase(mDBName);
		return EnvaluateStrategy.getNeedSortCount(mCls, db, mTableName, mIsSimpleMode);
	}
	
	@Override
	public boolean updateData(AbsSortable varData) 
	{
		return TableManager.update(varData, mCls, mTableName, mDBName);
	}

	@Override
	public boolean deleteData(AbsSortable varData) 
	{
		return false;
	}
	
	/**
	 * Rows in state 2 or 3 whose next is strictly earlier than now are set to state 0. They then
	 * match getOldTask's state group, and because next is before now they also pass its due-date
	 * filter.
	 */
	public void resetTestSentence()
	{
		String sql = "update " + mTableName + " set state=0 where state in(2,3) AND next<\"" + TEDate.getNowString() + "\"";
		TableManager.execSQL(sql, mCls, mTableName, mDBName);
	}

	/**
	 * Takes check tasks first, then start tasks, then old tasks, asking each step only for what is
	 * still missing. Example: with max 10, if 4 check rows come back then 6 start rows are
	 * requested; if only 2 exist, 4 old rows are requested. The three state groups never overlap,
	 * so a row cannot be added twice. If max is 0 or less, the first query has no LIMIT and the
	 * size checks fail, so only check tasks are returned.
	 */
	public List<Sentence> getTask(int max, Object... idsNotIn)
	{
		List<Sentence> tasks = new LinkedList<Sentence>();
		
		getCheckTask(tasks, max, idsNotIn);
		if(tasks.size() < max)
		{
			getStartTask(tasks, max - tasks.size(), idsNotIn);
			if(tasks.size() < max)
			{
				getOldTask(tasks, max - tasks.size(), idsNotIn);
			}
		}
		
		return tasks;
	}
	
	/**
	 * Check group: states 4, 5 and 6 with next at or before now, latest next first.
	 */
	private void getCheckTask(List<Sentence> tasks, int max, Object... idsNotIn)
	{
		String sql = "SELECT * FROM " + mTableName + " WHERE state  IN (4,5,6) AND next<=\"" + TEDate.getNowString() + "\"";
		if(mIsSimpleMode)
		{
			sql += " AND stage<7";
		}
		
		// Each id is cast from Object to long, which unboxes through Long, so ids must be Long; an
		// Integer throws ClassCastException. Example: ids 3L and 8L give " AND id NOT IN(3,8)". A
		// single id skips the loop and gives "NOT IN(3)".
		if(idsNotIn != null && idsNotIn.length > 0)
		{
			sql += " AND id NOT IN(";
			for(int i = 0; i < idsNotIn.length-1; i++)
			{
				sql += (long)idsNotIn[i] + ",";
			}
			
			sql += (long)idsNotIn[idsNotIn.length-1] + ")";
		}
		
		sql += " order by next desc";
		// LIMIT is added only when max is positive; otherwise every matching row is returned.
		if(max > 0)
		{
			sql += " LIMIT " + max;
		}
		
		List<AbsSortable> sentences = getAllData(sql);
		if(sentences != null && sentences.size() > 0)
		{
			for(AbsSortable sentence : sentences)
			{
				// This cast needs mCls to be Sentence or a subclass of it.
				tasks.add((Sentence)sentence);
			}
		}
	}
	
	/**
	 * Start group: states 2 and 3 with no date filter, so these rows are taken even when their
	 * next lies in the future.
	 */
	private void getStartTask(List<Sentence> tasks, int max, Object... idsNotIn)
	{
		String sql = "SELECT * FROM " + mTableName + " WHERE state IN(2,3)";
		if(mIsSimpleMode)
		{
			sql += " AND stage<7";
		}
		
		if(idsNotIn != null && idsNotIn.length > 0)
		{
			sql += " AND id NOT IN(";
			for(int i = 0; i < idsNotIn.length-1; i++)
			{
				sql += (long)idsNotIn[i] + ",";
			}
			
			sql += (long)idsNotIn[idsNotIn.length-1] + ")";
		}
		
		sql += " ORDER BY next DESC";
		if(max > 0)
		{
			sql += " LIMIT " + max;
		}
		
		List<AbsSortable> sentences = getAllData(sql);
		if(sentences != null && sentences.size() > 0)
		{
			for(AbsSortable sentence : sentences)
			{
				tasks.add((Sentence)sentence);
			}
		}
	}
	
	/**
	 * Old group: states 0 and 1 that are due, meaning next is at or before now.
	 */
	private void getOldTask(List<Sentence> tasks, int max, Object... idsNotIn)
	{
		String sql = "SELECT * FROM " + mTableName + " WHERE state IN(0,1) AND next<=\"" + TEDate.getNowString() + "\"";
		if(mIsSimpleMode)
		{
			sql += " AND stage<7";
		}
		
		if(idsNotIn != null && idsNotIn.length > 0)
		{
			sql += " AND id NOT IN(";
			for(int i = 0; i < idsNotIn.length-1; i++)
			{
				sql += (long)idsNotIn[i] + ",";
			}
			
			sql += (long)idsNotIn[idsNotIn.length-1] + ")";
		}
		
		sql += " ORDER BY next DESC";
		if(max > 0)
		{
			sql += " LIMIT " + max;
		}
		
		List<AbsSortable> sentences = getAllData(sql);
		if(sentences != null && sentences.size() > 0)
		{
			for(AbsSortable sentence : sentences)
			{
				tasks.add((Sentence)sentence);
			}
		}
	}
	
}
