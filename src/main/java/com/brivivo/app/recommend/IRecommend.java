/*
 * Contract for the one summary line that RecommendManager collects from each implementation.
 */
package com.brivivo.app.recommend;

public interface IRecommend {
    CharSequence createRecommendInfo();
}
