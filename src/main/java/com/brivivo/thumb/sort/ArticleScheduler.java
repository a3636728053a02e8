/*
 * Article scheduler that passes its sort and arguments unchanged to DefaultScheduler.
 */
package com.brivivo.thumb.sort;

public class ArticleScheduler extends DefaultScheduler
{

	public ArticleScheduler(DefaultSort sort, String... args) 
	{
		super(sort, args);
	}
	
}
