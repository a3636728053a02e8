/*
 * Drives the sorting of one article's sentences. onInit sets simple mode from the settings and
 * starts SyncNceSentence with the article id. If the article has no sentence rows yet, that task
 * parses the article's subtitle file in the background and stores the sentences; on success
 * initSentences runs, and on failure a toast appears. onExit writes the schedule of the sentence
 * picked by EnvaluateStrategy.getMinEnvaluate back to the article. getAudioOffset returns the
 * current sentence's start and end offsets as ints.
 */
package com.brivivo.thumb.sort;

import android.os.AsyncTask;
import android.widget.Toast;

import com.brivivo.app.player.GrammarTxtParser;
import com.brivivo.app.player.ISubtitleContent;
import com.brivivo.app.player.LRCInfo;
import com.brivivo.app.player.LrcParser;
import com.brivivo.app.player.SrtParser;
import com.brivivo.app.utils.SettingUtils;
import com.brivivo.app.utils.ToolUtils;

import java.util.LinkedList;
import java.util.List;

public class DefaultNceStrategy extends SentenceSortStrategy {

	public DefaultNceStrategy(DefaultNceSentenceModel model) {
		super(model, new DefaultArticleStream(model));
	}

	@Override
	public void onInit(String... args) {
		// Any value of nce_mode other than 1 means simple mode, as in DefaultNceArticleModel.
		mModel.setSimpleMode(SettingUtils.getInt(mScheduler.getContext(), SettingUtils.NCE_MODE_KEY, 1) != 1);
		// args[0] has to parse as an integer; a missing or non-numeric value throws before the
		// task starts.
		int articleId = Integer.valueOf(args[0]);
		checkOrSyncBook(articleId);
	}

	@Override
	public int getKeyboardWordCount(Sentence sentence) {
		return SettingUtils.getInt(mScheduler.getContext(), SettingUtils.NCE_COUNT_KEY, SettingUtils.DEFAULT_NCE_COUNT);
	}

	@Override
	public void onExit() {
		((DefaultNceSentenceModel)mModel).syncArticle(EnvaluateStrategy.getMinEnvaluate(((DefaultArticleStream)mStream).getSentences()));
		super.onExit();
	}

	public void checkOrSyncBook(int articleId) {
		new SyncNceSentence().execute(articleId);
	}
	
	public int[] getAudioOffset() {
		int[] offset = new int[2];
		ArticleSentence as = (ArticleSentence) getCurSentence();
		// Offsets are narrowed from long to int, so values above Integer.MAX_VALUE wrap around.
		offset[0] = Long.valueOf(as.getStartOffset()).intValue();
		offset[1] = Long.valueOf(as.getEndOffset()).intValue();
		return offset;
	}
	
	class SyncNceSentence extends AsyncTask<Integer, Integer, Integer> {

		private boolean mCheckFlag = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Runs on the calling thread before doInBackground, so the background step already
			// knows whether parsing is needed.
			if(((DefaultNceSentenceModel)mModel).hasSentences()) {
				mCheckFlag = true;
			}

		}

		@Override
		protected Integer doInBackground(Integer... params) {
			int ret = 0;
			// 已有句子
			if(mCheckFlag) {
				((DefaultNceSentenceModel)mModel).refreshArticleAccessTime();
			}
			// 没有句子
			else {
				long articleId = params[0];
				// An id of zero or below skips parsing and returns -1, which onPostExecute turns
				// into the error toast.
				if(articleId <= 0) {
					ret = -1;
					return ret;
				}
				DefaultNceArticleModel articleModel = new DefaultNceArticleModel();
				Article article = articleModel.get(articleId);
				
				// The file extension picks the parser: .srt, .lrc or .txt. Any other extension
				// leaves subtitles null, and an empty list is then passed to insertAll.
				if (article != null && !article.getPath().isEmpty()) {
					
					String path = article.getPath();
					List<DefaultNceSentence> sentences = new LinkedList<DefaultNceSentence>();
					try {
						List<ISubtitleContent> subtitles = null;
						if(path.endsWith(".srt")) {
							SrtParser parser = new SrtParser();
							subtitles = parser.parser(path);
						} else if(path.endsWith(".lrc")) {
							LrcParser lrcParser = new LrcParser();
							LRCInfo lrcInfo = lrcParser.parser(path);
							
							subtitles = lrcInfo.getSubtitles();
						} else if(path.endsWith(".txt")) {
							GrammarTxtParser parser = new GrammarTxtParser();
							subtitles = parser.parser(path);
						}
						
						if(subtitles != null) {
							for(ISubtitleContent subtitle : subtitles) {
								DefaultNceSentence st = new DefaultNceSentence();
								st.setArticleId(articleId);
								// Each subtitle's text goes through ToolUtils.filterLrcEnglish
								// before it is stored, and its start and end become the sentence's
								// offsets.
								st.setSentence(ToolUtils.filterLrcEnglish(subtitle.getSubtitle()));
								st.setStartOffset(subtitle.getStart());
								st.setEndOffset(subtitle.getEnd());
								sentences.add(st);
							}
						}
					} catch (Exception e) {
						// A parse failure is only logged; sentences built before the failure are
						// still inserted, and the task still returns 0.
						e.printStackTrace();
					}
					
					DefaultNceSentenceModel stModel = (DefaultNceSentenceModel)mModel;
					stModel.insertAll(sentences);
					
					ret = 0;
				} else {
					ret = -1;
				}
			}
			return ret;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			
			int progress = values[0];
			if (progress == 0) {
				showLoadingView();
			}
		}
		
		@Override
		protected void onPostExecute(Integer ret) {
			hideLoadingView();
			
			if (ret == -1) {
				Toast.makeText(mScheduler.getContext(), "课文句子同步错误，请重启软件", Toast.LENGTH_SHORT).show();
			} else {
				initSentences();
			}
		}
		
		public void showLoadingView() {
			if(mScheduler != null && mScheduler.getLoadingSplash() != null) {
				mScheduler.getLoadingSplash().show();
			}
		}
		
		public void hideLoadingView() {
			if(mScheduler != null && mScheduler.getLoadingSplash() != null) {
				mScheduler.getLoadingSplash().hide();
			}
		}

		
	}
	

}
