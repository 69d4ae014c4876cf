/*
 * RecyclerView adapter whose rows are command groups. Each row shows the group name above a nested
 * four-column grid of that group's types, drawn by MainSubCmdAdapter. Data and the click listener
 * come from chaining setters that don't notify. The listener is handed to each nested adapter at
 * bind time, so a new listener only reaches rows bound after it is set.
 */
package com.zenritec.chatui.maincmddialog;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.databinding.ItemMaincmdListBinding;
import com.zenritec.chatui.model.NewPrepareLessonTypeModel;
import com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener;

import java.util.List;

import videoclip.BindingViewHolder;

public class MainCmdAdapter extends RecyclerView.Adapter<BindingViewHolder> {
    private List<NewPrepareLessonTypeModel.NewClassScriptType> datas;
    private DBindingRecycleViewOnItemClickListener<NewPrepareLessonTypeModel.Type> listener;

    public MainCmdAdapter setTypeOnClickListener(DBindingRecycleViewOnItemClickListener<NewPrepareLessonTypeModel.Type> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Only stores the list; the caller must reattach the adapter or call notifyDataSetChanged.
     */
    public MainCmdAdapter setDatas(List<NewPrepareLessonTypeModel.NewClassScriptType> datas) {
        this.datas = datas;
        return this;
    }

    @NonNull
    @Override
    public BindingViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.item_maincmd_list, viewGroup, false);
        return new BindingViewHolder(binding, binding.getRoot());
    }

    @Override
    public void onBindViewHolder(@NonNull BindingViewHolder bindingViewHolder, int position) {
        // The cast holds because onCreateViewHolder always inflates item_maincmd_list.
        ItemMaincmdListBinding binding = (ItemMaincmdListBinding) bindingViewHolder.binding;
        NewPrepareLessonTypeModel.NewClassScriptType type = datas.get(position);
        binding.title.setText(type.groupName);
        // A recycled row gets a fresh layout manager and nested adapter on every bind, so it never
        // shows another group's types.
        binding.rv.setLayoutManager(new GridLayoutManager(bindingViewHolder.itemView.getContext(), 4,GridLayoutManager.VERTICAL,false));
        binding.rv.setAdapter(new MainSubCmdAdapter(type.typeList, listener));
    }

    @Override
    public int getItemCount() {
        // Null data gives zero rows, which is what happens when no command group matched.
        return datas == null ? 0 : datas.size();
    }
}
