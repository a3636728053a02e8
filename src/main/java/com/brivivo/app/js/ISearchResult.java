/*
 * Host side of a search page: word lookup, the current word, a context and a top offset.
 */
package com.brivivo.app.js;

import android.content.Context;

public interface ISearchResult {
	public void jsSearchWord(String word);
	public String getWord();
	public Context getContext();
	public void setTopOffset(int offset);
}
