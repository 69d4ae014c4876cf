/*
 * Binds one strip cell per VideoClipModel into a RecyclerView. Each cell is inflated from
 * item_video_clip_picture and wrapped in a BindingViewHolder. Only the first bitmap of a cell's
 * thumbList is shown, loaded through Glide tied to the fragment's lifecycle so loads stop with it.
 */
package videoclip.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenritec.chatui.R;

import java.util.List;

import videoclip.BindingViewHolder;
import videoclip.model.VideoClipModel;

public class VideoClipAdapter extends RecyclerView.Adapter {
    private Fragment fragment;
    private List<VideoClipModel> modelList;
    /**
     * The list is held by reference, so the fragment's cells and the adapter's cells are the same
     * objects.
     */
    public VideoClipAdapter(final Fragment fragment, List<VideoClipModel> list){
        this.fragment=fragment;
        this.modelList=list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewDataBinding binding= DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_video_clip_picture,parent,false);
        return new BindingViewHolder(binding,binding.getRoot());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The ImageView is looked up on each bind; a cell with an empty thumbList loads nothing
        // and leaves the view as it is.
        ImageView iv = holder.itemView.findViewById(R.id.ivPic);
        if(!modelList.get(position).thumbList.isEmpty())

        Glide.with(fragment).load(modelList.get(position).thumbList.get(0)).into(iv);
    }

    @Override
    public int getItemCount() {
        return modelList==null?0:modelList.size();
    }
}
