/*
 * Collects one summary from each recommendation, in list order.
 */
package com.brivivo.app.recommend;

import java.util.LinkedList;
import java.util.List;

public class RecommendManager {
    List<IRecommend> recommends = null;

    public RecommendManager(List<IRecommend> recommends) {
        this.recommends = recommends;
    }

    public List<CharSequence> getRecommendInfos() {
        // A null or empty list gives null. The list is held by reference, so later changes to it
        // affect each call.
        if (recommends == null || recommends.isEmpty()) return null;

        List<CharSequence> infos = new LinkedList<CharSequence>();
        for (IRecommend recommend : recommends) {
            infos.add(recommend.createRecommendInfo());
        }

        return infos;
    }
}
