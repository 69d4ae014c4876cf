/*
 * Shows a list of courses in a RecyclerView. Each row gets the course name and a logo that
 * Universal Image Loader fetches from the course's logo URL. The adapter keeps the caller's list
 * by reference, and setCommodities replaces it. A click reports the row's current layout position
 * to an optional listener, which has to be set before rows are bound.
 */
package com.zenritec.chatui.discover.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.model.ExhibitedCourseModel;
import com.zenritec.chatui.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommodityAdapter extends RecyclerView.Adapter<CommodityAdapter.ViewHolder> {

    private List<ExhibitedCourseModel.Course> courses;
    private Context mContext;

    public CommodityAdapter(Context context, List<ExhibitedCourseModel.Course> courseList) {
        this.mContext = context;
        this.courses = courseList;
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any data arrives.
        return courses == null ? 0 : courses.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        ExhibitedCourseModel.Course course = courses.get(position);
        // A null or empty name clears the text, so a recycled row never keeps the title of the
        // course it showed before.
        if (!TextUtils.isEmpty(course.name))
            viewHolder.tv_bookTitle.setText(course.name);
        else viewHolder.tv_bookTitle.setText("");
        ImageLoader.getInstance().displayImage(course.logo, viewHolder.iv_bookCover, ImageUtils.displayoptions);
        // The click handler is attached only during binding, so rows bound before
        // setOnItemClickListener stay unclickable until they are bound again.
        if (onItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position when the click happens, because the position passed at
                    // bind time can be out of date after items move.
                    int pos = viewHolder.getLayoutPosition();
                    onItemClickListener.onItemClick(pos);
                }
            });
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the shared book row layout with the constructor's context, not the parent's.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_rv_book, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_bookTitle;
        public ImageView iv_bookCover;

        public ViewHolder(View view) {
            super(view);
            iv_bookCover = (ImageView) view.findViewById(R.id.item_commodity_img);
            tv_bookTitle = (TextView) view.findViewById(R.id.item_commodity_course_name);
        }

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;

    }

    public void setCommodities(List<ExhibitedCourseModel.Course> course) {
        courses = course;
        // Redraws every row, because the whole list reference has been swapped.
        this.notifyDataSetChanged();

    }
}
