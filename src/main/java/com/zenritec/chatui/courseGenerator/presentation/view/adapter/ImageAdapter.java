package com.zenritec.chatui.courseGenerator.presentation.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenritec.chatui.R;
import com.zenritec.chatui.courseGenerator.presentation.model.Image;

import java.util.List;

/**
 * 图片列表（横向 RecyclerView 用）：addImageNav 为 true 的一项显示“添加”图标，其余按 imageUrl 加载。
 * 持有调用方传入的同一个列表，调用方改动列表后 notify 即可。
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClickListener(Image image, int position);
    }

    private final Context context;
    private final List<Image> images;
    private OnItemClickListener onItemClickListener;

    public ImageAdapter(Context context, List<Image> images) {
        this.context = context;
        this.images = images;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int size = Math.round(80 * context.getResources().getDisplayMetrics().density);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.rightMargin = size / 8;
        imageView.setLayoutParams(params);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Image image = images.get(position);
        ImageView imageView = (ImageView) holder.itemView;
        if (image.addImageNav) {
            Glide.with(context).clear(imageView);
            imageView.setImageResource(R.drawable.ic_add);
        } else {
            Glide.with(context).load(image.imageUrl).into(imageView);
        }
        final int pos = position;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) onItemClickListener.onItemClickListener(image, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
