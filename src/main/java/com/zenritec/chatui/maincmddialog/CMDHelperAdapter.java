/*
 * RecyclerView adapter that lists command types as help rows, each with a name, a description and
 * an optional group header. Data comes from setDatas, which returns the adapter for chaining. Rows
 * are inflated through data binding but filled by finding views by id. A header appears only where
 * an item's group differs from the previous item's, so the list must be ordered by group for each
 * group to get exactly one header.
 */
package com.zenritec.chatui.maincmddialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.model.NewPrepareLessonTypeModel;

import java.util.List;

import videoclip.BindingViewHolder;

public class CMDHelperAdapter extends RecyclerView.Adapter<BindingViewHolder> {
    private List<NewPrepareLessonTypeModel.Type> datas;

    /**
     * It doesn't notify the RecyclerView, so callers either set the adapter afterwards or notify
     * it themselves.
     */
    public CMDHelperAdapter setDatas(List<NewPrepareLessonTypeModel.Type> datas) {
        this.datas = datas;
        return this;
    }

    @NonNull
    @Override
    public BindingViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.item_maincmd_help,viewGroup,false);
        return new BindingViewHolder(binding,binding.getRoot());
    }

    @Override
    public void onBindViewHolder(@NonNull BindingViewHolder bindingViewHolder, int position) {
        NewPrepareLessonTypeModel.Type type = datas.get(position);
        TextView tvTag = bindingViewHolder.itemView.findViewById(R.id.tag);
        TextView tvName = bindingViewHolder.itemView.findViewById(R.id.title);
        TextView tvDesc = bindingViewHolder.itemView.findViewById(R.id.detail);

        // show the group header only on the first item of each group
        if(position == 0 || !datas.get(position-1).belongGroup.equals(datas.get(position).belongGroup)){
            // For groups A, A, B, A the headers show at positions 0, 2 and 3, and the second A run
            // gets its own header.
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(type.belongGroup);
        }else {
            tvTag.setVisibility(View.GONE);
        }
        tvName.setText(type.name);
        tvDesc.setText(type.des);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return datas == null ? 0: datas.size();
    }
}
