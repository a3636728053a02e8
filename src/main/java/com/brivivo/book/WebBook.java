/*
 * A book that reads its content through a new TextBlockReader and shows it on the given WebPage.
 */
package com.brivivo.book;

import com.brivivo.book.page.WebPage;
import com.brivivo.book.reader.TextBlockReader;

public class WebBook extends Book {

    public WebBook(WebPage page) {
        super(new TextBlockReader());
        setPage(page);
    }
}
