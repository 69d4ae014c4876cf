/*
 * Shows bulletin questions one row per entry, or a single tip row when the list is null or empty.
 * The view type is computed from the whole list rather than from the position, so every row is
 * type 1 when data exists and the lone row is type 0 otherwise. onCreateViewHolder inflates the
 * tip layout or the question layout to match. The tip text depends on serviceCode: anything other
 * than 200 gives a load-failure message, and 200 gives an empty-list message. Row taps are passed,
 * together with the question, to the listener set through setOnQuestionMainClickListener.
 */
package com.zenritec.function.questioncenter.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.function.questioncenter.model.BulletinQuestion;
import com.velnoro.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

public class QuestionMainAdapter extends RecyclerView.Adapter<QuestionMainAdapter.MyViewHolder> {

    private List<BulletinQuestion> data;
    /**
     * Status of the request that produced the list; it is only read when the tip row is shown.
     */
    private int serviceCode;

    public QuestionMainAdapter(Context context, List<BulletinQuestion> collections, int serviceCode) {
        this.data = collections;
        this.serviceCode = serviceCode;
    }

    @Override
    public int getItemViewType(int position) {
        return data != null && !data.isEmpty() ? 1 : 0;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = viewType == 0 ?
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exceptiontip, parent, false) :
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_questcenter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        if (getItemViewType(position) == 0) {
            // The tip row reads tip_text straight from itemView, because the holder only looks up
            // the question layout's views.
            TextView tv = holder.itemView.findViewById(R.id.tip_text);
            if (serviceCode != 200) {
                tv.setText("获取数据失败，请稍后重试");
            } else {
                tv.setText("暂无数据");
            }
        } else {
            // The position indexes the list directly because this adapter has no header row.
            final BulletinQuestion info = data.get(position);
            holder.tv_username.setText((info.studentName == null || info.studentName.isEmpty()) ? "" : info.studentName);
            holder.tv_detail.setText((info.content == null || info.content.isEmpty()) ? "" : info.content);
            if (info.avatar != null && !info.avatar.isEmpty()) {
                ImageLoader.getInstance().displayImage(info.avatar, holder.iv_, ImageUtils.displayoptions);
            } else {
                holder.iv_.setImageResource(R.drawable.address_name_icon);
            }
            // A new formatter is built on each bind, and it shows only the day.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            holder.tv_date.setText(format.format(info.createTime));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null){
                        // info is the final local captured above, so the listener receives the
                        // question bound to this row.
                        mListener.onClick(v, position, info);
                    }

                }
            });
        }
    }


    /**
     * Five questions give five rows, while both null and an empty list give one.
     */
    @Override
    public int getItemCount() {
        // One tip row when there is nothing to show
        return data != null && !data.isEmpty() ? data.size() : 1;
    }

    /**
     * The tip layout also goes through this holder, but its fields are read only in the question
     * branch.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_username;
        public TextView tv_detail;
        public TextView tv_date;
        public CircleImageView iv_;


        public MyViewHolder(View view) {
            super(view);
            tv_username = (TextView) view.findViewById(R.id.tv_username);
            tv_detail = (TextView) view.findViewById(R.id.tv_detail);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            iv_ = view.findViewById(R.id.iv_);
        }
    }

    private OnQuestionMainClickListener mListener;

    /**
     * Replaces any earlier listener; passing null makes row taps do nothing.
     */
    public void setOnQuestionMainClickListener(OnQuestionMainClickListener listener) {
        mListener = listener;
    }

    public interface OnQuestionMainClickListener {
        void onClick(View view, int position, BulletinQuestion info);
    }
}
