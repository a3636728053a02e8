/*
 * Serves sentences to sort from a small window fetched from the sentence model. ready reads the
 * outstanding count and fills the window. next and prev move a cursor around it as a ring. Before
 * moving they drop the current sentence if it is a check item not due until after today, then top
 * the window back up to four. mHasFetchedIDList holds the IDs already in the window and is passed
 * to the model so they are not fetched twice.
 */
package com.brivivo.thumb.sort;

import com.brivivo.app.utils.TEDate;

import java.util.LinkedList;
import java.util.List;

public class DefaultSentenceStream implements ISentenceStream {
	private static final int DEFAULT_QUEUE_SIZE = 4;
	
	/**
	 * Count still to fetch; checkQueue lowers it by each batch, so hasNext turns false once
	 * everything is in the window, not once it is sorted.
	 */
	private int mNeedSortCount;
	/**
	 * Index into mQueue; -1 before the first move, so pos reports 0 until then.
	 */
	private int mCurPos;
	protected AbsSentenceModel mModel;
	protected List <Long> mHasFetchedIDList;
	protected List <Sentence> mQueue;
	
	public DefaultSentenceStream(AbsSentenceModel model) {
		this.mNeedSortCount = 0;
		this.mCurPos = -1;
		this.mHasFetchedIDList = new LinkedList <Long> ();
		this.mQueue = new LinkedList <Sentence> ();
		this.mModel = model;
	}
	
	@Override
	public boolean ready() {
		mNeedSortCount = mModel.getAllNeedSortCount();
		if (mNeedSortCount > 0) {
			mModel.resetTestSentence();
			checkQueue();
			return true;
		}
		return false;
	}
	
	@Override
	public boolean hasNext() {
		return (mNeedSortCount > 0);
	}

	@Override
	public int hasCount() {
		return mNeedSortCount;
	}
	
	@Override
	public void remove() {
	}
	
	@Override
	public void sorted(boolean result) {
	}
	
	private void checkQueue() {
		// Fetches only the shortfall: with one sentence queued and ten outstanding it asks for
		// three, leaving seven if all come back.
		if (mQueue.size() < DEFAULT_QUEUE_SIZE && mNeedSortCount > 0) {
			int count = DEFAULT_QUEUE_SIZE - mQueue.size();
			List<Sentence> tmp = mModel.getTask(count, mHasFetchedIDList.toArray());
			if (tmp != null && tmp.size() > 0) {
				mNeedSortCount = mNeedSortCount - tmp.size();
				for (Sentence sentence : tmp) {
					mHasFetchedIDList.add(Long.valueOf(sentence.getId()));
				}
				mQueue.addAll(tmp);
			}
		}
	}
	
	private void processCurrent() {
		if (mCurPos >= 0 && mCurPos < mQueue.size()) {
			Sentence sentence = mQueue.get(mCurPos);
			if (EnvaluateStrategy.isCheck(sentence)) {
				if (TEDate.isAfterToday(sentence.getNextDate())) {
					// Removing the current entry steps the cursor back, so the following next
					// lands on the entry that slid into its place.
					mQueue.remove(mCurPos);
					mHasFetchedIDList.remove(Long.valueOf(sentence.getId()));
					mCurPos--;
				}
			}
		}
	}
	
	@Override
	public void calcCount(SentenceStreamCount count) {
		if (count != null) {
			count.setPracCount(mModel.getPracCount());
			count.setTestCount(mModel.getTestCount());
			count.setCheckCount(mModel.getCheckCount());
			count.setCompleteCount(mModel.getCompleteCount());
		}
	}
	
	@Override
	public Sentence prev() {
		processCurrent();
		checkQueue();
		mCurPos--;
		// Before index 0 prev wraps to the last entry. It returns null only when the queue is
		// empty.
		if (mCurPos < 0) {
			mCurPos = mQueue.size() - 1;	// ring buffer
		}
		if (mCurPos < 0) {
			return null;
		}
		return mQueue.get(mCurPos);
	}
	
	@Override
	public Sentence next() {
		processCurrent();
		checkQueue();
		mCurPos++;
		if (mCurPos >= mQueue.size()) {
			mCurPos = 0;									// ring buffer
		}
		// Reached only when the queue is empty after wrapping.
		if (mCurPos >= mQueue.size()) {
			return null;
		}
		return mQueue.get(mCurPos);
	}

	/**
	 * Type 0 is practice, 1 is test, 2 is check due today or earlier. It searches after the
	 * cursor, then from the start up to the cursor. With no match, null is returned and the cursor
	 * is kept.
	 */
	@Override
	public Sentence findNext(int type) {
		int pos = mCurPos + 1;
		boolean hasFind = false;
		if (pos < mQueue.size()) {
			boolean isValid = false;
			for (int i = pos; i < mQueue.size(); i++) {
				switch (type) {
					case 0:
						isValid = EnvaluateStrategy.isPrac(mQueue.get(i));
						break;
					case 1:
						isValid = EnvaluateStrategy.isTest(mQueue.get(i));
						break;
					case 2:
						isValid = EnvaluateStrategy.isCheck(mQueue.get(i));
						if (isValid && TEDate.isAfterToday(mQueue.get(i).getNextDate())) {
							isValid = false;
						}
						break;
				}
				if (isValid) {
					pos = i;
					hasFind = true;
					break;
				}
			}
		}
		if (!hasFind) {
			boolean isValid = false;
			// The second pass includes the current entry, so it is returned again when it is the
			// only match.
			for (int i = 0; i <= mCurPos; i++) {
				switch (type) {
					case 0:
						isValid = EnvaluateStrategy.isPrac(mQueue.get(i));
						break;
					case 1:
						isValid = EnvaluateStrategy.isTest(mQueue.get(i));
						break;
					case 2:
						isValid = EnvaluateStrategy.isCheck(mQueue.get(i));
						if (isValid && TEDate.isAfterToday(mQueue.get(i).getNextDate())) {
							isValid = false;
						}
						break;
				}
				if (isValid) {
					pos = i;
					hasFind = true;
					break;
				}
			}
		}

		if (hasFind) {
			mCurPos = pos;
			return mQueue.get(mCurPos);
		}
		return null;
	}

	@Override
	public Sentence first() {
		mCurPos = 0;
		if (mQueue.isEmpty()) {
			return null;
		}
		// Skips entries not due until after today; with none due, the first entry is taken.
		while (mCurPos < mQueue.size() && TEDate.isAfterToday(mQueue.get(mCurPos).getNextDate())) {
			mCurPos++;
		}
		if (mCurPos == mQueue.size()) {
			mCurPos = 0;
		}
		return mQueue.get(mCurPos);
	}
	
	@Override
	public int pos() {
		// One-based position; 0 before any move.
		return mCurPos + 1;
	}
	
	@Override
	public boolean hasPrac() {
		// Only the first four entries are checked, the window size.
		for (int i = 0; i < mQueue.size() && i < DEFAULT_QUEUE_SIZE; i++) {
			if (EnvaluateStrategy.isPrac(mQueue.get(i))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean hasTest() {
		for (int i = 0; i < mQueue.size() && i < DEFAULT_QUEUE_SIZE; i++) {
			if (EnvaluateStrategy.isTest(mQueue.get(i))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean hasCheck() {
		for (int i = 0; i < mQueue.size() && i < DEFAULT_QUEUE_SIZE; i++) {
			if (EnvaluateStrategy.isCheck(mQueue.get(i))) {
				return true;
			}
		}
		return false;
	}
}
