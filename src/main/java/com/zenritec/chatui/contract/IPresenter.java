package com.zenritec.chatui.contract;

/**
 * Empty marker. IObtainCourseOnLineDetailPresenter extends this rather than the velnoro
 * IPresenter.
 */
public interface IPresenter {
}
