/*
 * Wraps another adapter and, when that adapter has no items, reports a single row of
 * EMPTY_ITEM_TYPE that shows an empty-list tip. Otherwise each call is forwarded by position. Row
 * count, view type and binding each re-read the wrapped count, so notify calls must go through
 * this wrapper. The wrapped adapter's own notifications reach only its own observers.
 */
package com.zenritec.newfeatures.recycleview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;

/**
 * 带空数据状态的Adapter装饰器，没有数据的时候显示“空列表” 的Item
 */
public class EmptyDecoratedAdapter extends RecyclerView.Adapter {


    /**
     * When the list is non-empty, every row reports the wrapped adapter's own view type, so the
     * wrapped adapter sees its own view types in onCreateViewHolder.
     */
    private final int EMPTY_ITEM_TYPE = 100000;
    private RecyclerView.Adapter adapter;

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public EmptyDecoratedAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getItemViewType(int position) {
        // When the list is empty, the one row is position 0; EMPTY_ITEM_TYPE must not clash with
        // any type the wrapped adapter returns.
        if (adapter.getItemCount() == 0) {
            return EMPTY_ITEM_TYPE;
        }

        return adapter.getItemViewType(position);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == EMPTY_ITEM_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate
                    (R.layout.item_emptytip, parent, false);
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (adapter.getItemCount() != 0) {
            adapter.onBindViewHolder(holder, position);
        } else {
            TextView tvTip = holder.itemView.findViewById(R.id.tv_empty_tip);
            tvTip.setText("暂无数据");
        }
    }

    @Override
    public int getItemCount() {
        // For example, 0 wrapped items give 1 row (the tip), and 3 items give 3 rows.
        return adapter.getItemCount() == 0 ? 1 : adapter.getItemCount();
    }

}
