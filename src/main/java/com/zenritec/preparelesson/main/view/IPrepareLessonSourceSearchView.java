package com.zenritec.preparelesson.main.view;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.function.IUI;

/**
 * Class Source Search view interface
 * 用于展示查询到的class资源,以及切换到查询的模块操作.
 *     1.数据展示
 *     2.添加class source 到准备好的class 中
 *     3.区别哪些是已经添加到准备好的class中的
 */
public interface IPrepareLessonSourceSearchView extends IUI{

    void show(RecyclerView.Adapter adapter);
    /**
     * loadMoreFinish and refreshFinish are called on success and on failure to stop their
     * indicators.
     */
    void loadMoreFinish();
    void refreshFinish();
    /**
     * Receives whether the server answered the add request with code 200.
     */
    void add(boolean isSuccess);
    void scrollToNewDataPosition();
}
