/*
 * Declares the edit operations for one class record: save with or without a new cover upload,
 * create with a cover, and delete. It also inherits the abort hook from IFunction.
 */
package com.zenritec.preparelesson.parentclasslist.logical;

import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.function.IFunction;

import java.io.File;

public interface IParentClassInfoHelper extends IFunction {

    void save(String classId, String qnCovername, String covername, File file, String classname, String summary, String classCategoryId);

    void saveWithOutUploadPic(String classId, String covername, String classname, String summary, String classCategoryId);

    void delete(PrepareLessonResultModel resultModel);

    void create(String qnCovername, String covername, File file, String classname, String summary);
}
