/*
 * Shows a row of rate options with one selected at a time; preposition holds the index of the
 * selected model, or -1 when none is selected. The constructor and setModels take the first model
 * flagged isSelected, and a tap moves the flag and the index together. The getters read the
 * selected model, so one must be selected before they are called.
 */
package com.zenritec.chatui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.model.PrepareLessonPlayAudioRateModel;

import java.util.List;

public class PrepareLessonPlayAudioRateAdapter extends RecyclerView.Adapter<PrepareLessonPlayAudioRateAdapter.MyViewHolder> {
    private Context context;
    private List<PrepareLessonPlayAudioRateModel> models;
    private int preposition = -1 ;
    public PrepareLessonPlayAudioRateAdapter(Context context, List<PrepareLessonPlayAudioRateModel> models){
        this.context = context;
        this.models = models;
        // models must be non-null here, while getItemCount tolerates null.
        for (int i = 0; i < models.size(); i++) {
            if(models.get(i).isSelected){
                preposition = i;
                break;
            }
        }
    }

    public void setModels(List<PrepareLessonPlayAudioRateModel> models) {
        this.models = models;
        // Resets the index and rescans the new list, but triggers no refresh.
        preposition = -1;
        for (int i = 0; i < models.size(); i++) {
            if(models.get(i).isSelected){
                preposition = i;
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return models== null?0:models.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        PrepareLessonPlayAudioRateModel model = models.get(position);
        holder.tv.setText(model.key+"");
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the old flag before setting the new one, so the previously selected model
                // is unflagged.
                if(preposition!= -1){
                    models.get(preposition).isSelected = false;
                }
                models.get(position).isSelected = true;
                preposition = position;
                notifyDataSetChanged();
            }
        });

        if(model.isSelected){
            holder.tv.setTextColor(Color.WHITE);
            holder.iv.setImageResource(R.drawable.drawable_preparelessonrate_selected);
        }else{
            holder.tv.setTextColor(Color.BLACK);
            holder.iv.setImageResource(R.drawable.drawable_preparelessonrate);
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder  vh = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_preparelesson_rate,parent,false));
        return vh;
    }
    // 获取结果
    public String  getResult(){
        // Wraps the selected value in angle brackets, so value 3 gives "<3>". With preposition at
        // -1, models.get throws IndexOutOfBoundsException, as do getPickValue and getPickKey.
        return   "<"+models.get(preposition).value+">";
    }
    public int getPickValue(){
        return models.get(preposition).value;
    }
    public float getPickKey(){
        return models.get(preposition).key;
    }
    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView tv;
        public  View layout;
        public ImageView iv;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
            iv = itemView.findViewById(R.id.iv);
            layout = itemView.findViewById(R.id.layout);
        }
    }

}
