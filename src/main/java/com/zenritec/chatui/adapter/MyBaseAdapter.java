package com.zenritec.chatui.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView 适配器基类：持有数据列表，子类只需实现 getView。datas 可为 null，此时没有任何项。
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    public List<T> datas;

    public MyBaseAdapter(List<T> datas) {
        this.datas = datas;
    }

    /**
     * 替换数据并刷新
     */
    public void setDatas(List<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * 清空显示；调用方传入的列表本身不被修改
     */
    public void clearData() {
        this.datas = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
