/*
 * ListView adapter that shows each entry of the public searchModels list as a single line with its
 * name. The caller fills or replaces that list before asking for a redraw. Rows are recycled by
 * keeping a ViewHolder in each view's tag.
 */
package com.zenritec.preparelesson.main.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.model.PreparelessonAudioInfoModel;

import java.util.ArrayList;
import java.util.List;

public class PrepareLessonSourceAddListAdapter extends BaseAdapter {

    /**
     * Public and mutable; a caller may replace it or set it to null, and getCount handles null.
     */
    public List<PreparelessonAudioInfoModel> searchModels = new ArrayList<>();

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder vh ;
        // Inflates only when no recycled view is given; the tag keeps the holder, so findViewById
        // runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_justonetestview,viewGroup,false);
            vh = new ViewHolder();
            vh.tv_ = convertView .findViewById(R.id.tv_);
            convertView .setTag(vh);
        }else{
            vh = (ViewHolder) convertView .getTag();
        }

        PreparelessonAudioInfoModel model = searchModels.get(position);
        vh.tv_.setText(model.name);

        return convertView;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows rather than failing.
        if (searchModels == null) {
            return 0;
        }
        return searchModels.size();
    }

    public class ViewHolder{
        public TextView tv_ ;
    }
}
