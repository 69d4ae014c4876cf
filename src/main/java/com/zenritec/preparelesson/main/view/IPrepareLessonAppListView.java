package com.zenritec.preparelesson.main.view;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.function.IUI;

/**
 * Class App list view interface
 *     展示app列表
 */
public interface IPrepareLessonAppListView extends IUI {


    /**
     * Receives the ready-built adapter to attach to the list.
     */
    void show(RecyclerView.Adapter adapter);
}
