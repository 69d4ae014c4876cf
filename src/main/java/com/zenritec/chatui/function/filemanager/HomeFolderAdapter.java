package com.zenritec.chatui.function.filemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenritec.chatui.R;

import java.util.List;

/**
 * home 下的文件夹，每格显示文件夹名称
 */
public class HomeFolderAdapter extends BaseAdapter {
    private Context mContext;
    private List<FileModel> mModels;

    public HomeFolderAdapter(Context mContext, List<FileModel> mModels) {
        this.mContext = mContext;
        this.mModels = mModels;
    }

    @Override
    public int getCount() {
        return mModels == null ? 0 : mModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_file_list_gridview_style, parent, false);
            convertView.findViewById(R.id.iv_isChecked).setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.tv_fileName)).setText(mModels.get(position).getName());
        return convertView;
    }
}
