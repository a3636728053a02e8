/*
 * Adapts the native CFile binding to IReader. open creates the CFile on first use and maps
 * OpenMode to a mode string, and every other call forwards to that CFile. open must come first,
 * because file stays null until then.
 */
package com.brivivo.book.reader;

import com.brivivo.book.jni.CFile;

public class TextReader implements IReader {
    private CFile file = null;

    @Override
    public boolean open(String path, OpenMode mode) {
        // The same CFile object is reused on later opens.
        if (file == null) {
            file = new CFile();
        }
        // translate the open mode into a C fopen mode string
        String m="rb";
        switch(mode){
        case ReadOnly:
            m="rb";
            break;
        case WriteOnly:
            m="wb";
            break;
        case ReadWrite:
            m="rw";
            break;
            default:break;
        }
        return file.open(path, m);
    }

    @Override
    public int read(byte[] buf, int offset, int len) {
        return file.read(buf, offset, len);
    }

    @Override
    public int seekBeg(int offset) {
        return file.seek(offset, CFile.SeekMode.Beg);
    }

    @Override
    public int seekCur(int offset) {
        return file.seek(offset, CFile.SeekMode.Cur);
    }

    @Override
    public int seekEnd(int offset) {
       return file.seek(offset, CFile.SeekMode.End);
    }

    @Override
    public int getSize() {
        return file.size();
    }

    @Override
    public void close() {
        // Closing before any open does nothing.
        if(file!=null){
            file.close();
        }
    }

}
