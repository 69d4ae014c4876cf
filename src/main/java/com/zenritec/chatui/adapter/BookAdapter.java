package com.zenritec.chatui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenritec.chatui.me.bookstack.UploadedFileModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 机器人书架上的绘本：封面加书名
 */
public class BookAdapter extends BaseAdapter {

    public enum Mode {
        NORMAL,
        EDIT
    }

    private Context context;
    private List<UploadedFileModel> books;

    public BookAdapter(Context context, List<UploadedFileModel> books) {
        this.context = context;
        this.books = books;
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UploadedFileModel book = books.get(position);
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        ImageView iv_cover = new ImageView(context);
        iv_cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : ViewGroup.LayoutParams.WRAP_CONTENT;
        cell.addView(iv_cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        ImageLoader.getInstance().displayImage(book.imageUrl, iv_cover);
        TextView tv_name = new TextView(context);
        tv_name.setText(book.fileName);
        tv_name.setSingleLine(true);
        cell.addView(tv_name);
        return cell;
    }
}
