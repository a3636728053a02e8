package com.brivivo.app.algo;

import com.brivivo.thumb.sort.AbsSortable;

/**
 * Review state (stage, previous stage, state, next date) that ThumbAlgo moves on; the members are
 * those of AbsSortable.
 */
public abstract class ThumbKey extends AbsSortable {
}
