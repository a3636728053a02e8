/*
 * Base page that stores a listener and a reader for subclasses; its show does nothing, so
 * subclasses such as WebPage override it to render bytes.
 */
package com.brivivo.book.page;

import com.brivivo.book.reader.BlockReader;

public class AbsPage implements IPage {

    protected PageListener mListener = null;
    protected BlockReader mReader = null;

    @Override
    public void show(byte[] buf) {

    }

    public void setListener(PageListener l) {
        mListener = l;
    }

    @Override
    public void setReader(BlockReader reader) {
        mReader = reader;
    }


}
