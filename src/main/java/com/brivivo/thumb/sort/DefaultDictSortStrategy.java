/*
 * A sort strategy for dictionary sentences that adds a daily quota on top of SentenceSortStrategy.
 * A DefaultDictTaskStat counts correct answers on due check or test sentences. The notice shows
 * the done count against the target, and reaching the target opens a dialog offering to continue
 * or leave. The translate action opens the FloatSearch activity on the current word, with its
 * sentence and dictionary name.
 */
package com.brivivo.thumb.sort;

import android.content.Intent;

import com.brivivo.app.activities.FloatSearch;
import com.brivivo.app.utils.SettingUtils;
import com.brivivo.app.utils.TEDate;
import com.brivivo.app.view.AppDialog;

public class DefaultDictSortStrategy extends SentenceSortStrategy {
	private DefaultDictTaskStat mTaskStat = null;

	public DefaultDictSortStrategy(DefaultDictModel dm) {
		super(dm, new DefaultSentenceStream(dm));
		mTaskStat = new DefaultDictTaskStat();
	}
	
	/**
	 * Any dict mode other than 1 switches the model to simple mode.
	 * **/
	@Override
	public void onInit(String... param) {
		mModel.setSimpleMode(SettingUtils.getInt(mScheduler.getContext(), SettingUtils.DICT_MODE_KEY, 1) != 1);
		super.onInit(param);
	}

	@Override 
	protected String getNotice(String... notice) {
		// This builds HTML with the done/target pair in bold red and passes it to super as the
		// only notice argument, so any notice passed in is ignored.
		String text = "今天：<font color=red><b>" + mTaskStat.todayDone() + "/" + mTaskStat.todayDo() + "</b></font>";
		return super.getNotice(text);
	}
	
	@Override
	protected void sortComplete(AbsSortable st, boolean isRight) {
		// The counting happens before super.sortComplete and only for a right answer on a check or
		// test sentence whose next date is today or earlier.
		if (isRight && 
				(EnvaluateStrategy.isCheck(st) || EnvaluateStrategy.isTest(st))
				&& (!TEDate.isAfterToday(st.getNextDate()))) {
			mTaskStat.done();
		}
		super.sortComplete(st, isRight);
		// The test is equality, so the dialog opens whenever the counts are equal. With a target
		// of 9, the ninth counted answer opens it, and so does any later answer while done is
		// still 9.
		if (mTaskStat.todayDone() == mTaskStat.todayDo()) {
			showCompleteDialog();
		}
	}
	
	@Override
	public int getKeyboardWordCount(Sentence st) {
		// The sentence argument is ignored. The word count comes from the dict-count setting,
		// which defaults to SettingUtils.DEFAULT_DICT_COUNT.
		return SettingUtils.getInt(mScheduler.getContext(), SettingUtils.DICT_COUNT_KEY, SettingUtils.DEFAULT_DICT_COUNT);
	}
	
	private void showCompleteDialog() {
		AppDialog dialog = new AppDialog(mScheduler.getContext(), 0);
		dialog.setTitle("提醒");
		dialog.setText("今天的排序复习任务已经完成，是否继续复习？\n强烈推荐:坚持透析英语阅读，定制拇指英语词典。");
		dialog.setPositiveName("继续");
		dialog.setNegativeName("不了");
		dialog.setListener(new AppDialog.AppDialogListener() {
			@Override
			public void onYes() {
				
			}
			
			@Override
			public void onNo() {
				// Only a "no" answer acts: it exits sorting. The yes and cancel handlers do
				// nothing.
				mScheduler.getControl().exitSort();
			}
			
			@Override
			public void onCancel() {
				
			}
		});
		dialog.show();
	}
	
	@Override
	protected void showRealTranslate() {
		// The cast requires the current sentence to be a DefaultDictSentence. When it is null,
		// nothing is opened.
		DefaultDictSentence ds = (DefaultDictSentence) getCurSentence();
		if (null != ds) {			
			Intent it = new Intent(mScheduler.getContext(), FloatSearch.class);
			it.putExtra("EXTRA_QUERY", ds.getWord());
			it.putExtra("EXTRA_TYPE", FloatSearch.EXTRA_TYPE_LOCATION);
			it.putExtra("EXTRA_LOCATION_SENTENCE", ds.getSentence());
			it.putExtra("EXTRA_MARKDOWN_DICT", ds.getDictName());
			mScheduler.getContext().startActivity(it);
		}
	}
}
