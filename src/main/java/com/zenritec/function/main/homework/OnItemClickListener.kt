package com.zenritec.function.main.homework

import android.view.View

/**
 * A click callback for list items. T is the type of the clicked item, and position is its index in
 * the list.
 */
interface OnItemClickListener<T> {

    /**
     * item的点击回调
     * @param view item
     * @param item item Object
     * @param position item position
     */
    fun onItemClick(view: View, item: T, position: Int)
}
