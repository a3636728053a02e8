/*
 * Declares native dictionary calls; init or reinit takes an engine file, and lookups return lists
 * of Match.
 */
package com.brivivo.mdict;

import java.util.List;

public class Engine {

	// native
	public native void init(String engFile);

	public native void reinit(String engFile);

	public native void close();

	public native List<Match> getStemmedWords(String word);

	public native List<Match> getPrefixWords(String prefix);

	public native List<Match> getArticles(String keyword);
}
