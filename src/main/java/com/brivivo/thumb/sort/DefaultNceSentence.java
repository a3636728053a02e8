/*
 * Sentence row type for nce_st that adds nothing to ArticleSentence.
 */
package com.brivivo.thumb.sort;

public class DefaultNceSentence extends ArticleSentence {
    
    public DefaultNceSentence() {
        super();
    }
}
