/*
 * View contract for displaying class categories through a supplied RecyclerView adapter.
 */
package com.zenritec.preparelesson.classlist.view;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.function.IUI;

public interface IClassCategoryView extends IUI {

    void show(RecyclerView.Adapter adapter);
}
