/*
 * Builds the same styled progress summary as DictRecommend, but for grammar sentences and keyed on
 * the grammar_mode setting. Each stage sums several stream counts.
 */
package com.brivivo.app.recommend;

import android.content.Context;
import android.text.Html;

import com.brivivo.app.utils.SettingUtils;
import com.brivivo.thumb.sort.DefaultGrammarModel;
import com.brivivo.thumb.sort.DefaultGrammarTaskStat;
import com.brivivo.thumb.sort.DefaultSentenceStream;
import com.brivivo.thumb.sort.SentenceStreamCount;

public class GrammarRecommend implements IRecommend {
    private Context mContext = null;
    private DefaultGrammarTaskStat mTaskStat = new DefaultGrammarTaskStat();

    public GrammarRecommend(Context context) {
        mContext = context;
    }

    @Override
    public CharSequence createRecommendInfo() {
        SentenceStreamCount streamCount = new SentenceStreamCount();
        DefaultGrammarModel model = new DefaultGrammarModel();
        // Any stored grammar_mode other than 1 turns simple mode on; an unset value leaves it off.
        model.setSimpleMode(SettingUtils.getInt(mContext, "grammar_mode", 1) != 1);
        DefaultSentenceStream stream = new DefaultSentenceStream(model);
        stream.calcCount(streamCount);

        // Stage one adds getPracCount, getCheckPracCount and getTestPracCount. Stage two adds
        // getTestCount, getPracTestCount and getCheckCount. Stage three adds getTestCheckCount,
        // getCheckCheckCount and getCompleteCount. Today's done/to-do follows.
        return Html.fromHtml("词句:" +
                "<font color='red'><b>" + (streamCount.getPracCount() + streamCount.getCheckPracCount() + streamCount.getTestPracCount()) +
                "->" + (streamCount.getTestCount() + streamCount.getPracTestCount() + streamCount.getCheckCount()) +
                "->" + (streamCount.getTestCheckCount() + streamCount.getCheckCheckCount() + streamCount.getCompleteCount()) + "</b></font>" +
                "今天:<font color='red'><b>" + mTaskStat.todayDone() + "/" + mTaskStat.todayDo() + "</b></font>");
    }

}
