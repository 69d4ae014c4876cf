/*
 * Shows class labels as a grid of tappable chips and tracks selection through the isPicked flag
 * stored on each ClassLabelsModel.Info item, so the selection lives in the data list rather than
 * in the adapter. A tap flips the flag, redraws that row and reports the label name to the
 * optional listener. reset, setPicked and getPickedIds read or write the same flags across the
 * whole list. setData swaps the list without notifying, so the caller must refresh the grid
 * afterwards.
 */
package com.zenritec.preparelesson.classsearch.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.data.network.model.ClassLabelsModel;
import com.zenritec.chatui.R;

import java.util.List;

public class ClassLabelAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ClassLabelsModel.Info> data;

    public interface OnItemClickListener {
        void onItemClick(String name);
    }

    public ClassLabelAdapter(Context context, List<ClassLabelsModel.Info> list) {
        this.context = context;
        this.data = list;
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_class_search_label, viewGroup, false);
        RecyclerView.ViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ClassLabelsModel.Info info = data.get(position);

        final TextView tv = holder.itemView.findViewById(R.id.tv_label_name);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped before notifyItemChanged so that the rebind of this row
                // picks the new state and switches its background and text color below.
                info.isPicked = !info.isPicked;
                notifyItemChanged(position);
                if (onItemClickListener != null) {
                    // The listener receives the label name, not its id; ids are only exposed
                    // through getPickedIds.
                    onItemClickListener.onItemClick(info.labelName);
                }

            }
        });
        tv.setText(info.labelName);
        if (!info.isPicked) {
            tv.setBackground(context.getResources().getDrawable(R.drawable.drawable_cirrect_gray));
            tv.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            tv.setTextColor(context.getResources().getColor(R.color.themecolor));
            tv.setBackground(context.getResources().getDrawable(R.drawable.drawable_cirrect_theme));
        }

    }

    /**
     * Only replaces the reference and sends no notify call, so rows stay stale until the caller
     * notifies, as the pick-all toggle in ClassSearchActivity does.
     */
    public void setData(List<ClassLabelsModel.Info> data) {
        this.data = data;
    }

    public void reset() {
        for (ClassLabelsModel.Info p : data) {
            p.isPicked = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Joins the ids of picked items with commas in list order. For example, picked ids 3 and 7
     * build "3,7,", and the trailing comma is cut to give "3,7". With nothing picked the result is
     * an empty string.
     */
    public String getPickedIds() {
        StringBuilder sb = new StringBuilder();
        for (ClassLabelsModel.Info p : data) {
            if (p.isPicked) {
                sb.append(p.id + ",");
            }
        }
        if (sb.length() > 0) {
            return sb.substring(0, sb.length() - 1);
        } else {
            return "";
        }
    }

    /**
     * Marks as picked each item whose id, turned into a string, equals one of the given ids. It
     * never clears existing picks, ignores ids with no matching item, and the inner loop stops at
     * the first match.
     */
    public void setPicked(String[] ids) {
        for (String id : ids) {
            for (ClassLabelsModel.Info p : data) {
                if (id.equals("" + p.id)) {
                    p.isPicked = true;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
