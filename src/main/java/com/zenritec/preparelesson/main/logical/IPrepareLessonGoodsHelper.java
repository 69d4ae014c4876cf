/*
 * Contract for paged goods loading: get starts a new search, getMore loads the next page, and sure
 * confirms the selected good.
 */
package com.zenritec.preparelesson.main.logical;

import com.zenritec.chatui.activity.PrepareLessonsMainActivity;
import com.zenritec.function.IFunction;

public interface IPrepareLessonGoodsHelper extends IFunction {
    void get(String keyWord);

    void getMore();

    int sure(PrepareLessonsMainActivity.ChooseModel chooseModel);
}
