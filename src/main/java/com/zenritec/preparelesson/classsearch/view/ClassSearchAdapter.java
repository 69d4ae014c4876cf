/*
 * Binds class search results into rows inflated with data binding. Each holder keeps its
 * ViewDataBinding, and every bind hands the row its ClassSearchModel.Info and the shared click
 * listener as binding variables, so the row layout decides how clicks reach the listener. A null
 * list counts as empty.
 */
package com.zenritec.preparelesson.classsearch.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.data.network.model.ClassSearchModel;
import com.zenritec.chatui.R;
import com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener;

import java.util.List;

public class ClassSearchAdapter extends RecyclerView.Adapter<ClassSearchAdapter.MyHolder> {

    public interface IsDisplayListener{
    }

    private DBindingRecycleViewOnItemClickListener<ClassSearchModel.Info> listener;

    private List<ClassSearchModel.Info> infos;

    public ClassSearchAdapter(List<ClassSearchModel.Info> infos){
        this.infos = infos;
    }

    public void setClassSearchListener(DBindingRecycleViewOnItemClickListener<ClassSearchModel.Info> listener){
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.class_search_item, parent, false);
        MyHolder holder = new MyHolder(binding.getRoot());
        // The holder keeps the binding so onBindViewHolder can set variables on it without
        // inflating again.
        holder.setBinding(binding);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        ClassSearchModel.Info info = infos.get(position);
        // binding variable ids for the item data and the click listener
        holder.binding.setVariable(14, info);
        // The listener is read at bind time, so rows bound before setClassSearchListener keep the
        // old value until they are rebound.
        holder.binding.setVariable(12, listener);

    }

    @Override
    public int getItemCount() {
        return infos == null ? 0 : infos.size();
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        public ViewDataBinding binding;
        public MyHolder setBinding(ViewDataBinding b){
            this.binding = b;
            return this;
        }

        public MyHolder(View itemView) {
            super(itemView);
        }
    }


}
