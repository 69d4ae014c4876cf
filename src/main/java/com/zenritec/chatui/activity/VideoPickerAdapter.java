/*
 * Binds a list of picked videos to grid rows. Each row shows a cover image loaded with Glide, or a
 * blank drawable when there is no cover, plus the duration text. A tap passes the row's Video
 * object to the listener. Item ids are positions, which keeps ids stable as long as the list order
 * does not change.
 */
package com.zenritec.chatui.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;

import java.util.List;

import videoclip.GlideApp;

public class VideoPickerAdapter extends RecyclerView.Adapter {


    private final int TYPE_CAMERA = 0, TYPE_ITEM = 1;


    private List<VideoPickerUnit.Video> videoList;

    public interface OnItemClickListener {
        void onItemClick(View view, VideoPickerUnit.Video video);

    }

    private OnItemClickListener onItemClickListener;

    /**
     * Stores the given list reference; the listener must be non-null, because every tap calls it
     * directly.
     */
    public VideoPickerAdapter(List<VideoPickerUnit.Video> videoList, OnItemClickListener onItemClickListener) {
        setHasStableIds(true);
        this.videoList = videoList;
        this.onItemClickListener = onItemClickListener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // RecyclerView.ViewHolder is abstract, so an anonymous subclass wraps the inflated row,
        // and views are looked up again on each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videopicker, parent, false)) {
            @Override
            public String toString() {
                return super.toString();
            }
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final int picPosition = position;
        final VideoPickerUnit.Video video = videoList.get(picPosition);
        ImageView iv = holder.itemView.findViewById(R.id.video_cover);


        // A null or empty cover path sets the blank drawable, which also clears any cover left in
        // a recycled row.
        if (!TextUtils.isEmpty(video.coverPath)) {
            GlideApp.with(holder.itemView.getContext()).load(video.coverPath).into(iv);
        } else {
            iv.setImageResource(R.drawable.blank);
        }
        TextView textView = holder.itemView.findViewById(R.id.video_duration);
        // Null or empty durations are cleared explicitly, so a recycled row never keeps the
        // previous video's text.
        if(TextUtils.isEmpty(video.duration)){
            textView.setText("");
        }else{
            textView.setText(video.duration);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v, video);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, which matches setHasStableIds only while items are not
        // reordered or inserted.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty grid instead of throwing.
        return videoList == null ? 0 : videoList.size();
    }
}
