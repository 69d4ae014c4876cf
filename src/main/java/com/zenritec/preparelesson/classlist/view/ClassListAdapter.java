/*
 * Shows a list of class entries, each bound through data binding to the item layout, with one
 * switch per row that mirrors the entry's status and reports toggles. The caller owns the list
 * passed to the constructor and sets three optional listeners. The click and long-click listeners
 * are handed to the binding as variables at bind time. The switch and long-press callbacks read
 * the listener fields only when the event fires, so setters called after binding still take effect
 * for them.
 */
package com.zenritec.preparelesson.classlist.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.data.network.model.ClassListModel;
import com.zenritec.chatui.R;
import com.zenritec.chatui.view.CustomizedSwitchView;
import com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener;
import com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemLongClickListener;

import java.util.List;

public class ClassListAdapter extends RecyclerView.Adapter<ClassListAdapter.MyHolder> {

    /**
     * Holds the caller's reference; it may be null, which getItemCount treats as an empty list.
     */
    private List<ClassListModel.Info> infos;
    private DBindingRecycleViewOnItemClickListener listener;
    private DBindingRecycleViewOnItemLongClickListener longListener;
    private IsDisplayListener mIsDisplayListener;

    public void setIsDisplayListener(IsDisplayListener l) {
        this.mIsDisplayListener = l;
    }

    public ClassListAdapter(List<ClassListModel.Info> infos) {
        this.infos = infos;
    }

    public void setClassListListener(DBindingRecycleViewOnItemClickListener listener) {
        this.listener = listener;
    }

    public void setClassListLongClickListener(DBindingRecycleViewOnItemLongClickListener l) {
        this.longListener = l;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated detached (attachToParent false) because RecyclerView attaches item views
        // itself.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_classlist, parent, false);
        MyHolder holder = new MyHolder(binding.getRoot());
        holder.setBinding(binding);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        final ClassListModel.Info info = infos.get(position);

        // generated data-binding variable ids for the item layout
        holder.binding.setVariable(14, info);
        holder.binding.setVariable(12, listener);
        holder.binding.setVariable(13, longListener);

        // Any status other than 1 shows the switch off.
        if (info.status == 1) {
            holder.csv.setChecked(true);
        } else {
            holder.csv.setChecked(false);
        }
        // Each bind replaces the switch listener, so a recycled holder reports the entry now at
        // this position rather than the one it showed before.
        holder.csv.setOnSwitchChangeListener(new CustomizedSwitchView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChange(boolean isTurnOn) {
                if (mIsDisplayListener != null) {
                    mIsDisplayListener.onResult(isTurnOn, info);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longListener != null) {
                    longListener.OnItemClickListener(v, info);
                }
                // Returns true even when no listener is set, so the long press is consumed in
                // every case.
                return true;
            }
        });
    }


    @Override
    public int getItemCount() {
        return infos == null ? 0 : infos.size();
    }

    public static class MyHolder extends RecyclerView.ViewHolder {

        public ViewDataBinding binding;
        public CustomizedSwitchView csv;

        /**
         * Returns the holder for chaining; onCreateViewHolder calls it before any bind, since
         * onBindViewHolder uses binding without a null check.
         */
        public MyHolder setBinding(ViewDataBinding b) {
            binding = b;
            return this;
        }

        public MyHolder(View itemView) {
            super(itemView);
            csv = itemView.findViewById(R.id.custom_switch);
        }
    }

    /**
     * Receives the new switch state and the entry whose row was toggled.
     */
    public interface IsDisplayListener {
        void onResult(boolean isDisplay, ClassListModel.Info item);
    }
}
