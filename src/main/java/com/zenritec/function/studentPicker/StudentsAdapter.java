/*
 * RecyclerView adapter that shows students from a list it keeps by reference. Each row is inflated
 * from a data-binding layout and wrapped in an anonymous ViewHolder. onBindViewHolder finds the
 * row views by id, loads a circle-cropped avatar with Glide, and sets the name and device text. A
 * row click passes that row's Student to the listener registered through setOnItemClickListener,
 * if there is one.
 */
package com.zenritec.function.studentPicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenritec.chatui.R;
import com.zenritec.chatui.model.UserModel;

import java.util.List;

class StudentsAdapter extends RecyclerView.Adapter {
    /**
     * Stored as given, without copying; later changes show only after the adapter is notified.
     */
    private List<UserModel.Student> studentList;
    private OnItemClickListener onItemClickListener;

    public StudentsAdapter(List<UserModel.Student> studentList) {
        this.studentList = studentList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_config_xbget_student, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used and child
        // views are looked up on every bind.
        return new RecyclerView.ViewHolder(binding.getRoot()) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final UserModel.Student student = studentList.get(position);
        ImageView iv = (ImageView) holder.itemView.findViewById(R.id.head_view);

        // Set the avatar using Glide
        if (student.avatar == null || student.avatar.isEmpty()) {
            Glide.with(holder.itemView)
                    .load(R.drawable.blank)
                    .apply(RequestOptions.circleCropTransform())
                    .into(iv);
        } else {
            Glide.with(holder.itemView)
                    .load(student.avatar)
                    .apply(RequestOptions.circleCropTransform())
                    .into(iv);
        }

        TextView tv_name = (TextView) holder.itemView.findViewById(R.id.tv_current_student_name_inside_item);
        TextView tv_content = (TextView) holder.itemView.findViewById(R.id.student_inside_item);
        tv_name.setText(student.name);
        // Example: nickname "Desk" and id 42 show as "Desk(42)"; a null nickname shows the text
        // "null".
        tv_content.setText(student.deviceNickName + "(" + student.epalId + ")");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at click time, so a listener set after binding still
                // receives clicks, and with none set clicks are ignored.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(student);
                }
            }
        });
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return studentList.size();
    }

    interface OnItemClickListener {
        void onItemClick(UserModel.Student student);
    }

}
