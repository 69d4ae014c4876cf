/*
 * Contract for starting a book-name lookup by a code.
 */
package com.zenritec.chatui.activity.searchInterator;

public interface ISearchBookPresenter {
    public void searchBookName(String code);
}
