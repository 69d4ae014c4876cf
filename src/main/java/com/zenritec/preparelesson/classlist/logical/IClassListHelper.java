/*
 * Contract the class list screen uses to load, page, search, edit, delete and show or hide
 * classes, to subscribe to new-class events, and to read the page size.
 */
package com.zenritec.preparelesson.classlist.logical;

import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.function.IFunction;

public interface IClassListHelper extends IFunction {
    void get(String teacherId);

    void getMore(String teacherId);

    void search(String className,String id);

    void searchMore(String className,String id);

    void modify(PrepareLessonResultModel item);

    void delete(PrepareLessonResultModel item);

    void setDisplay(String textClassId, String value);

    void newClassObserver();

    int getPageSize();

}
