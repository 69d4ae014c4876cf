package com.zenritec.chatui.multipicturepick;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * 图片文件夹列表：第一张图片作封面，后面是"文件夹名(图片数)"
 */
public class ImgFileListAdapter extends BaseAdapter {
    private Context context;
    private List<HashMap<String, String>> listdata;

    public ImgFileListAdapter(Context context, List<HashMap<String, String>> listdata) {
        this.context = context;
        this.listdata = listdata;
    }

    @Override
    public int getCount() {
        return listdata.size();
    }

    @Override
    public Object getItem(int position) {
        return listdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int size = (int) (context.getResources().getDisplayMetrics().density * 72);
            ImageView cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(cover, new LinearLayout.LayoutParams(size, size));
            row.addView(new TextView(context));
        }
        HashMap<String, String> map = listdata.get(position);
        ImageView cover = (ImageView) row.getChildAt(0);
        TextView name = (TextView) row.getChildAt(1);
        name.setText(map.get("filename") + "(" + map.get("filecount") + ")");
        if (map.get("imgpath") != null) {
            ImageLoader.getInstance().displayImage("file://" + map.get("imgpath"), cover);
        }
        return row;
    }
}
