/*
 * Generic RecyclerView adapter that inflates one data-binding layout per row. onCreateViewHolder
 * inflates a binding and wraps its root in a plain holder. onBindViewHolder finds that binding
 * again from the holder's view and sets the row's item and the shared listener as binding
 * variables. The list passed in is used directly, so changes to it need the usual notify calls.
 */
package com.zenritec.newfeatures.recycleview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.databinding.BaseObservable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * @param <T>
 * 通用DataBinding Adapter
 */
public class DataBindingRecycleAdapter<T extends BaseObservable> extends RecyclerView.Adapter {

    private Context context;
    @LayoutRes
    private int layout;
    private List<T> data;
    /**
     * Holds only the most recently created binding; it is a fallback for a holder whose view has
     * no binding attached.
     */
    private ViewDataBinding binding;
    private DBindingRecycleViewOnItemClickListener<T> listener;

    public DataBindingRecycleAdapter(Context context, int layout, List<T> data) {
        this.layout = layout;
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the row view itself.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), layout, parent, false);
        return new DataBindingViewHolder(binding.getRoot());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 绑定到当前holder自己的布局，而不是最后创建的那个
        ViewDataBinding itemBinding = DataBindingUtil.getBinding(holder.itemView);
        if (itemBinding == null) {
            itemBinding = binding;
        }
        // 布局中 data 变量与点击监听变量的 BR id
        itemBinding.setVariable(4, data.get(position));
        itemBinding.setVariable(9, listener);
    }


    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Affects only rows bound after this call; rows already on screen keep the old listener until
     * they are rebound.
     */
    public void setOnItemClickListener(DBindingRecycleViewOnItemClickListener listener) {
        this.listener = listener;
    }


    public List<T> getData() {
        return data;
    }

    public static class DataBindingViewHolder extends RecyclerView.ViewHolder {
        public DataBindingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
