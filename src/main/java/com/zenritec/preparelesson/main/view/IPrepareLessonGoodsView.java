/*
 * Contract a goods screen meets so its logic can hand it an adapter, reach its RecyclerView, and
 * report load-more and selection events.
 */
package com.zenritec.preparelesson.main.view;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.model.PreparelessonGoods;
import com.zenritec.function.IUI;

/**
 * Class Goods view interface
 *    数据展示
 *
 */
public interface IPrepareLessonGoodsView extends IUI {

    void show(RecyclerView.Adapter adapter);
    RecyclerView getRecyclerView();
    void finishLoadMore();
    void showChoose(PreparelessonGoods targetGood);

}
