package com.brivivo.mdict;

/**
 * Both setters ignore their arguments, just as in ArticleMatch.
 */
public class WordMatch implements Match {
	@Override
	public void setKey(String key) {		
	}

	@Override
	public void setData(String data) {		
	}
}
