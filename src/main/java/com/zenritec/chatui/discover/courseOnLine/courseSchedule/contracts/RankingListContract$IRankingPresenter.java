package com.zenritec.chatui.discover.courseOnLine.courseSchedule.contracts;

import com.zenritec.chatui.model.RankingModel;
import com.zenritec.mvp.base.IPresenter;

public interface RankingListContract$IRankingPresenter extends IPresenter {

    /**
     * Takes the whole model so the view can redraw it and open that ranking.
     */
    void updateRankingReadStaus(String stuId, RankingModel ranking);

}
