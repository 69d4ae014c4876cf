/*
 * Shows each label of a class as a text item holding the label's labelName. The list is used as
 * passed, and a null list counts as zero items.
 */
package com.zenritec.preparelesson.classlist.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.data.network.model.ClassListModel;
import com.zenritec.chatui.R;

import java.util.List;

public class ClassInfoTagAdapter extends RecyclerView.Adapter<ClassInfoTagAdapter.MyHolder> {
    private List<ClassListModel.Label> list;

    public ClassInfoTagAdapter(List<ClassListModel.Label> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_classinfotag, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        // Looks up the TextView on every bind, since MyHolder caches no views.
        TextView tv=holder.itemView.findViewById(R.id.tv_content);
        tv.setText(list.get(position).labelName);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Only wraps the item view and adds no fields.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        public MyHolder(View itemView) {
            super(itemView);

        }
    }
}
