/*
 * A BlockReader backed by a new TextReader, so its bytes come from the native CFile binding.
 */
package com.brivivo.book.reader;

public class TextBlockReader extends BlockReader {

    public TextBlockReader() {
        super(new TextReader());
    }

}
