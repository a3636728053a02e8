/*
 * DefaultScheduler subclass that only forwards the sort and extra arguments to its parent.
 */
package com.brivivo.thumb.sort;

public class SentenceScheduler extends DefaultScheduler {
    public SentenceScheduler(ISort sort, String ... other) {
        super(sort, other);
    }
}
