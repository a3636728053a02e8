/*
 * Implements ISearch with no lookups: every method returns null for any input, so callers receive
 * no word or article matches.
 */
package com.brivivo.thumb.sort;

import com.brivivo.mdict.ArticleMatch;
import com.brivivo.mdict.WordMatch;

import java.util.List;

public class DefaultSearch implements ISearch {

	@Override
	public WordMatch getStemmedWords(String word) {
		return null;
	}

	@Override
	public WordMatch getPrefixedWords(String prefix) {
		return null;
	}

	@Override
	public ArticleMatch getArticle(String content) {
		return null;
	}

	@Override
	public List<ArticleMatch> getAllArticles(String content) {
		return null;
	}

}
