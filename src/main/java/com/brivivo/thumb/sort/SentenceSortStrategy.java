/*
 * Runs a word-ordering drill over sentences that a stream supplies. Each sentence is split into
 * numbered word keys and shuffled, and some keys are blanked for the user to press back in order.
 * Loading runs on an AsyncTask that fills the SentenceStreamCount tallies before the first
 * sentence is shown. Every key press pushes onto mSortedWords and redraws the merge line; once as
 * many keys as blanks are pressed, the answer is compared with the blanks in original order. A
 * finished round on a due sentence advances its state through EnvaluateStrategy, shifts the
 * tallies and saves the sentence through the model, while all navigation goes through
 * updateKeyboard, which resets the round.
 */
package com.brivivo.thumb.sort;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.brivivo.algorithm.QuickSort;
import com.brivivo.app.activities.SortHelp;
import com.brivivo.app.utils.TEDate;
import com.brivivo.app.utils.ToolUtils;
import com.brivivo.app.view.AppDialog;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public abstract class SentenceSortStrategy extends AbsSortStrategy {
	/**
	 * Keys of the current sentence in shuffled order; each carries its original position (getNum)
	 * and whether it is a blank to fill.
	 */
	protected List<WordKey> mCurWords;
	/**
	 * Keys the user pressed, in press order; updateKeyboard clears it at the start of a round and
	 * backspace pops from it.
	 */
	protected Stack<WordKey> mSortedWords;
	/**
	 * Number of blanks in the current sentence; a round is judged once this many keys are pressed.
	 */
	protected int mEmptyWordSize;
	protected ISentenceStream mStream;
	/**
	 * True once the first press of a round has counted an attempt, so later presses in the same
	 * round do not count it again.
	 */
	protected boolean mSortBeginFlag;
	/**
	 * Per-state tallies filled by the stream before the first sentence is shown, shifted between
	 * buckets in sortComplete and displayed by getNotice.
	 */
	protected SentenceStreamCount mCount;
	
	protected AbsSentenceModel mModel;
	
	protected Sentence mCurSentence;
	
	public SentenceSortStrategy(AbsSentenceModel model, ISentenceStream stream) {
	    mCurWords = new LinkedList<WordKey>();
	    mSortedWords = new Stack<WordKey>();
	    mEmptyWordSize = 0;
	    mStream = null;
	    mSortBeginFlag = false;
	    mCount = new SentenceStreamCount();
	    mCurSentence = null;
		mModel = model;
		mStream = stream;
	}
	
	@Override
    public void onInit(String ... other) {
        super.onInit(other);
        initSentences();
    }
	
	/**
	 * The background step only fills mCount, returning -1 when the stream is not ready.
	 * onPostExecute runs on the UI thread and either shows the empty dialog or shows the first
	 * sentence.
	 */
	protected void initSentences() {
	    (new AsyncTask<Void, Void, Integer>() {         
            @Override
            protected Integer doInBackground(Void... params) {
                int ret = 0;
                
                if(mStream.ready()) {
                    initCountSystem();
                } else {
                    return -1;
                }
                
                return ret;
            }
            
            protected void onPostExecute(Integer result) {
                if(result == -1) {
                    showEmptyDialog();
                } else if(result == 0) {
                    mCurSentence = mStream.first();
                    // Skips forward past sentences whose text is empty after trimming, since they
                    // would yield no keys.
                    while(mCurSentence.getSentence().trim().isEmpty()) {
                        mCurSentence = mStream.next();
                    }
                    updateKeyboard();
                }
            }            
        }).execute();
	}
	
	protected void initCountSystem() {
        mStream.calcCount(mCount);
    }
	
	/**
	 * Order matters here. The attempt is counted before the key is pushed, then the merge line is
	 * redrawn with the new key, and only then may checkResult close the round on the last blank.
	 */
	@Override
	public void onPress(WordKey key) {
		if(key == null) {
			return;
		}

		if(!mSortBeginFlag) {
            addStateTimes(getCurSentence());
		    mSortBeginFlag = true;
		}
		
		mSortedWords.add(key);
		updateMergeSentence(false);
		checkResult();
	}
	
	/**
	 * Steps back through the stream, skipping blank-text sentences the same way onNext does, then
	 * starts a fresh round.
	 */
	@Override
	public void onPrev() {
	    mCurSentence = mStream.prev();
	    while(mCurSentence.getSentence().trim().isEmpty()) {
	        mCurSentence = mStream.prev();
	    }
	    updateKeyboard();
	}
	
	@Override
    public void onNext() {
        mCurSentence = mStream.next();
        while(mCurSentence.getSentence().trim().isEmpty()) {
            mCurSentence = mStream.next();
        }
        updateKeyboard();
    }
	
	/**
	 * Central reset for a new or repeated round; a null sentence shows the empty dialog instead.
	 */
	private void updateKeyboard(Boolean ... onlyRefresh) {
	    if(mCurSentence == null) {
            showEmptyDialog();
        } else {
	        mSortBeginFlag = false;
            mSortedWords.clear();
            // With onlyRefresh true, the same shuffled keys and blanks are kept and only the typed
            // answer is cleared; with no argument or false, the sentence is split and shuffled
            // again.
            if(onlyRefresh == null || onlyRefresh.length == 0 || !onlyRefresh[0]) {
                mCurWords = splitWordKeys(mCurSentence);
            }
            boolean isHighlight = false;
            // A sentence whose next date is after today is not due yet, and the keyboard is
            // highlighted for it.
            if(TEDate.isAfterToday(mCurSentence.getNextDate())) {
                isHighlight = true;
            }
            mScheduler.getKeyboard().update(mCurWords, isHighlight);
            updateNotice();
            // Sentences in the practice state show every blank already filled in and underlined;
            // other states show the fill-in view.
            updateMergeSentence(EnvaluateStrategy.isPrac(mCurSentence));
            mScheduler.getControl().reset();
        }
	}
	
	@Override
    public void onNextPrac() {
	    mCurSentence = mStream.findNext(0);
	    updateKeyboard();
    }
	
	@Override
	public void onNextTest() {
	    mCurSentence = mStream.findNext(1);
        updateKeyboard();
	}
	
	@Override
    public void onNextCheck() {
	    mCurSentence = mStream.findNext(2);
        updateKeyboard();
    }
	
	@Override
	public void onHeadSentence() {
	    mCurSentence = mStream.first();
	    updateKeyboard();
	}
	
	/**
	 * Restarts the same sentence with its current keys and blanks, without reshuffling.
	 */
	@Override
	public void onResort() {
		updateKeyboard(true);
	}

	/**
	 * Does nothing when no key is pressed; otherwise removes the most recent key and redraws the
	 * blanks.
	 */
	@Override
	public void onBackspace() {
		if(mSortedWords.size() > 0) {
			mSortedWords.pop();
			updateMergeSentence(false);
		}
	}

	/**
	 * Asking for the translation counts as help: useHelp demotes and saves the sentence before the
	 * help activity opens.
	 */
	@Override
	public void showTranslate() {
		if(mCurSentence != null) {
			useHelp();
			showRealTranslate();
		}
	}

	/**
	 * Subclasses give how many words to blank; splitWordKeys caps this at the sentence's word
	 * count.
	 */
	public abstract int getKeyboardWordCount(Sentence sentence);

	/**
	 * Passes the raw sentence text to the SortHelp activity under the extra EXTRA_SENTENCE.
	 */
	protected void showRealTranslate() {
		Intent intent = new Intent(mScheduler.getContext(), SortHelp.class);
        intent.putExtra("EXTRA_SENTENCE", mCurSentence.getSentence());
        mScheduler.getContext().startActivity(intent);
	}

	/**
	 * Runs after every press but acts only when the number of pressed keys equals the number of
	 * blanks and is above zero.
	 */
	private void checkResult() {
		if(mSortedWords.size() == mEmptyWordSize && mSortedWords.size() > 0) {
            String oldSentence = toRawString(mCurWords);
	        String sortedSentence = toRawString(mSortedWords);
            AbsSortable as = mCurSentence;
            
            if(oldSentence.equals(sortedSentence)) {
                addStateRightTimes(getCurSentence());
                sortComplete(as, true);
            } else {
                sortComplete(as, false);
            }
            
            updateNotice();
            // The notice gets the refreshed text with the right or wrong result, and the navigator
            // keys and the keyboard's end-of-round hook follow.
            mScheduler.getNotice().onSortComplete(getNotice(), oldSentence.equals(sortedSentence));
            showFlowerNavigator();
            if(mScheduler.getKeyboard() != null) {
            	mScheduler.getKeyboard().onSortEnd();
            }
        }
	}
	
	/**
	 * Acts only while the stream has a next sentence. It enables a navigator key for each kind the
	 * stream still has, plus the head key, and the keyboard must be a DefaultKeyboard for the cast
	 * to hold.
	 */
	private void showFlowerNavigator() {
	    if(mStream.hasNext() && mCount != null) {
	        DefaultKeyboard dk = (DefaultKeyboard)(mScheduler.getKeyboard());
	        
	        if(mStream.hasPrac()) {
	            dk.enablePracKey();
            }
            if(mStream.hasTest()) {
                dk.enableTestKey();
            }
            if(mStream.hasCheck()) {
                dk.enableCheckKey();
            }
            dk.enableHeadKey();
	    }
	}

	/**
	 * The merge view is told the result of every finished round, but state, tallies and storage
	 * change only for a sentence due today or earlier.
	 */
	protected void sortComplete(AbsSortable as, boolean isRight) {
        mScheduler.getMerge().onSortFinish(isRight);
		
		if(!TEDate.isAfterToday(as.getNextDate())) {
            int oldState = as.getState();
            EnvaluateStrategy.goNext(as, isRight);
            int newState = as.getState();
            
            // Moves one unit between mCount buckets to mirror the state change: practice to test,
            // test to practice or check, and check to practice or check. Any other pair, such as
            // practice staying practice, leaves the tallies alone.
            if(EnvaluateStrategy.isPrac(oldState) && EnvaluateStrategy.isTest(newState)) {
                mCount.setPracCount(mCount.getPracCount() - 1);
                mCount.setTestCount(mCount.getTestCount() + 1);
            } else if(EnvaluateStrategy.isTest(oldState)) {
                if(EnvaluateStrategy.isPrac(newState)) {
                    mCount.setTestCount(mCount.getTestCount() - 1);
                    mCount.setTestPracCount(mCount.getTestPracCount() + 1);
                } else if(EnvaluateStrategy.isCheck(newState)) {
                    mCount.setTestCount(mCount.getTestCount() - 1);
                    mCount.setTestCheckCount(mCount.getTestCheckCount() + 1);
                }
            } else if(EnvaluateStrategy.isCheck(oldState)) {
                if(EnvaluateStrategy.isPrac(newState)) {
                    mCount.setCheckCount(mCount.getCheckCount() - 1);
                    mCount.setCheckPracCount(mCount.getCheckPracCount() + 1);
                } else if(EnvaluateStrategy.isCheck(newState)) {
                    mCount.setCheckCount(mCount.getCheckCount() - 1);
                    mCount.setCheckCheckCount(mCount.getCheckCheckCount() + 1);
                }
            }
            
            // A correct answer disables the resort and backspace buttons, which needs the control
            // to be a DefaultControl.
            if(isRight) {
                ((DefaultControl) mScheduler.getControl()).disableResortBtn();
                ((DefaultControl) mScheduler.getControl()).disableBackspaceBtn();
            }
            
            mModel.updateData(as);
		}
	}
	
	/**
	 * Returns null for empty text. Otherwise keys are numbered 0, 1, 2 and so on in sentence
	 * order, then shuffled, and the first keyCount keys of the shuffled list become blanks, so
	 * blanks fall on random positions. Example: five words with getKeyboardWordCount 8 give five
	 * blanks, while 2 blanks two random words and leaves three visible.
	 */
	protected List<WordKey> splitWordKeys(Sentence sentence) {
		List<WordKey> randWords = null;

		if (TextUtils.isEmpty(sentence.getSentence())) {
			randWords = null;
		} else {
			List<String> words = ToolUtils.sentenceToWord(sentence
					.getSentence());
			
			randWords = new LinkedList<WordKey>();
			if (words != null && words.size() > 0) {
			    int num = 0;
				for (String word : words) {
					randWords.add(new WordKey(num ++, word));
				}
			}
			
			int keyCount = getKeyboardWordCount(sentence);
			
			if(words.size() <= keyCount) {
				keyCount = words.size();
			}
			
			mEmptyWordSize = keyCount;
			
			// Shuffling happens before blanking; the numbers set above still record each word's
			// true position.
			Collections.shuffle(randWords);
			
			for (int i = 0; i < mEmptyWordSize; i++) {
				randWords.get(i).setEmpty(true);
			}
		}
		
		return randWords;
	}
	
	/**
	 * Builds the expected answer: copies are sorted by position, then only the blank words are
	 * kept, trimmed and joined with no separator. A null or empty list gives an empty string.
	 */
	private String toRawString(List<WordKey> words) {
		StringBuffer ret = new StringBuffer();
		
		if(words == null || words.isEmpty()) {
			return ret.toString();
		}
		
		List<WordKey> tmpWords = getSequenceWords(words);
		
		for(WordKey word : tmpWords) {
			if(word.isEmpty()) {
				ret.append(word.getWord().trim());
			}
		}
		
		return ret.toString();
	}
	
	/**
	 * Builds the answer text: the pressed words, trimmed and joined in the order they were pushed,
	 * which is a Stack's iteration order from bottom to top.
	 */
	private String toRawString(Stack<WordKey> words) {
	    StringBuffer ret = new StringBuffer();
        
        if(words == null || words.isEmpty()) {
            return ret.toString();
        }
        
        for(WordKey word : words) {
            ret.append(word.getWord().trim());
        }
        
        return ret.toString();
	}
	
	private void updateNotice() {
		mScheduler.getNotice().update(getNotice());
	}
	
	/**
	 * Builds the HTML notice. It holds the mastery tip, the three attempt counters, the state
	 * label, the three-stage progress, and the position in the stream unless other[0] replaces it.
	 */
	protected String getNotice(String ... other) {
		String ret;
		if(mCurSentence == null) {
			ret = "无句子";
		} else {
			// A sentence not yet due shows a fixed next-check label instead of its state name.
			String state = EnvaluateStrategy.getStateName(mCurSentence);
			if(TEDate.isAfterToday(mCurSentence.getNextDate())) {
			    state = "下次考核";
			}
	        // Progress groups the mCount buckets as practice-bound -> test-bound -> check or done.
	        // Example: prac 3, test 2, check 1 and the rest zero print 3->3->0; after one practice
	        // sentence passes to test, it prints 2->4->0.
	        ret = "句子掌握程度:<font color=red>" + EnvaluateStrategy.matchStageTip(mCurSentence, true) 
	                + "</font><br/>训练次数:<font color=red>" 
	                + mCurSentence.getPracTimes() + "</font> 测验次数:<font color=red>" 
	                + mCurSentence.getTestTimes() + "</font> 考核次数:<font color=red>" + mCurSentence.getCheckTimes()
	                + "</font><br/>状态:<font color=red>" + state
	                + "</font>&nbsp;"
	                + "完成:<font color='red'><b>" 
	                + (mCount.getPracCount() + mCount.getCheckPracCount() + mCount.getTestPracCount()) + "->" 
	                + ((mCount.getTestCount() + mCount.getPracTestCount() + mCount.getCheckCount())) + "->" 
	                + ((mCount.getTestCheckCount() + mCount.getCheckCheckCount() + mCount.getCompleteCount()))
	                + "</b></font>&nbsp;";
	        if(other != null && other.length != 0) {
	            ret += other[0];
	        } else {
	            ret += "位置:<font color='red'><b>"
	                    + (mStream.pos() + "/" + mStream.hasCount())
	                    + "</b></font>"
	                    + "</b></font>" ;
	        }
		}
		
		return ret;
	}
	
	private void updateMergeSentence(boolean showAll) {
		String merge = "";
		List<WordKey> words = getSequenceWords(mCurWords);
		
		int pos = 0;
		for(WordKey key : words) {
			if(key.isEmpty()) {
				if(showAll) {
					merge += "<u>" + key.getWord() + "</u>";
				} else {
					if(pos < mSortedWords.size()) {
						merge += mSortedWords.get(pos ++).getWord();
					} else {
						merge += "__";
					}
				}
			} else {
				merge += key.getWord();
			}
			
			merge += "&nbsp;";
		}
		
		mScheduler.getMerge().update(merge);
	}
	
	/**
	 * Returns copies sorted by ascending position, so the shuffled mCurWords list keeps its own
	 * order; the sort covers the inclusive range 0 to size-1.
	 */
	private List<WordKey> getSequenceWords(List<WordKey> ws) {
	    List<WordKey> words = new LinkedList<WordKey>();
	    for(WordKey k : ws) {
	        words.add(new WordKey(k));
	    }
        QuickSort<WordKey> quickSort = new QuickSort<WordKey>(words, new QuickSort.Comparator<WordKey>() {

            @Override
            public int compare(WordKey lhs, WordKey rhs) {
                return lhs.getNum() - rhs.getNum();
            }
            
        });
        
        quickSort.sort(0, words.size() - 1);
        
        return words;
	}
	
	public Sentence getCurSentence() {
	    return mCurSentence;
	}
	
	/**
	 * Counts an attempt for the stage the sentence is in now; a sentence in none of the three
	 * states is not counted. Only the in-memory object changes here.
	 */
	private void addStateTimes(Sentence st) {
        if(EnvaluateStrategy.isPrac(st)) {
            st.incPracTimes();
        } else if(EnvaluateStrategy.isTest(st)) {
            st.incTestTimes();
        } else if(EnvaluateStrategy.isCheck(st)) {
            st.incCheckTimes();
        }
        updateNotice();
    }
    
    /**
     * Counts a success for the current stage; it runs before sortComplete changes the state, so it
     * is the same stage whose attempt was counted.
     */
    private void addStateRightTimes(Sentence st) {
        if(EnvaluateStrategy.isPrac(st)) {
            st.incPracSuccess();
        } else if(EnvaluateStrategy.isTest(st)) {
            st.incTestSuccess();
        } else if(EnvaluateStrategy.isCheck(st)) {
            st.incCheckSuccess();
        }
        updateNotice();
    }
               
    /**
     * Only the positive button acts, by leaving sorting through the control; the other two
     * callbacks do nothing.
     */
    private void showEmptyDialog() {
        AppDialog dialog = new AppDialog(mScheduler.getContext(), 0);
        dialog.setTitle("提醒");
        dialog.setText("拇指英语词典中没有待复习词句!\n强烈推荐:坚持透析英语阅读，定制拇指英语词典。");
        dialog.setPositiveName("好的");
        dialog.setListener(new AppDialog.AppDialogListener() {
            @Override
            public void onYes() {
                mScheduler.getControl().exitSort();
            }         
            @Override
            public void onNo() {}   
            @Override
            public void onCancel() {}
        });
        dialog.show();
    }
	
	/**
	 * Resets the sentence to practice and advances it as a failed round, then saves it. Unlike
	 * sortComplete, this happens whether or not the sentence is due.
	 */
	@Override
	public void useHelp() {
        Sentence s = getCurSentence();
        if(s != null) {
            s.setState(EnvaluateStrategy.STATE_PRACTISE);
            EnvaluateStrategy.goNext(s, false);
            mModel.updateData(s);
            updateNotice();
        }
    }

	/**
	 * Marks the current sentence complete in both stage and state, saves it and moves on to the
	 * next one; mCurSentence must be non-null.
	 */
	@Override
    public void dropCurrent() {
	    mCurSentence.setStage(EnvaluateStrategy.DAY_COMPLETE);
	    mCurSentence.setState(EnvaluateStrategy.STATE_COMPLETE);
        mModel.updateData(mCurSentence);
        onNext();
    }
}
