/*
 * Builds a styled one-line summary of dictionary sentence progress. On each call a new model and
 * sentence stream fill a SentenceStreamCount, and the task stat held by the instance supplies
 * today's figures.
 */
package com.brivivo.app.recommend;

import android.content.Context;
import android.text.Html;

import com.brivivo.app.utils.SettingUtils;
import com.brivivo.thumb.sort.DefaultDictModel;
import com.brivivo.thumb.sort.DefaultDictTaskStat;
import com.brivivo.thumb.sort.DefaultSentenceStream;
import com.brivivo.thumb.sort.SentenceStreamCount;

public class DictRecommend implements IRecommend {
    private Context mContext = null;
    private DefaultDictTaskStat mTaskStat = new DefaultDictTaskStat();

    public DictRecommend(Context context) {
        mContext = context;
    }

    @Override
    public CharSequence createRecommendInfo() {
        SentenceStreamCount streamCount = new SentenceStreamCount();
        DefaultDictModel dictModel = new DefaultDictModel();
        // Simple mode is on for any stored dict_mode other than 1; when the setting is unset, the
        // default 1 leaves it off.
        dictModel.setSimpleMode(SettingUtils.getInt(mContext, "dict_mode", 1) != 1);
        DefaultSentenceStream stream = new DefaultSentenceStream(dictModel);
        stream.calcCount(streamCount);

        // The stages read practice -> test plus check -> complete, followed by today's done/to-do,
        // in red bold.
        return Html.fromHtml("词句:<font color='red'><b>" + streamCount.getPracCount() + "->" +
                (streamCount.getTestCount() + streamCount.getCheckCount()) + "->" +
                streamCount.getCompleteCount() + "</b></font>&nbsp;今天:<font color='red'><b>" + mTaskStat.todayDone() + "/" + mTaskStat.todayDo() + "</b></font>");
    }
}
