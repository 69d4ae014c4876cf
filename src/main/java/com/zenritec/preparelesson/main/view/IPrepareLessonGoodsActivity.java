/*
 * Base activity that meets IPrepareLessonGoodsView with empty methods. getRecyclerView returns
 * null, so callers get null unless a subclass overrides it.
 */
package com.zenritec.preparelesson.main.view;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.model.PreparelessonGoods;
import com.zenritec.newfeatures.DataBindingActivity;

public class IPrepareLessonGoodsActivity extends DataBindingActivity implements IPrepareLessonGoodsView {
    @Override
    public void show(RecyclerView.Adapter adapter) {

    }

    @Override
    public RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    public void finishLoadMore() {

    }

    @Override
    public void showChoose(PreparelessonGoods targetGood) {

    }
}
