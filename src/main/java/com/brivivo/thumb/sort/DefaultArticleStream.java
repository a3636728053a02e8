/*
 * A sentence stream over the full sentence list of a DefaultNceSentenceModel, navigated as a ring.
 * ready() must succeed first: it loads the list only when the model reports sentences needing
 * sorting, and until then first, prev, next and findNext would dereference a null queue.
 * Navigation wraps at both ends, and findNext jumps to the next sentence in a chosen category.
 * calcCount copies the model's counts into a SentenceStreamCount, which hasPrac, hasTest and
 * hasCheck then read.
 */
package com.brivivo.thumb.sort;

import com.brivivo.app.utils.TEDate;

import java.util.List;

public class DefaultArticleStream implements ISentenceStream {
	private List<Sentence> mQueue = null;
	private int mCurPos = 0;
	private SentenceStreamCount mCount = null;
	private DefaultNceSentenceModel mModel = null;
	
	public DefaultArticleStream(DefaultNceSentenceModel model) {
		mModel = model;
	}
	
	@Override
	public boolean ready() {
		// The list is loaded only when some sentences need sorting. On a count of zero the queue
		// is left as it was, which is null on a first call, and false is returned.
		int count = mModel.getAllNeedSortCount();
		
		if (count > 0) {
			// The model's test sentences are reset before initQueue fetches the list.
			mModel.resetTestSentence();
			initQueue();
			return true;
		}
		
		return false;
	}

	@Override
	public boolean hasNext() {
		// This always returns true because the stream is circular, so it cannot be used to end a
		// loop.
		return true;
	}

	@Override
	public int hasCount() {
		return null != mQueue ? mQueue.size() : 0;
	}

	@Override
	public Sentence first() {
		mCurPos = 0;
		// The position is reset to 0 even for an empty list, and null is returned in that case.
		return !mQueue.isEmpty() ? mQueue.get(mCurPos) : null;
	}

	@Override
	public Sentence prev() {
		// Stepping back from 0 wraps to the last index. On an empty list that index is -1, so null
		// is returned and the position stays at -1.
		--mCurPos;
		if (mCurPos < 0) {
			mCurPos = mQueue.size() - 1;
		}	
		return (mCurPos < 0) ?  null : mQueue.get(mCurPos);
	}

	@Override
	public Sentence next() {
		// Stepping past the last index wraps to 0. For example, with 3 sentences at position 2,
		// next returns index 0.
		++mCurPos;
		if (mCurPos >= mQueue.size()) {
			mCurPos = 0;
		}
		return (mCurPos >= mQueue.size()) ?  null : mQueue.get(mCurPos);
	}

	@Override
	public void remove() {
		
	}

	@Override
	public void sorted(boolean result) {
		
	}

	@Override
	public int pos() {
		// The position is reported 1-based, so index 0 reads as 1.
		return mCurPos + 1;
	}
	
	@Override
	public Sentence findNext(int type) {
		// Type 0 matches isPrac, 1 isTest, and 2 isCheck with a next date not after today. The
		// search runs from the following position to the end, then wraps from the start through
		// the current one. With no match, null is returned and the position is kept.
		int tPos = mCurPos + 1;
		boolean found = false;
		
		if (tPos < mQueue.size()) {
			// first search forward from the current position
			for (int i = tPos; i < mQueue.size(); i++) {
				boolean b = false;
				// A type other than 0, 1 or 2 leaves b false, so the search finds nothing and
				// returns null.
				switch (type) {
				case 0:
					b = EnvaluateStrategy.isPrac(mQueue.get(i));
					break;
				case 1:
					b = EnvaluateStrategy.isTest(mQueue.get(i));
					break;
				case 2:
					b = (EnvaluateStrategy.isCheck(mQueue.get(i)) && !TEDate.isAfterToday(mQueue.get(i).getNextDate()));
					break;
				}
				
				if (b) {
					tPos = i;
					found = true;
					break;
				}
			}
		}
		
		if (!found) {		
			// The wrap-around pass includes the current position, so a sentence that is the only
			// match is returned again.
			for (int i = 0; i <= mCurPos; i++) {
				boolean b = false;
				switch (type) {
				case 0:
					b = EnvaluateStrategy.isPrac(mQueue.get(i));
					break;
				case 1:
					b = EnvaluateStrategy.isTest(mQueue.get(i));
					break;
				case 2:
					b = (EnvaluateStrategy.isCheck(mQueue.get(i)) && !TEDate.isAfterToday(mQueue.get(i).getNextDate()));
					break;
				}
				
				if (b) {
					tPos = i;
					found = true;
					break;
				}
			}
		}
		
		if (found) {
			mCurPos = tPos;
			return mQueue.get(mCurPos);
		}
		return null;
	}

	@Override
	public void calcCount(SentenceStreamCount ssc) {
		if (null != ssc) {
			// The passed object is kept, so later has* checks read whatever it holds. A null
			// argument keeps the previous one.
			mCount = ssc;
			ssc.setPracCount(mModel.getPracCount());
			ssc.setTestCount(mModel.getTestCount());
			ssc.setCheckCount(mModel.getCheckCount());
			ssc.setCompleteCount(mModel.getCompleteCount());
		}
	}
	
	private void initQueue() {
		mQueue = mModel.getAllSentences();
	}
	
	public List<Sentence> getSentences() {
		return mQueue;
	}
	
	public Sentence getCurSentence() {
		// Unlike first, prev and next, this checks the bounds, but it still needs a queue loaded
		// by ready.
		return 	(mCurPos >= 0 && mCurPos < mQueue.size()) ? mQueue.get(mCurPos) : null;
	}
	
	@Override
	public boolean hasPrac() {
		return null != mCount && mCount.getPracCount() > 0;
	}

	@Override
	public boolean hasTest() {
		return null != mCount && mCount.getTestCount() > 0;
	}

	@Override
	public boolean hasCheck() {
		
		return null != mCount && mCount.getCheckCount() > 0;
	}
}
