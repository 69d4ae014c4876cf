/*
 * Wraps a book name as ITextData so option lists can show it through getText.
 */
package com.zenritec.chatui.activity.searchInterator;

import com.zenritec.chatui.model.ITextData;

public class Book implements ITextData {
    public String bookName;

    public Book(String bookName) {
        this.bookName = bookName;
    }

    @Override
    public String getText() {
        return bookName;
    }
}
