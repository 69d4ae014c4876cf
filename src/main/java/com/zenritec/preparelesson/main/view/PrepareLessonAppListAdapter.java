/*
 * RecyclerView adapter that renders PreparelessonAppList entries in the goods item layout. Each
 * row shows the name, the cover image and a check mark that reflects isChecked. Clicks are
 * forwarded to an optional listener set by the owning screen. The list is held by reference, and a
 * null list shows zero rows.
 */
package com.zenritec.preparelesson.main.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.model.PreparelessonAppList;
import com.zenritec.chatui.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Prepare Lesson App list adapter
 */
public class PrepareLessonAppListAdapter extends  RecyclerView.Adapter<PrepareLessonAppListAdapter.MyHolder> {

    private List<PreparelessonAppList> appList;

    public void setOnAppListItemClickListener(OnAppListItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Package-private, so only classes in this package can implement it. It receives the clicked
     * row view and that row's model.
     */
    interface OnAppListItemClickListener{
        void onClick(View view,PreparelessonAppList model);
    }
    private OnAppListItemClickListener listener;


    public PrepareLessonAppListAdapter(List<PreparelessonAppList> appList) {
        this.appList = appList;

    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the goods item layout; onBindViewHolder hides the layout's content text view.
        View item = LayoutInflater.from(parent.getContext()).inflate
                (R.layout.item_preparelesson_goods, parent, false);
        return new  MyHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, int i) {

        final PreparelessonAppList model = appList.get(i);
        myHolder.tv_.setText(model.name);
        ImageLoader.getInstance().displayImage(model.cover,myHolder.iv_, ImageUtils.displayoptions);
        // Both branches set visibility and drawable because holders are recycled, so a row must
        // not keep the state of the item it showed before. INVISIBLE, unlike GONE, keeps the
        // icon's space in the layout.
        if(model.isChecked){
            myHolder.iv_check.setVisibility(View.VISIBLE);
            myHolder.iv_check.setImageResource(R.drawable.a_cart_20);
        }else{
            myHolder.iv_check.setVisibility(View.INVISIBLE);
            myHolder.iv_check.setImageResource(R.drawable.a_cart_15);
        }
        myHolder.tv_content.setVisibility(View.GONE);
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click made before setOnAppListItemClickListener is called is ignored.
                if(listener!=null){
                    listener.onClick(v,model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return appList==null?0:appList.size();
    }


    class MyHolder extends  RecyclerView.ViewHolder{

        public TextView tv_,tv_content;
        public ImageView iv_,iv_check;
        public MyHolder(View itemView) {
            super(itemView);
            tv_ = (TextView)itemView.findViewById(R.id.title);
            tv_content = (TextView)itemView.findViewById(R.id.content);
            iv_ = (ImageView) itemView.findViewById(R.id.img);
            iv_check = (ImageView)itemView.findViewById(R.id.is_check);

        }
    }
}
