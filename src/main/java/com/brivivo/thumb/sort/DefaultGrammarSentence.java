/*
 * A grammar sentence whose getKeyboardWordCount always returns 7 and ignores its argument.
 */
package com.brivivo.thumb.sort;

public class DefaultGrammarSentence extends Sentence {

	public int getKeyboardWordCount(Sentence st) {
		return 7;
	}
}
