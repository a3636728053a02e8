/*
 * Sentence model bound to the "nce_st" table.
 */
package com.brivivo.app.db.model;

import com.brivivo.app.db.Database;

public class NceArticleSentenceDataModel extends AbstractArticleSentenceDataModel
{
	public NceArticleSentenceDataModel()
	{
		super(new Database("storage", "nce_st"));
	}
}
