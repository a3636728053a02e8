/*
 * Scheduled sort record with no columns of its own that starts at stage 5.
 */
package com.brivivo.app.db.record;

public class GrammarSentenceSortTableRecord 
	extends AbstractThumbSortTableRecord {

	public GrammarSentenceSortTableRecord() {
		setStage(5);
	}
}
