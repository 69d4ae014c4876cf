package com.zenritec.chatui.discover.courseOnLine.learningStatics.contract;

import com.zenritec.mvp.base.IPresenter;

/**
 * Adds nothing to IPresenter; it gives the statistics screen its own presenter type.
 */
public interface LearningStaticsContract$ILearningStaticsPresenter extends IPresenter {}
