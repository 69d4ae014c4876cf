/*
 * Base RecyclerView adapter whose rows use the shared book layout with a title and a cover image.
 * It does not implement getItemCount, so subclasses supply the count and fill the views
 * themselves. Binding here only wires row clicks to an optional listener, which receives the row
 * view and its layout position.
 */
package com.zenritec.chatui.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;

abstract public class MyBaseAdapter extends RecyclerView.Adapter<MyBaseAdapter.MyViewHolder> {

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private Context mContext;

    @Override
    public void onBindViewHolder(final MyViewHolder mViewHolder, int position) {
        // A subclass that overrides onBindViewHolder must call super to keep click handling. The
        // listener must be set before rows are bound.
        if (onItemClickListener != null) {
            mViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = mViewHolder.getLayoutPosition();
                    onItemClickListener.OnItemClick(mViewHolder.itemView, pos);
                }
            });


        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // mContext stays null until the first holder is created, and then it holds the parent's
        // context.
        mContext = viewGroup.getContext();
        // Gets the inflater from the system service, which has the same effect as
        // LayoutInflater.from on this context.
        View view = ((LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_rv_book, viewGroup, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_bookTitle;
        public ImageView iv_bookCover;

        public MyViewHolder(View view) {
            super(view);
            tv_bookTitle = (TextView) view.findViewById(R.id.item_commodity_course_name);
            iv_bookCover = (ImageView) view.findViewById(R.id.item_commodity_img);
        }

    }


}
