/*
 * Row callback that receives the row view and the item bound to it.
 */
package com.zenritec.newfeatures.recycleview;

import android.view.View;

public interface DBindingRecycleViewOnItemClickListener<T>{
    void OnItemClickListener(View cellView, T t);
}
