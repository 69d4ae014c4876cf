/*
 * Contract for paged audio search: get starts a search, getMore continues it, and add submits the
 * chosen audio list.
 */
package com.zenritec.preparelesson.main.logical;

import com.zenritec.chatui.model.PreparelessonAudioInfoModel;
import com.zenritec.function.IFunction;

import java.util.List;

public interface IPrepareLessonSourceSearchHelper extends IFunction {
    void get(String keyWord);

    int getPageSize();

    void getMore();

    void add(List<PreparelessonAudioInfoModel> resultPlayList);
}
