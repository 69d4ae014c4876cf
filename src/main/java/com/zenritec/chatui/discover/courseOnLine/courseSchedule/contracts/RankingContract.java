package com.zenritec.chatui.discover.courseOnLine.courseSchedule.contracts;

import com.zenritec.mvp.base.IPresenter;
import com.zenritec.mvp.base.IView;

public interface RankingContract {
    public interface IRankingPresenter extends IPresenter {

        /**
         * Marks the student's ranking for this category as read. Both ids are passed as strings.
         */
        void updateRankingReadStaus(String stuId, String categoryId);

    }

    public interface IRankingView extends IView {

        /**
         * Ids arrive as ints. The fragment keeps them as strings for building URLs later.
         */
        void onSuccess(int stuId, int categoryId, String categoryName);

        void onFail(String errorType);

        void onStartRetrieveRanking();

        void onUpdateRankingReadStatusSuccess();

    }
}
