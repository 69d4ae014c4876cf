/*
 * View contract for receiving a ready RecyclerView adapter for one question's detail.
 */
package com.zenritec.function.questioncenter.view;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.function.IUI;

public interface IQuestionDetailView extends IUI {
    void showQuestionList(RecyclerView.Adapter adapter);
}
