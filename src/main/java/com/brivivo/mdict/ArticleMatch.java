/*
 * Stateless Match: every instance behaves the same, whatever is passed in.
 */
package com.brivivo.mdict;

/**
 * Both setters ignore their arguments, so an instance holds no state.
 */
public class ArticleMatch implements Match {
	@Override
	public void setKey(String key) {		
	}

	@Override
	public void setData(String data) {
		
	}
}
