/*
 * A sentence model for grammar sentences, bound to the grammar_st table of the grammar database.
 */
package com.brivivo.thumb.sort;

public class DefaultGrammarModel extends AbsSentenceModel {
	private static final String DB = "grammar";
	private static final String TABLE = "grammar_st";
	
	public DefaultGrammarModel() {
		super(DB, TABLE, DefaultGrammarSentence.class);
	}
}
