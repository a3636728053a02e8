/*
 * Java binding to a native file API in the cfile library, which is loaded once when the class
 * initializes. SeekMode is passed as its ordinal, so Beg, Cur and End become whence values 0, 1
 * and 2.
 */
package com.brivivo.book.jni;

public class CFile {
    static {
        System.loadLibrary("cfile");
    }

    public enum SeekMode {
        Beg, Cur, End
    }

    public native boolean open(String path, String mode);

    public native int write(byte[] buf, int offset, int len);

    public native int read(byte[] buf, int offset, int len);

    public native int seek(int offset, int whence);

    public int seek(int offset, SeekMode whence) {
        return seek(offset, whence.ordinal());
    }

    public native int size();

    public native void close();
}
