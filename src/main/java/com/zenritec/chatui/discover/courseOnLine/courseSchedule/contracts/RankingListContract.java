package com.zenritec.chatui.discover.courseOnLine.courseSchedule.contracts;

import com.zenritec.chatui.model.RankingModel;
import com.zenritec.mvp.base.IPresenter;
import com.zenritec.mvp.base.IView;

import java.util.List;

public interface RankingListContract {
    public interface IRankingPresenter extends IPresenter {

        /**
         * Takes the whole model so the view can redraw it and open that ranking.
         */
        void updateRankingReadStaus(String stuId, RankingModel ranking);

    }

    public interface IRankingView extends IView {

        /**
         * The fragment appends these to the rows it already holds instead of replacing them.
         */
        void onSuccess(List<RankingModel> rankings);

        void onFail(String errorType);

        void onStartRetrieveRanking();

        /**
         * Called after the update; the view then opens the page for this ranking.
         */
        void onUpdateRankingReadStatusSuccess(RankingModel ranking);

    }
}
