/*
 * Binds source materials to result rows that show a thumbnail, name, media type label and a pick
 * mark, and opens a preview that matches the type when the play view is tapped. The media type
 * comes from case-insensitive substring tests on fileType, checked in the order audio, then video,
 * then image, then unknown, and the label and the preview use the same order. Row taps are only
 * forwarded to the listener set by setSourceOnItemClickListener, which decides the pick state that
 * this adapter then shows through v_mark.
 */
package com.zenritec.preparelesson.main.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.PreviewPhotoActivity;
import com.zenritec.chatui.model.PreparelessonAudioInfoModel;
import com.zenritec.chatui.model.TemporaryMusicModel;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.audioPlay.TemporaryPlayerActivity;

import java.util.List;

/**
 * The list passed to the constructor is held as given, so changes the caller makes to it appear
 * after a notify call.
 */
public class PrepareLessonSourceSearchAdapter extends RecyclerView.Adapter<PrepareLessonSourceSearchAdapter.MyHolder> {
    private Context context;
    private List<PreparelessonAudioInfoModel> audioInfos;

    public void setSourceOnItemClickListener(SourceOnItemClickListener listener) {
        this.mListener = listener;
    }


    public interface SourceOnItemClickListener {
        void onClick(View v, PreparelessonAudioInfoModel model, int position);
    }

    /**
     * Stays null until a listener is set, and row taps are ignored while it is null.
     */
    private SourceOnItemClickListener mListener;

    public PrepareLessonSourceSearchAdapter(Context context, List<PreparelessonAudioInfoModel> models) {
        this.context = context;
        this.audioInfos = models;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_preparelesson_source, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder viewHolder, final int position) {
        final PreparelessonAudioInfoModel model = audioInfos.get(position);
        // The thumbnail uses cover when it is non-empty, otherwise src, otherwise an empty string.
        String pic = "";
        if (model.cover != null && !model.cover.isEmpty()) {
            pic = model.cover;
        } else if (model.src != null && !model.src.isEmpty()) {
            pic = model.src;
        }
        Glide.with(context).load(pic).into(viewHolder.iv_);
        viewHolder.tv_.setText(model.name);
        if (model.fileType != null) {
            // Because audio is tested first, a fileType containing both "audio" and "video" is
            // labelled and previewed as audio.
            if (model.fileType.toLowerCase().contains("mp3") || model.fileType.toLowerCase().contains("audio")) {
                viewHolder.tv_type.setText("音频");
            } else if (model.fileType.toLowerCase().contains("mp4") || model.fileType.toLowerCase().contains("video")) {
                viewHolder.tv_type.setText("视频");
            } else if (model.fileType.toLowerCase().contains("jpg") || model.fileType.toLowerCase().contains("png") || model.fileType
                    .toLowerCase()
                    .contains("image")) {
                viewHolder.tv_type.setText("图片");
            } else
                viewHolder.tv_type.setText("未知类别");
        } else
            viewHolder.tv_type.setText("未知类别");
        viewHolder.tv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.fileType == null) {
                    GlobalToast.showFailureToast(context, "预览失败，未知内容");
                } else if (model.fileType.toLowerCase().contains("mp3") || model.fileType.toLowerCase().contains("audio")) {
                    TemporaryMusicModel temporaryMusicModel = new TemporaryMusicModel("", model.src);
                    Intent toPlayer = new Intent(context, TemporaryPlayerActivity.class).putExtra("audio", temporaryMusicModel);
                    context.startActivity(toPlayer);
                } else if (model.fileType.toLowerCase().contains("mp4") || model.fileType.toLowerCase().contains("video")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(model.src), "video/*");
                    context.startActivity(intent);
                } else if (model.fileType.toLowerCase().contains("jpg") || model.fileType.toLowerCase().contains("png") || model.fileType
                        .toLowerCase()
                        .contains("image")) {
                    // Images preview with the same cover-then-src choice as the thumbnail, so the
                    // preview shows the same picture as the row.
                    String pic = "";
                    if (model.cover != null && !model.cover.isEmpty()) {
                        pic = model.cover;
                    } else if (model.src != null && !model.src.isEmpty()) {
                        pic = model.src;
                    }
                    context.startActivity(new Intent(context, PreviewPhotoActivity.class).putExtra("imageUrl", pic));
                } else
                    GlobalToast.showFailureToast(context, "预览失败，未知内容");
            }
        });
        // Both branches set visibility, because recycled holders would otherwise keep the mark of
        // the row they last showed.
        if (model.isPicked) {
            viewHolder.v_mark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.v_mark.setVisibility(View.GONE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // The position passed on is the one captured when the row was bound.
                    mListener.onClick(view, model, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list instead of failing.
        return audioInfos == null ? 0 : audioInfos.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        public ImageView iv_;
        public TextView tv_;
        public TextView tv_type;
        public TextView tv_play;
        public View v_mark;

        public MyHolder(View itemView) {
            super(itemView);
            iv_ = itemView.findViewById(R.id.iv_);
            tv_ = itemView.findViewById(R.id.tv_);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_play = itemView.findViewById(R.id.tv_play);
            v_mark = itemView.findViewById(R.id.v_mark);
        }
    }
}
