package com.zenritec;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.adapter.OnItemClickListener;

/**
 * 通话方式列表：0语音通话，1视频通话
 */
public class PhoneFunctionAdapter extends RecyclerView.Adapter<PhoneFunctionAdapter.ViewHolder> {

    private static final String[] FUNCTIONS = {"语音通话", "视频通话"};

    private OnItemClickListener<String> listener;

    public PhoneFunctionAdapter(OnItemClickListener<String> listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final String function = FUNCTIONS[position];
        ((TextView) holder.itemView).setText(function);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, function, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return FUNCTIONS.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
