/*
 * RecyclerView adapter that puts a header row at position 0, above one row per material, so
 * adapter positions are one more than list indices. The header shows the lesson title and a button
 * that opens the search screen. Each item row shows a thumbnail, the name and a type label worked
 * out from substrings of fileType. Its play view uses the same tests to open an audio player, an
 * outside video viewer or a photo preview. A tap on the row itself goes to the listener set by the
 * owning screen. The list is kept by reference, so the owner edits it and calls
 * notifyDataSetChanged.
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

public class PrepareLessonSourceAdapter extends RecyclerView.Adapter<PrepareLessonSourceAdapter.MyHolder> {
    private Context context;
    /**
     * May be null; getItemCount then reports only the header row.
     */
    private List<PreparelessonAudioInfoModel> audioInfos;
    private String title;
    private SourceOnItemClickListener mListener;

    public PrepareLessonSourceAdapter(Context context, String title, List<PreparelessonAudioInfoModel> audioInfos) {
        this.context = context;
        this.title = title;
        this.audioInfos = audioInfos;
    }

    public void setSourceOnItemClickListener(SourceOnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Type 0 is the header row, type 1 any material row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Returns the held list itself, so a caller's removals change the rows after the next notify.
     */
    public List<PreparelessonAudioInfoModel> getDatas() {
        return this.audioInfos;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preparelesson_source, parent, false);
        // The item layout is inflated first and replaced by the header layout for type 0.
        if (viewType == 0) {
            //添加素材item
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_preparelessonsource_2, parent, false);
        }
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder vh, int position) {
        if (getItemViewType(position) == 0) {
            // The click listener is set again on each bind, so a recycled header always opens the
            // search screen.
            vh.itemView.findViewById(R.id.btn_addsource).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, PrepareLessonSourceSearchActivity.class));
                }
            });
            ((TextView) vh.itemView.findViewById(R.id.tv_sourcetitle)).setText(title);
            return;
        }
        // Turns the adapter position into a list index; position 3 reads audioInfos.get(2).
        position--;

        final PreparelessonAudioInfoModel model = audioInfos.get(position);
        // The thumbnail uses cover if it is set, otherwise src, otherwise an empty string.
        String pic = "";
        if (model.cover != null && !model.cover.isEmpty()) {
            pic = model.cover;
        } else if (model.src != null && !model.src.isEmpty()) {
            pic = model.src;
        }
        Glide.with(context).load(pic).into(vh.iv_);
        vh.tv_.setText(model.name);
        if (model.fileType == null) {
            vh.tv_type.setText("未知类别");
        } else {
            // The match is case-insensitive and by substring, and the order matters: "audio/mp4"
            // contains "audio", so it is labelled audio before the video test runs.
            if (model.fileType.toLowerCase().contains("mp3") || model.fileType.toLowerCase().contains("audio")) {
                vh.tv_type.setText("音频");
            } else if (model.fileType.toLowerCase().contains("mp4") || model.fileType.toLowerCase().contains("video")) {
                vh.tv_type.setText("视频");
            } else if (model.fileType.toLowerCase().contains("jpg") || model.fileType.toLowerCase().contains("png") || model.fileType.toLowerCase().contains("image")) {
                vh.tv_type.setText("图片");
            } else {
                vh.tv_type.setText("未知类别");
            }
        }
        vh.tv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.fileType == null) {
                    GlobalToast.showFailureToast(context, "预览失败，未知内容");
                    return;
                }
                if (model.fileType.toLowerCase().contains("mp3") || model.fileType.toLowerCase().contains("audio")) {
                    // Audio plays in the app's own player, which gets the source under the "audio"
                    // extra.
                    TemporaryMusicModel temporaryMusic = new TemporaryMusicModel("", model.src);
                    Intent intent = new Intent(context, TemporaryPlayerActivity.class).putExtra("audio", temporaryMusic);
                    context.startActivity(intent);
                } else if (model.fileType.toLowerCase().contains("mp4") || model.fileType.toLowerCase().contains("video")) {
                    //播放视频，交给第三方app
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(Uri.parse(model.src), "video/*");
                    context.startActivity(intent);
                } else if (model.fileType.toLowerCase().contains("jpg") || model.fileType.toLowerCase().contains("png") || model.fileType.toLowerCase().contains("image")) {
                    // The image preview uses the same cover-then-src choice as the thumbnail.
                    String pic = "";
                    if (model.cover != null && !model.cover.isEmpty()) {
                        pic = model.cover;
                    } else if (model.src != null && !model.src.isEmpty()) {
                        pic = model.src;
                    }
                    context.startActivity(new Intent(context, PreviewPhotoActivity.class)
                            .putExtra("imageUrl", pic)
                    );
                } else {
                    GlobalToast.showFailureToast(context, "预览失败，未知内容");
                }
            }
        });

        // A tap on the row is passed on with its model; it is ignored while no listener is set.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClick(view, model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra row for the header: 5 materials give 6 rows, and a null list gives 1.
        if (audioInfos != null) {
            return 1 + audioInfos.size();
        }
        return 0 + 1;
    }

    /**
     * Caches the item row's views; onBindViewHolder reads these fields only for material rows,
     * never for the header.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        public TextView tv_;
        public ImageView iv_;
        public TextView tv_type;
        public TextView tv_play;

        public MyHolder(View itemView) {
            super(itemView);
            iv_ = itemView.findViewById(R.id.iv_);
            tv_ = itemView.findViewById(R.id.tv_);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_play = itemView.findViewById(R.id.tv_play);
        }
    }

    /**
     * Set by the owning screen to act on a tapped material, such as asking to delete it.
     */
    public interface SourceOnItemClickListener {
        void onClick(View view, PreparelessonAudioInfoModel model);
    }
}
