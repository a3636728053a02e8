/*
 * Binds the article-sentence data model to the ted_st table in storage.
 */
package com.brivivo.app.db.model;

import com.brivivo.app.db.Database;

public class TedArticleSentenceDataModel extends AbstractArticleSentenceDataModel {

	public TedArticleSentenceDataModel() {
		super(new Database("storage", "ted_st"));
	}
	
}
