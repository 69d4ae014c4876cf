/*
 * Lists one class as two fixed header rows followed by numbered script names. Position 0 shows the
 * cover image and class name. Position 1 shows the summary, teacher name and creation time. Each
 * later position i shows datas entry i-2, so the item count is two more than the list size.
 */
package com.zenritec.preparelesson.classdetail.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenritec.chatui.R;
import com.zenritec.chatui.model.CourseOnLineModel;
import com.zenritec.chatui.utils.TimeUtil;

import java.util.List;

public class ClassDetailAdapter extends RecyclerView.Adapter<ClassDetailAdapter.MyHolder>{
    private Context context;
    private CourseOnLineModel detailModel;
    private List<String> datas;

   public ClassDetailAdapter(Context context, CourseOnLineModel courseOnLineModel,List<String> data){
       this.context = context;
       detailModel = courseOnLineModel;
       this.datas = data;
   }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on position, so a list of n names gives n+2 rows, typed 0, then 1,
        // then 2 for the rest.
        if(position==0){
            return 0;
        }else if(position==1){
            return 1;
        }else{
            return 2;
        }
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int param) {
        // The script-row layout is inflated first, then replaced for the two header types.
        View view  = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_classdetail, viewGroup, false);
        if(param==1){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.classdetail_header_item,viewGroup,false);
        }else if(param==0){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.classdetail_pic_header_item,viewGroup,false);
        }
        return new MyHolder(view);
    }



    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, int i) {
       int type = getItemViewType(i);
       switch (type){
           case 0:{
               ImageView iv = myHolder.itemView.findViewById(R.id.iv);
               Glide.with(context).load(detailModel.cover).into(iv);
               TextView textView = myHolder.itemView.findViewById(R.id.action1);
               textView.setText(detailModel.className);
               break;
           }
           case 1:{
               TextView textView = myHolder.itemView.findViewById(R.id.action1);
               textView.setText(detailModel.summary);
               TextView teacherName = myHolder.itemView.findViewById(R.id.tv_date);
               teacherName.setText("老师名字："+detailModel.teacherName);
               TextView lefttext = myHolder.itemView.findViewById(R.id.action3);
                try{
                    // createTime is parsed as a long for TimeUtil. If parsing fails the raw text
                    // is shown instead; a null value also ends up in the catch.
                    lefttext.setText(TimeUtil.formatTime(Long.parseLong(detailModel.createTime)));
                }catch (Exception e){
                    lefttext.setText(detailModel.createTime);
                }
               break;
           }
           case 2:{
               // Maps the row to a list index and numbers from 1: row 3 shows datas.get(1) as "2."
               // followed by the name.
               int position = i-2;
               TextView textView = myHolder.itemView.findViewById(R.id.tv_name);
               textView.setText((position+1)+"."+datas.get(position));
               break;
           }
       }
    }

    @Override
    public int getItemCount() {
       // A null list still shows both header rows.
       return datas==null?2:2+datas.size();
    }

    class MyHolder extends RecyclerView.ViewHolder{

        public MyHolder(View itemView) {
            super(itemView);
        }
    }
}
