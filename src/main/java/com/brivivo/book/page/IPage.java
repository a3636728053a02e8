/*
 * Contract for a surface that renders a byte buffer, with listener callbacks for reaching the top
 * or bottom and for scrolling.
 */
package com.brivivo.book.page;

import com.brivivo.book.reader.BlockReader;

public interface IPage {

    interface PageListener {
        void onToTop();

        void onToBottom();

        void onScoll();
    }

    void show(byte[] buf);

    void setReader(BlockReader reader);
}
