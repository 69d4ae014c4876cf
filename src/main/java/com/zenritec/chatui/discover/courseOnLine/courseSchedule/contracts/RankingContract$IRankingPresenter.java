package com.zenritec.chatui.discover.courseOnLine.courseSchedule.contracts;

import com.zenritec.mvp.base.IPresenter;

public interface RankingContract$IRankingPresenter extends IPresenter {

    /**
     * Marks the student's ranking for this category as read. Both ids are passed as strings.
     */
    void updateRankingReadStaus(String stuId, String categoryId);

}
