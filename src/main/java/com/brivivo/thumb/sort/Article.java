/*
 * Persistent article record that adds a name, a path, success and attempt counters for practice,
 * test and check, and an access time to the scheduling columns of AbsSortable. Each setter's
 * ColumnName annotation gives the snake_case column name and the type; the getters carry none. All
 * columns are declared non-null.
 */
package com.brivivo.thumb.sort;

import com.brivivo.thumb.utils.ColumnName;

public class Article extends AbsSortable 
{
	/**
	 * Default to empty strings rather than null, matching their isNull=false columns.
	 */
	protected String name = "";
	protected String path = "";
	/**
	 * The counters start at zero and change only through their setters. This class neither
	 * increments them nor checks that a success count stays at or below its times count.
	 */
	protected int pracSuccess = 0;
	protected int pracTimes = 0;
	protected int testSuccess = 0;
	protected int testTimes = 0;
	protected int checkSuccess = 0;
	protected int checkTimes = 0;
	/**
	 * Stored in a "Long" column and stays 0 until set.
	 */
	protected long accessTime = 0;
	
	public String getName() 
	{
		return name;
	}
	
	@ColumnName(value="name", type="String", isNull=false)
	public void setName(String name) 
	{
		this.name = name;
	}
	
	public String getPath() 
	{
		return path;
	}

	@ColumnName(value="path", type="String", isNull=false)
	public void setPath(String path) 
	{
		this.path = path;
	}

	public int getPracSuccess() 
	{
		return pracSuccess;
	}

	@ColumnName(value="prac_success", type="Integer", isNull=false)
	public void setPracSuccess(int pracSuccess) 
	{
		this.pracSuccess = pracSuccess;
	}

	public int getPracTimes() 
	{
		return pracTimes;
	}

	@ColumnName(value="prac_times", type="Integer", isNull=false)
	public void setPracTimes(int pracTimes) 
	{
		this.pracTimes = pracTimes;
	}

	public int getTestSuccess() 
	{
		return testSuccess;
	}

	@ColumnName(value="test_success", type="Integer", isNull=false)
	public void setTestSuccess(int testSuccess) 
	{
		this.testSuccess = testSuccess;
	}

	public int getTestTimes() 
	{
		return testTimes;
	}

	@ColumnName(value="test_times", type="Integer", isNull=false)
	public void setTestTimes(int testTimes) 
	{
		this.testTimes = testTimes;
	}

	public int getCheckSuccess() 
	{
		return checkSuccess;
	}

	@ColumnName(value="check_success", type="Integer", isNull=false)
	public void setCheckSuccess(int checkSuccess) 
	{
		this.checkSuccess = checkSuccess;
	}

	public int getCheckTimes() 
	{
		return checkTimes;
	}

	@ColumnName(value="check_times", type="Integer", isNull=false)
	public void setCheckTimes(int checkTimes) 
	{
		this.checkTimes = checkTimes;
	}

	public long getAccessTime() {
		return accessTime;
	}

	@ColumnName(value="access_time", type="Long", isNull=false)
	public void setAccessTime(long accessTime) {
		this.accessTime = accessTime;
	}

	
}
