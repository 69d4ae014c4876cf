/*
 * Declares the callbacks a class search screen implements: showing result and label adapters,
 * label loading states, an empty tip, refresh and load-more completion, scroll restore and snack
 * bar messages.
 */
package com.zenritec.preparelesson.classsearch.view;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.function.IUI;

public interface IClassSearchView extends IUI {

    void show(RecyclerView.Adapter adapter);

    void showLabels(RecyclerView.Adapter adapter);

    void loadingLabels();
    void endloadingLabels();
    void loadedLabelsFail(String reason);

    void showEmptyTip();

    void showLoadMoreFinish();

    void showRefreshFinish();

    void scrollToPositionWhenFinishLoading();

    void snakeBar(String tip);
}
