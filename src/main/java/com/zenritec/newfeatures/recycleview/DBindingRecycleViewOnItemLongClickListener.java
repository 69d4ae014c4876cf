/*
 * Row callback with the same signature as DBindingRecycleViewOnItemClickListener, taking the row
 * view and its item.
 */
package com.zenritec.newfeatures.recycleview;

import android.view.View;

public interface DBindingRecycleViewOnItemLongClickListener<T> {
    void OnItemClickListener(View cellView, T t);
}
