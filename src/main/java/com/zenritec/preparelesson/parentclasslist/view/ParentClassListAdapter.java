/*
 * Binds a list of ClassListModel.Info to item_parentclasslist rows through data binding, giving
 * each row its item and the click and long-click listeners as binding variables. The list is held
 * by reference, so the owner changes it and calls notifyDataSetChanged, as the activity's
 * notifyView does. Listeners should be set before rows bind; rows bound earlier keep the old value
 * until they are bound again.
 */
package com.zenritec.preparelesson.parentclasslist.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.data.network.model.ClassListModel;
import com.zenritec.chatui.R;
import com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener;
import com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemLongClickListener;

import java.util.List;

public class ParentClassListAdapter extends RecyclerView.Adapter<ParentClassListAdapter.MyHolder> {
    public ParentClassListAdapter(List<ClassListModel.Info> infos) {
        this.infos = infos;
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        /**
         * Kept on the holder so onBindViewHolder can set variables without inflating again.
         */
        public ViewDataBinding binding;

        public MyHolder setBinding(ViewDataBinding binding) {
            this.binding = binding;
            return this;
        }


        public MyHolder(View itemView) {
            super(itemView);
        }
    }

    public interface IsDisplayListener {
    }

    private List<ClassListModel.Info> infos;

    private DBindingRecycleViewOnItemClickListener listener;

    private DBindingRecycleViewOnItemLongClickListener longListener;

    public void setClassListListener(final DBindingRecycleViewOnItemClickListener listener) {
        this.listener = listener;
    }

    public void setClassListLongClickListener(DBindingRecycleViewOnItemLongClickListener longListener) {
        this.longListener = longListener;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_parentclasslist, parent, false);
        MyHolder holder = new MyHolder(binding.getRoot());
        holder.setBinding(binding);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int pos) {
        // Final so the long-click closure below captures this position's item.
        final ClassListModel.Info data = infos.get(pos);
        // data binding variable ids: item, click listener, long click listener
        holder.binding.setVariable(14, data);
        holder.binding.setVariable(12, listener);
        holder.binding.setVariable(13, longListener);
        // The long press is also handled on the row root. It returns true, consuming the event
        // even when no listener is set.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (null != longListener) {
                    longListener.OnItemClickListener(view, data);
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        return null == infos ? 0 : infos.size();
    }
}
