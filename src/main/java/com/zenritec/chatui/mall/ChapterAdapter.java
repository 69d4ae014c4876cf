/*
 * Lists course chapters for a ListView, showing each chapter name with a play button. Row views
 * are recycled through a holder kept in the view's tag. A tap on the play button reports the row
 * position and the row container's window coordinates to the callback given in the constructor.
 */
package com.zenritec.chatui.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenritec.chatui.R;

import java.util.List;

public class ChapterAdapter extends BaseAdapter {
    private List<Course> list;
    private Context context;
    private ObtainPlayList obtainPlayList;

    /**
     * list must not be null, since getCount, getItem and getView read it directly.
     */
    public ChapterAdapter(List<Course> list, Context context, ObtainPlayList obtainPlayList) {
        this.list = list;
        this.context = context;
        this.obtainPlayList = obtainPlayList;
    }

    public static int currentPlayPosition;
    public static int resCount;


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder itemHolder;
        if (convertView == null) {
            itemHolder = new ViewHolder();
            // Inflating with a null parent means the item root's layout parameters are not
            // resolved against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.chapter_adapter_item, null);
            itemHolder.name = convertView.findViewById(R.id.chapter_name);
            itemHolder.play_bt = convertView.findViewById(R.id.play_bt);
            itemHolder.itemView = convertView.findViewById(R.id.chapter_container);
            convertView.setTag(itemHolder);
        } else {
            // A recycled view brings its holder through the tag set on first inflation, which
            // skips the findViewById lookups.
            itemHolder = (ViewHolder) convertView.getTag();
        }
        // A new two-element array is made for each bind. It is filled only when the play button is
        // tapped, so it holds the container's x and y in the window at click time, not at bind
        // time.
        final int[] itemLocation = new int[2];
        final ViewHolder finalItemHolder = itemHolder;
        itemHolder.name.setText(list.get(position).getChapterName());
        // Replaced on every bind so a recycled row reports its present position.
        itemHolder.play_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finalItemHolder.itemView.getLocationInWindow(itemLocation);
                obtainPlayList.obtainPlayList(position, itemLocation);
            }
        });

        return convertView;
    }

    public interface ObtainPlayList {
        void obtainPlayList(int position, int[] location);
    }

    class ViewHolder {

        private RelativeLayout itemView;
        private ImageView play_bt;
        private TextView name;
    }
}
