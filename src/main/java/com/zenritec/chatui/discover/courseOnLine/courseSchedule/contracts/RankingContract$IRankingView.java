package com.zenritec.chatui.discover.courseOnLine.courseSchedule.contracts;

import com.zenritec.mvp.base.IView;

public interface RankingContract$IRankingView extends IView {

    /**
     * Ids arrive as ints. The fragment keeps them as strings for building URLs later.
     */
    void onSuccess(int stuId, int categoryId, String categoryName);

    void onFail(String errorType);

    void onStartRetrieveRanking();

    void onUpdateRankingReadStatusSuccess();

}
