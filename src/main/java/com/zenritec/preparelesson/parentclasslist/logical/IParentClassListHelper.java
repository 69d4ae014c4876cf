/*
 * Declares a paged, searchable class list: page-1 and next-page loads by id, name-prefix searches
 * with their own next page, in-place edit and delete, new-class updates, and the page size.
 */
package com.zenritec.preparelesson.parentclasslist.logical;

import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.function.IFunction;

public interface IParentClassListHelper extends IFunction {

    void get(String id);

    void getMore(String id);

    void search(String namePrex,String id);

    void searchMore(String namePrex,String id);

    void modify(PrepareLessonResultModel classModel);

    void delete(PrepareLessonResultModel classModel);

    void newClassObserver();

    int getPageSize();
}
