/*
 * View contract through which a commit outcome is reported as success or failure.
 */
package com.zenritec.function.questioncenter.view;

import com.zenritec.function.IUI;

public interface ICommitAnswerView extends IUI {
    void commit(boolean succ);
}
