/*
 * Shows word groups in a RecyclerView using the shared book row layout. Each row's title joins the
 * group's English and Chinese labels, and its cover is loaded from the group's image URL by
 * Universal Image Loader. The constructor's list is held by reference and counts as empty when
 * null. An optional click listener, set before binding, gets the row's layout position.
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
import com.zenritec.chatui.model.WordGroupModel;
import com.zenritec.chatui.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WordCardAdapter extends RecyclerView.Adapter<WordCardAdapter.ViewHolder> {

    private List<WordGroupModel.WordGroupSummaryModel> wordCardGroups;
    private Context mContext;

    public WordCardAdapter(Context context, List<WordGroupModel.WordGroupSummaryModel> wordCardGroups) {
        this.mContext = context;
        this.wordCardGroups = wordCardGroups;
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return wordCardGroups == null ? 0 : wordCardGroups.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        WordGroupModel.WordGroupSummaryModel wordCardGroup = wordCardGroups.get(position);
        // Builds the title from whichever labels are present. With English "A" and Chinese "B" it
        // gives "A-B", with only "A" it gives "A", with only "B" it gives "-B", and with neither
        // it gives an empty string.
        String title = "";
        String labelEN = wordCardGroup.labelEN;
        String labelCN = wordCardGroup.labelCN;

        if (!TextUtils.isEmpty(labelEN)) {
            title += labelEN;
        }
        if (!TextUtils.isEmpty(labelCN)) {
            title += "-" + labelCN;
        }


        // The title is always set, even when empty, so a recycled row never shows the previous
        // group's labels.
        viewHolder.tv_bookTitle.setText(title);

        ImageLoader.getInstance().displayImage(wordCardGroup.image, viewHolder.iv_bookCover, ImageUtils.displayoptions);
        // The click handler is attached only during binding, so a listener set later reaches only
        // rows bound after that.
        if (onItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position when the click happens, because the bound position can be
                    // out of date after items move.
                    int pos = viewHolder.getLayoutPosition();
                    onItemClickListener.onItemClick(pos);
                }
            });
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context.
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
}
