/*
 * Holds a book's metadata and hands the opening and closing of its content to a BlockReader chosen
 * at construction. read records the path and opens it through that reader, and close releases the
 * reader. The page is only stored here; subclasses such as WebBook choose the reader and the page.
 */
package com.brivivo.book;

import com.brivivo.book.page.IPage;
import com.brivivo.book.reader.BlockReader;

public class Book implements IBook{
    protected BlockReader mReader;
    protected String mName;
    protected String mDesc;
    protected String mAuthor;
    protected String mISDN;
    protected float mPrice;
    protected IPage mPage;
    protected String mPath;

    public Book(BlockReader reader){
        this.mReader = reader;
    }

    public Book(String name, BlockReader reader){
        this.mName=name;
        this.mReader=reader;
    }
    @Override
    public String getName() {
        return mName;
    }

    public void setDescription(String desc){
        this.mDesc = desc;
    }

    @Override
    public String getDescription() {
        return mDesc;
    }

    public void setAuthor(String author){
        this.mAuthor = author;
    }

    @Override
    public String getAuthor() {
        return mAuthor;
    }

    public void setISDN(String isdn){
        this.mISDN = isdn;
    }

    @Override
    public String getISDN() {
        return mISDN;
    }

    public void setPrice(float price){
        this.mPrice = price;
    }

    @Override
    public float getPrice() {
        return mPrice;
    }


    @Override
    public void setPage(IPage page){
        mPage = page;
    }


    @Override
    public boolean read(String path) {
        // The path is kept even when opening fails, so mPath is the last requested path, not
        // necessarily one that opened.
        mPath=path;

        // Without a reader this reports failure instead of throwing.
        return mReader!=null ? mReader.open(path):false;
    }


    @Override
    public void close() {
        if (mReader != null) {
            mReader.close();
        }
    }

}
