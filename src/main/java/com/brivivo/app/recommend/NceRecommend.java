/*
 * Builds a styled progress summary for articles: practice -> test plus check -> complete. Each
 * count is read from a new DefaultNceArticleModel using the context, and today's done/to-do comes
 * from the task stat kept for the instance.
 */
package com.brivivo.app.recommend;

import android.content.Context;
import android.text.Html;

import com.brivivo.thumb.sort.DefaultNceArticleModel;
import com.brivivo.thumb.sort.DefaultNceTaskStat;

public class NceRecommend implements IRecommend {
    private Context mContext = null;
    private DefaultNceTaskStat mTaskStat;

    public NceRecommend(Context context) {
        mContext = context;
        mTaskStat = new DefaultNceTaskStat();
    }

    @Override
    public CharSequence createRecommendInfo() {
        // Unlike the sentence summaries, this one reads no mode setting.
        DefaultNceArticleModel nceModel = new DefaultNceArticleModel();
        return Html.fromHtml("课文:<font color='red'><b>" + nceModel.getPracCount(mContext) + "->" +
                (nceModel.getTestCount(mContext) + nceModel.getCheckCount(mContext)) + "->" + nceModel.getCompleteCount(mContext) +
                "</b></font>&nbsp;今天:<font color='red'><b>" + mTaskStat.todayDone() + "/" + mTaskStat.todayDo() + "</b></font>");
    }
}
