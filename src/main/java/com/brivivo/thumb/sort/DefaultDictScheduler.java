/*
 * A scheduler for dictionary sorting that installs a DefaultDictSortStrategy backed by a new
 * DefaultDictModel.
 */
package com.brivivo.thumb.sort;

public class DefaultDictScheduler extends SentenceScheduler {

	public DefaultDictScheduler(ISort sort) {
		super(sort);
		setSortStrategy(new DefaultDictSortStrategy(new DefaultDictModel()));
	}

}
