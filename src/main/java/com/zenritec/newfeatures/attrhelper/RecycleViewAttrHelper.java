/*
 * Data binding adapters that let layouts set a RecyclerView's layout manager and adapter through
 * the layoutmanager and recycleadapter attributes. Each passes the bound value straight to the
 * matching RecyclerView setter.
 */
package com.zenritec.newfeatures.attrhelper;

import androidx.databinding.BindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecycleView 显示属性 参数绑定方案
 */
public class RecycleViewAttrHelper {

    @BindingAdapter("layoutmanager")
    public static void setLayoutManager(RecyclerView rv, RecyclerView.LayoutManager mgr) {
        rv.setLayoutManager(mgr);
    }

    @BindingAdapter({"recycleadapter"})
    public static void setRecycleViewAdapter(RecyclerView rv, RecyclerView.Adapter adapter) {
        rv.setAdapter(adapter);
    }



}
