/*
 * Lookup contract that returns article matches by path, and word matches by prefix or by stem of a
 * word.
 */
package com.brivivo.thumb.sort;

import com.brivivo.mdict.ArticleMatch;
import com.brivivo.mdict.WordMatch;

import java.util.List;

public interface ISearch {
	public List<ArticleMatch> getAllArticles(String articlePath);
	public ArticleMatch getArticle(String articlePath);
	
	public WordMatch getPrefixedWords(String word);
	public WordMatch getStemmedWords(String word);
}
