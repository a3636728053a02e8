/*
 * Contract for a readable book: metadata getters, a page to show content on, and opening and
 * closing by path.
 */
package com.brivivo.book;

import com.brivivo.book.page.IPage;

public interface IBook{
    String getName();

    String getDescription();

    String getAuthor();

    String getISDN();

    float getPrice();

    void setPage(IPage page);

    boolean read(String path);

    void close();

}
