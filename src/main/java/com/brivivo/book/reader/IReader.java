/*
 * Contract for a file handle opened by path in one of three modes, with reads, seeks from the
 * beginning, the current position or the end, and a size query.
 */
package com.brivivo.book.reader;

public interface IReader {
    
    enum OpenMode{ReadOnly,WriteOnly,ReadWrite};
    
    boolean open(String path,OpenMode mode);


    int read(byte[] buf, int offset, int len);

    int seekBeg(int offset);

    int seekCur(int offset);

    int seekEnd(int offset);

    int getSize();

    void close();
}
