/*
 * Callbacks a class list screen implements: showing an adapter, refreshing, ending refresh or
 * load, scrolling, and showing a message.
 */
package com.zenritec.preparelesson.classlist.view;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.function.IUI;

public interface IClassListView extends IUI {
    void show(RecyclerView.Adapter adapter);

    void notifyView();

    void finishLoad();

    void finishFresh();

    void snakeBar(String content);

    void scrollToBottomWhenFinishLoad();

}
