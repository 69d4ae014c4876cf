package com.zenritec.chatui.multipicturepick;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 一个文件夹里的图片格子，右上角的勾选框由点击回调去切换
 */
public class ImgsAdapter extends BaseAdapter {

    public interface OnItemClickClass {
        void OnItemClick(View v, int Position, CheckBox checkBox);
    }

    private Context context;
    private List<String> data;
    private OnItemClickClass onItemClickClass;
    // 每格的勾选状态，格子复用时恢复
    private SparseBooleanArray checked = new SparseBooleanArray();

    public ImgsAdapter(Context context, List<String> data, OnItemClickClass onItemClickClass) {
        this.context = context;
        this.data = data;
        this.onItemClickClass = onItemClickClass;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            cell = new FrameLayout(context);
            int size = (int) (context.getResources().getDisplayMetrics().density * 100);
            cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            CheckBox checkBox = new CheckBox(context);
            checkBox.setClickable(false);
            checkBox.setFocusable(false);
            cell.addView(checkBox, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        ImageView image = (ImageView) cell.getChildAt(0);
        final CheckBox checkBox = (CheckBox) cell.getChildAt(1);
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked.get(position));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checked.put(position, isChecked);
            }
        });
        ImageLoader.getInstance().displayImage("file://" + data.get(position), image);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickClass.OnItemClick(v, position, checkBox);
            }
        });
        return cell;
    }
}
