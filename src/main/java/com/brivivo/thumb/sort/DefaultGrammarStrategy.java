/*
 * Drives grammar sentence practice. On init it reads the mode setting and starts a background
 * task. If the grammar table is empty, that task parses an .srt, .lrc or .txt file into sentences
 * and stores them, then calls initSentences on the UI thread. A DefaultGrammarTaskStat holds
 * today's target and done count: sortComplete raises the count and getNotice shows it. Translation
 * help opens GrammarLocate for the current sentence.
 */
package com.brivivo.thumb.sort;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivivo.app.activities.GrammarLocate;
import com.brivivo.app.player.GrammarTxtParser;
import com.brivivo.app.player.ISubtitleContent;
import com.brivivo.app.player.LRCInfo;
import com.brivivo.app.player.LrcParser;
import com.brivivo.app.player.SrtParser;
import com.brivivo.app.utils.SettingUtils;
import com.brivivo.app.utils.TEDate;
import com.brivivo.app.utils.ToolUtils;
import com.brivivo.thumb.utils.TableManager;
import com.brivivo.thumb.utils.TableRecord;

import java.util.LinkedList;
import java.util.List;

public class DefaultGrammarStrategy extends SentenceSortStrategy {
	/**
	 * Today's target and done count, read by getNotice and raised by sortComplete.
	 */
	private DefaultGrammarTaskStat mTaskStat;

	public DefaultGrammarStrategy(DefaultGrammarModel model) {
		super(model, new DefaultSentenceStream(model));
		mTaskStat = new DefaultGrammarTaskStat();
	}

	@Override
	public void onInit(String... args) {
		// Simple mode is on when the stored mode is anything but 1, so the default of 1 leaves it
		// off.
		mModel.setSimpleMode(SettingUtils.getInt(mScheduler.getContext(),
				SettingUtils.GRAMMAR_MODE_KEY, 1) == 1 ? false : true);
		// args[0] is the sentence file path; calling with no arguments throws
		// ArrayIndexOutOfBoundsException.
		checkOrSyncBook(args[0]);
		// sync complete will call initSentences
	}

	@Override
	protected String getNotice(String... other) {
		// With 3 done of a target of 7 this builds HTML showing 3/7 in bold red, and passes it to
		// the base class as extra notice text.
		String notice = "今天：<font color=red><b>"
				+ mTaskStat.todayDone()
				+ "/"
				+ mTaskStat.todayDo()
				+ "</b></font>";
		return super.getNotice(notice);
	}

	@Override
	protected void sortComplete(AbsSortable as, boolean isRight) {
		// Only a right answer in check or test mode counts, and only when TEDate.isAfterToday is
		// false for the sentence's next date; the count is taken before the base class handles
		// completion.
		if (isRight && (EnvaluateStrategy.isCheck(as) || EnvaluateStrategy.isTest(as))) {
			if (!TEDate.isAfterToday(as.getNextDate())) {
				mTaskStat.done();
			}
		}
		super.sortComplete(as, isRight);
	}

	@Override
	public void showTranslate() {
		Intent intent = new Intent(mScheduler.getContext(), GrammarLocate.class); 
		intent.putExtra(GrammarLocate.EXTRA_SENTENCE, mCurSentence.getSentence());
		mScheduler.getContext().startActivity(intent);
	}

	@Override
	public int getKeyboardWordCount(Sentence sentence) {
		// Ignores the sentence: every sentence gets the stored setting, or DEFAULT_GRAMMAR_COUNT
		// when none is stored.
		return SettingUtils.getInt(mScheduler.getContext(), SettingUtils.GRAMMAR_COUNT_KEY, SettingUtils.DEFAULT_GRAMMAR_COUNT);
	}

	public void checkOrSyncBook(String path) {
		// Returns at once; the results arrive through SyncGrammarSentence.onPostExecute.
		new SyncGrammarSentence().execute(path);
	}

	/**
	 * Runs from doInBackground, off the UI thread. Returns false only for a null or empty path;
	 * any other path returns true, even for another extension or when parsing throws, and then an
	 * empty or partial list goes to insertAll.
	 */
	public boolean syncArticleLrc(String path) {
		boolean flag = false;
		if (!TextUtils.isEmpty(path)) {
			List<TableRecord> sentences = new LinkedList<TableRecord>();
			try {
				List<ISubtitleContent> subtitles = null;
				if (path.endsWith(".srt")) {
					SrtParser parser = new SrtParser();
					subtitles = parser.parser(path);
				} else if (path.endsWith(".lrc")) {
					LrcParser lrcparser = new LrcParser();
					LRCInfo lineInfo = lrcparser.parser(path);
					subtitles = lineInfo.getSubtitles();
				} else if (path.endsWith(".txt")) {
					GrammarTxtParser txtparser = new GrammarTxtParser();
					subtitles = txtparser.parser(path);
				}
				if (subtitles != null) {
					for (ISubtitleContent subtitle : subtitles) {
						DefaultGrammarSentence st = new DefaultGrammarSentence();
						// Each subtitle line becomes one sentence, with its text passed through
						// filterLrcEnglish.
						st.setSentence(ToolUtils.filterLrcEnglish(subtitle
								.getSubtitle()));
						sentences.add(st);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Writes every collected record to the grammar_st table in the grammar database.
			TableManager.insertAll(sentences, DefaultGrammarSentence.class, "grammar_st", "grammar");
			flag = true;
		}
		return flag;
	}

	/* ================================================sync async task================================================ */
	
	class SyncGrammarSentence extends AsyncTask<String, Void, Integer> {
		/**
		 * Set on the UI thread in onPreExecute, which AsyncTask runs before doInBackground reads
		 * it.
		 */
		private boolean checkFlag; 
		public SyncGrammarSentence() {
			checkFlag = false;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView("");
			// When sentences already exist the file is not parsed again; otherwise the loading
			// view shows an initializing message.
			if (mModel.getAllCount(DefaultGrammarSentence.class) > 0) {
				checkFlag = true;
			} else {
				showLoadingView("正在初始化词句...");
			}
		}

		@Override
		protected Integer doInBackground(String... params) {
			// 0 means the sentences are ready; -1 means syncArticleLrc reported failure.
			return checkFlag ? 0: (syncArticleLrc(params[0]) ? 0 : -1);
		}

		@Override
		protected void onPostExecute(Integer result) {
			hideLoadingView();
			// Runs on the UI thread, so the toast and initSentences may touch views.
			if (result == -1) {
				Toast.makeText(mScheduler.getContext(), "课文句子同步错误，请重启软件", Toast.LENGTH_SHORT)
						.show();
			} else {
				initSentences();
			}
		}

		private void showLoadingView(String tip) {
			// Both helpers do nothing when the scheduler or its loading splash is missing.
			if (mScheduler != null && mScheduler.getLoadingSplash() != null)
				mScheduler.getLoadingSplash().show(tip);
		}

		private void hideLoadingView() {
			if (mScheduler != null && mScheduler.getLoadingSplash() != null)
				mScheduler.getLoadingSplash().hide();
		}
	}
}
