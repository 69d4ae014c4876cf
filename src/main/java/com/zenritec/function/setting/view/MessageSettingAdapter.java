/*
 * Lists message-setting options as single-choice rows and shows a check mark on the picked one.
 * Each bind sets the text and mark from the model and installs a click handler that clears every
 * option's flag, picks the tapped one and redraws all rows.
 */
package com.zenritec.function.setting.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.function.setting.model.MessageSetModel;

import java.util.List;

public class MessageSettingAdapter extends RecyclerView.Adapter {
    private List<MessageSetModel> modelList;

    public MessageSettingAdapter(List<MessageSetModel> modelList) {
        this.modelList = modelList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_messagesetting, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass serves as a plain
        // holder.
        return new RecyclerView.ViewHolder(inflate) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MessageSetModel model = modelList.get(position);
        ImageView imageView = holder.itemView.findViewById(R.id.confirm_mark_iv);
        TextView textView = holder.itemView.findViewById(R.id.message_txt_tv);

        // GONE rather than INVISIBLE, so an unpicked row reserves no space for the mark.
        if (model.isPicked) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        textView.setText(model.txt);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every flag first keeps at most one option picked; notifyDataSetChanged
                // then rebinds all rows so the old mark disappears.
                for (MessageSetModel setModel : modelList) {
                    setModel.isPicked = false;
                }
                model.isPicked = true;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return modelList == null ? 0 : modelList.size();
    }
}
