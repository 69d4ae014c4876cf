package com.zenritec.chatui.discover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.me.CollectionList;
import com.zenritec.chatui.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 搜索结果列表：封面、名称和人气，与搜索页的列表项相同（search_course_item）。
 */
public class SearchCourseAdapter extends BaseAdapter {
    private final List<CollectionList> list;
    private final Context context;

    public SearchCourseAdapter(List<CollectionList> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public CollectionList getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_course_item, parent, false);
        }
        CollectionList item = list.get(position);
        ((TextView) convertView.findViewById(R.id.TV_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.viewCount)).setText("人气" + item.getViewCount());
        ImageLoader.getInstance().displayImage(item.getLogo(), (ImageView) convertView.findViewById(R.id.IV_cover), ImageUtils.displayoptions);
        return convertView;
    }
}
