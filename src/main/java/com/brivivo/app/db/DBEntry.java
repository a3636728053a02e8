package com.brivivo.app.db;

import java.util.HashMap;
import java.util.Map;

/**
 * All database must create a {@link DBEntry},for the class will keep all
 * information about the database will create table.
 */
public class DBEntry {

	private String DBName;
	private Map<String, String> tables = null;

	public String getDBName() {
		return DBName;
	}

	public void setDBName(String dBName) {
		DBName = dBName;
	}

	public void setTables(Map<String, String> tables) {
		this.tables = tables;
	}

	/**
	 * The map is created on first use. A second table with the same name replaces the earlier SQL.
	 */
	public void addTable(String name, String sql) {
		if (tables == null) {
			tables = new HashMap<String, String>();
		}
		tables.put(name, sql);
	}

	/**
	 * HashMap order is unspecified, so tables may not be created in the order they were added.
	 */
	public Map<String, String> getTables() {
		return tables;
	}
}
