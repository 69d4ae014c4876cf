package com.zenritec.chatui.discover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 学习计划列表：封面和标题，按住拖动手柄可调整顺序（从排课页进入时不可拖动）；
 * newPlanId 对应的计划显示为选中状态；点一行交给 itemClickListener。
 */
public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder> {
    private final List<StudyPlan> plans;
    private final Context context;
    private final OnStartDragListener dragListener;
    private final boolean isFromSchedule;
    private final int newPlanId;
    private RecyclerListAdapter.MyItemClickListener itemClickListener;

    public RecyclerListAdapter(List<StudyPlan> plans, Context context, OnStartDragListener dragListener, boolean isFromSchedule, int newPlanId) {
        this.plans = plans;
        this.context = context;
        this.dragListener = dragListener;
        this.isFromSchedule = isFromSchedule;
        this.newPlanId = newPlanId;
    }

    public void setOnItemClickListener(RecyclerListAdapter.MyItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.studyplandetail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        StudyPlan plan = plans.get(position);
        holder.title.setText(plan.getTitle());
        ImageLoader.getInstance().displayImage(plan.getCover(), holder.img, ImageUtils.displayoptions);
        holder.itemView.setSelected(plan.getId() == newPlanId);
        holder.handle.setVisibility(isFromSchedule ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.handle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isFromSchedule && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dragListener.onStartDrag(holder);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final ImageView img;
        final ImageView handle;
        final TextView title;

        ItemViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            handle = (ImageView) itemView.findViewById(R.id.img_control);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

    /**
     * 学习计划列表（RecyclerListAdapter）的点击回调：点一行时收到这一行和它在列表里的位置。
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }
}
