package com.zenritec.chatui.discover.courseOnLine.courseSchedule.contracts;

import com.zenritec.mvp.base.IPresenter;

/**
 * Presenter for the ranking content page; it adds nothing to IPresenter.
 */
public interface RankingContentContract$IRankingContentPresenter extends IPresenter {
}
