/*
 * Declares the operations an algorithm object offers its callers: stepping with next, taking typed
 * or erased text, giving back strings and offsets, and completing, dropping or exiting the current
 * item.
 */
package com.brivivo.app.algo;

import java.util.List;

public interface IAlgo {
    boolean next();
    String origST();
    String getSourceWord();
    String getSourceST();
    String title();
    String sortRight();
    String sortError();
    List<String> keyWords();
    void pressKey(String text);
    void pressBack(String text);
    void pressAgain();
    boolean isHighlightColor();
    String mergeInfo();
    String STInfo();
    boolean taskComplete();
    void completeCurrent();
    void dropCurrent();
    void exit();
    int[] getOffset();
    void openTEAlgo();
}
