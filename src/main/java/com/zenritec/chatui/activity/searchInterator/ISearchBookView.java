/*
 * Callbacks a book-name search reports to: searching, result for a code, and failure.
 */
package com.zenritec.chatui.activity.searchInterator;

import java.util.List;

public interface ISearchBookView {
    public void onSearchingBookName();

    public void onSearchBookNameSuccess(String code, List<String> bookNames);

    public void onSearchBookNameFail();
}
