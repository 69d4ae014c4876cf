/*
 * Binds a list of FileModel entries to list rows, reusing each inflated row through a ViewHolder
 * stored in the view's tag. Each row shows a file or folder icon chosen by type, the name, the
 * size in whole megabytes and the last-modified time. The list reference is shared with the
 * caller, who changes it directly and then calls notifyDataSetChanged. getItem and getItemId
 * return null and 0, so callers read entries through getModels instead.
 */
package com.zenritec.chatui.function.filemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.chatui.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FileDisplayAdapter extends BaseAdapter {
    private Context mContext;
    private List<FileModel> mModels;

    public FileDisplayAdapter(Context mContext, List<FileModel> mModels) {
        this.mContext = mContext;
        this.mModels = mModels;
    }

    public List<FileModel> getModels() {
        return mModels;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows rather than throwing.
        return mModels == null ? 0 : mModels.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A row is inflated only when no recycled view is offered; recycled rows bring their
        // holder back via getTag.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_file_list_lv_style, parent, false);
            vh = new ViewHolder();
            vh.IV_cover = (ImageView) convertView.findViewById(R.id.IV_cover);
            vh.TV_name = (TextView) convertView.findViewById(R.id.TV_name);
            vh.TV_size = (TextView) convertView.findViewById(R.id.TV_size);
            vh.TV_data = (TextView) convertView.findViewById(R.id.TV_data);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Any type other than "file" gets the folder icon.
        if (mModels.get(position).getType().equals("file")){
            vh.IV_cover.setImageResource(R.drawable.ic_file);
        } else {
            vh.IV_cover.setImageResource(R.drawable.ic_folder);
        }
        vh.TV_name.setText(mModels.get(position).getName());
        vh.TV_size.setText(toMB(mModels.get(position).getSize()));
        vh.TV_data.setText(toFormatTime(mModels.get(position).getLastModifyTime()));
        return convertView;
    }

    /**
     * Integer division truncates: 1,572,864 bytes gives "1M" and anything under 1,048,576 gives
     * "0M". Only exactly 0 shows the unknown text.
     */
    private String toMB(long data){
        if (data == 0){
            return "未知";
        }
        return (data / 1024 / 1024 + "M");
    }

    /**
     * Treats the value as epoch milliseconds and formats it in the device's default time zone; 0
     * shows the unknown text.
     */
    private String toFormatTime(long time){
        if (time == 0){
            return "未知";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(new Date(time));
    }

    private class ViewHolder {
        ImageView IV_cover;
        TextView TV_name, TV_size, TV_data;
    }
}
