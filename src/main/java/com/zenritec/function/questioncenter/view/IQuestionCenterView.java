/*
 * View contract for receiving a ready RecyclerView adapter of questions to display.
 */
package com.zenritec.function.questioncenter.view;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.function.IUI;

public interface IQuestionCenterView extends IUI {
    void showQuestionList(RecyclerView.Adapter adapter);
}
