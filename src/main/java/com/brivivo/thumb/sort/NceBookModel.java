/*
 * Wraps TableManager calls for NceBook rows in table nce_book of database nce. It offers an
 * existence check by path, a single insert, update and delete, a bulk insert, and a full listing.
 * Each call returns TableManager's result directly, except getAll, which casts the rows to
 * NceBook.
 */
package com.brivivo.thumb.sort;

import com.brivivo.thumb.utils.TableManager;

import java.util.LinkedList;
import java.util.List;

public class NceBookModel {
	private final String TABLE="nce_book";
	private final String DB="nce";
	
	public NceBookModel() {
	}
	
	/**
	 * True when TableManager returns any row whose path equals the argument. Example: the path a"b
	 * is embedded in the query as "a""b".
	 */
	public boolean isExist(String path) {
		// double the quotes so the path stays inside the quoted literal
		String safePath = path == null ? null : path.replace("\"", "\"\"");
		String sql = "select * from nce_book where path=\"" + safePath + "\"";
		
		Object obj = TableManager.getOne(sql, NceBook.class, DB, TABLE);
		return obj != null;
	}
	
	public boolean insert(NceBook nceBook) {
		return TableManager.insert(nceBook, NceBook.class, TABLE, DB);
	}
	
	public boolean update(NceBook nceBook) {
		return TableManager.update(nceBook, NceBook.class, TABLE, DB);
	}
	
	public boolean delete(NceBook nceBook) {
		return TableManager.delete(nceBook, TABLE, DB);
	}
	
	/**
	 * Returns null, not an empty list, when the query yields no rows or TableManager returns null,
	 * so callers must check for null.
	 */
	public List<NceBook> getAll() {
		List<NceBook> nceBooks = null;
		String sql = "select * from nce_book";
		
		List<Object> objs = TableManager.getAll(sql, NceBook.class, TABLE, DB);
		if(objs != null && objs.size() > 0) {
			nceBooks = new LinkedList<NceBook>();
			for(Object o : objs) {
				nceBooks.add((NceBook) o);
			}
		}
		
		return nceBooks;
	}

	public boolean insertAll(List<NceBook> nceBooks) {
		return TableManager.insertAll(nceBooks, NceBook.class, TABLE, DB);
	}
}
