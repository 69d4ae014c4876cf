package com.zenritec.chatui.soundstory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 绘本各页的缩略图条，已录音的页不透明，未录音的页半透明
 */
public class SoundStoryAdapter extends RecyclerView.Adapter<SoundStoryAdapter.ViewHolder> {
    private Context context;
    private SoundStoryModel model;

    public SoundStoryAdapter(Context context, SoundStoryModel model) {
        this.context = context;
        this.model = model;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = (int) (context.getResources().getDisplayMetrics().density * 60);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SoundStoryItemModel item = model.itemlist.get(position);
        ImageView imageView = (ImageView) holder.itemView;
        ImageLoader.getInstance().displayImage(item.img.startsWith("http") ? item.img : "file://" + item.img, imageView);
        imageView.setAlpha(item.record == null || item.record.isEmpty() ? 0.5f : 1f);
    }

    @Override
    public int getItemCount() {
        return model.itemlist.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
