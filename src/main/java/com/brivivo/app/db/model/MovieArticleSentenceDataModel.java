/*
 * Sentence model bound to the "movie_st" table.
 */
package com.brivivo.app.db.model;

import com.brivivo.app.db.Database;

public class MovieArticleSentenceDataModel extends AbstractArticleSentenceDataModel
{
	public MovieArticleSentenceDataModel()
	{
		super(new Database("storage", "movie_st"));
	}
}
