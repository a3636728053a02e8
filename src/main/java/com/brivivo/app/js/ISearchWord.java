/*
 * Contract for starting a lookup in a named dictionary.
 */
package com.brivivo.app.js;

public interface ISearchWord {
	public void searchWord(String dict);
}
