/*
 * Pages through a file in fixed-size sections inside the range [mBegin, mEnd), tracking the
 * current window [mCurBegin, mCurEnd) and reading it through an IReader. open sets the range to
 * the whole file, and reset or setSectionSize sets the step, which starts at 0. With a step of 0,
 * readNextBlock and readPrevBlock leave the window where it is.
 */
package com.brivivo.book.reader;

public class BlockReader {
    protected int mBegin = 0;
    protected int mEnd = 0;

    protected int mCurBegin = 0;
    protected int mCurEnd = 0;

    protected int mSectionSize = 0;

    protected IReader mReader;

    public BlockReader(IReader reader){
        mReader = reader;
    }

    public void setSection(int begin,int end){
        mBegin = begin;
        mEnd = end;
    }

    public void reset(int sectionSize){
        mSectionSize = sectionSize;
        mBegin = 0;
        mEnd = mSectionSize;
    }

    public void setSectionSize(int sectionSize){
        mSectionSize = sectionSize;
    }

    public void setCurBegin(int begin){
        mCurBegin = begin;
    }

    public void setCurEnd(int end){
        mCurEnd = end;
    }

    public void setCurSection(int curBegin,int curEnd){
        mCurBegin = curBegin;
        mCurEnd = curEnd;
    }

    public int getCurBegin(){
        return mCurBegin;
    }

    public int getCurEnd(){
        return mCurEnd;
    }

    /**
     * Asks the reader for end - begin bytes, passing begin as its offset, and returns null unless
     * exactly that many come back.
     */
    public byte[] readBlock(int begin, int end) {
        int rs = end - begin;

        byte[] buf = new byte[rs];
        if (mReader.read(buf, begin, rs) != rs) {
            buf = null;
        }
        return buf;
    }

    public byte[] readPrevBlock() {
        // Steps back one section but never before mBegin: with a section of 100 and mCurBegin 50,
        // the window becomes [0, 100) rather than [-50, 50).
        if (mCurBegin - mSectionSize > mBegin) {
            mCurBegin -= mSectionSize;
        } else {
            mCurBegin = mBegin;
        }

        mCurEnd = mCurBegin + mSectionSize;

        if (mCurEnd > mEnd) {
            mCurEnd = mEnd;
        }

        return readBlock(mCurBegin, mCurEnd);
    }

    public byte[] readNextBlock() {
        // Steps forward with the end clamped at mEnd, and the begin is then derived from the end,
        // so the last step still spans a full section: with mEnd 1000, a section of 100 and
        // mCurEnd 950, the window becomes [900, 1000).
        if (mCurEnd + mSectionSize < mEnd) {
            mCurEnd += mSectionSize;
        } else {
            mCurEnd = mEnd;
        }

        mCurBegin = mCurEnd - mSectionSize;

        if (mCurBegin < mBegin) {
            mCurBegin = mBegin;
        }

        return readBlock(mCurBegin, mCurEnd);
    }

    public boolean hasNext() {
        // Stays true until a forward step has clamped the window's end to mEnd.
        return mCurEnd != mEnd;
    }

    public boolean open(String path) {
        boolean ret = mReader.open(path, IReader.OpenMode.ReadOnly);

        if (ret) {
            // A successful open resets the range to the whole file but leaves the current window
            // as it was.
            mBegin = 0;
            mEnd = mReader.getSize();
        }

        return ret;
    }

    public int getSize(){
        return mReader.getSize();
    }

    public void close() {
        mReader.close();
    }

}
