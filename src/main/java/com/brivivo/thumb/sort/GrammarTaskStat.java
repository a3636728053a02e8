/*
 * Subclass of TaskStat that adds no fields or methods.
 */
package com.brivivo.thumb.sort;

public class GrammarTaskStat extends TaskStat {
}
