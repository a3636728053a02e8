/*
 * Iterator over Sentence objects that can also step back and jump to the first sentence or to the
 * next one of a flag. It also reports position and count and fills a SentenceStreamCount.
 */
package com.brivivo.thumb.sort;

import java.util.Iterator;

public interface ISentenceStream extends Iterator<Sentence> {
	// 当前一次匹配数量
	public int hasCount();

	public boolean hasPrac();

	public boolean hasTest();

	public boolean hasCheck();

	public Sentence first();

	/**
	 * SentenceSortStrategy passes flag 0 from onNextPrac, 1 from onNextTest and 2 from
	 * onNextCheck.
	 */
	public Sentence findNext(int flag);
	
	public Sentence prev();
	
	public Sentence next();
	
	// 以下三个方法的使用要一致
	public int pos();

	public void calcCount(SentenceStreamCount countSystem);

	public boolean ready();
	
	public void sorted(boolean isNoNeedSort);
}
