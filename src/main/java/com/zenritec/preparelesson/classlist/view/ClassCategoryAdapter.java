/*
 * Binds each category to a one-line text row and reports row taps through a public listener field.
 * The owning screen assigns onItemClickListener after it creates the adapter. While the listener
 * is null, taps are ignored.
 */
package com.zenritec.preparelesson.classlist.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.data.network.model.ClassCategory;
import com.zenritec.chatui.R;

import java.util.List;

public class ClassCategoryAdapter extends RecyclerView.Adapter {
    private List<ClassCategory> list;

    public ClassCategoryAdapter(List<ClassCategory> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_justonetestview, parent, false);
        // An anonymous subclass, because RecyclerView.ViewHolder is abstract; the rows cache no
        // views.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ClassCategory c = list.get(position);
        TextView tv = holder.itemView.findViewById(R.id.tv_onetext);
        tv.setText(c.name);
        // A new listener is set at each bind, so a recycled row reports the category now at its
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v, c);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of throwing.
        return list==null?0:list.size();
    }

    public interface OnItemClickListener {
        void onClick(View v, ClassCategory prepareLessonResultModel);
    }
    /**
     * Read when a row is tapped, so it can be set or replaced after binding.
     */
    public OnItemClickListener onItemClickListener;
}
