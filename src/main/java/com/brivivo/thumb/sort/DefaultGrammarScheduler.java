/*
 * A scheduler for grammar sorting that forwards its parameters to SentenceScheduler and then
 * installs a DefaultGrammarStrategy over a new DefaultGrammarModel.
 */
package com.brivivo.thumb.sort;

public class DefaultGrammarScheduler extends SentenceScheduler {

	public DefaultGrammarScheduler(ISort sort, String... param) {
		super(sort, param);
		setSortStrategy(new DefaultGrammarStrategy(new DefaultGrammarModel()));
	}

}
