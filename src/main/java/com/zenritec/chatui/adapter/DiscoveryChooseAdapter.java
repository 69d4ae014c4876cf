package com.zenritec.chatui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenritec.chatui.discover.DiscoveryFragmentRevise;

import java.util.List;

/**
 * 发现页分类选择弹窗的列表：每行是一个分类标题及其下的各项，点某一项回调 onChooseClickListener。
 */
public class DiscoveryChooseAdapter extends BaseAdapter {

    public interface OnChooseClickListener {
        void onClick(DiscoveryFragmentRevise.ChooseModel.SubModel subModel);
    }

    public OnChooseClickListener onChooseClickListener;
    private final Context context;
    private final List<DiscoveryFragmentRevise.ChooseModel> chooseModels;

    public DiscoveryChooseAdapter(Context context, List<DiscoveryFragmentRevise.ChooseModel> chooseModels) {
        this.context = context;
        this.chooseModels = chooseModels;
    }

    @Override
    public int getCount() {
        return chooseModels.size();
    }

    @Override
    public DiscoveryFragmentRevise.ChooseModel getItem(int position) {
        return chooseModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        DiscoveryFragmentRevise.ChooseModel chooseModel = getItem(position);
        TextView title = new TextView(context);
        title.setText(chooseModel.titleName);
        row.addView(title);
        for (final DiscoveryFragmentRevise.ChooseModel.SubModel subModel : chooseModel.subModel) {
            TextView item = new TextView(context);
            item.setText(subModel.name);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChooseClickListener != null) onChooseClickListener.onClick(subModel);
                }
            });
            row.addView(item);
        }
        return row;
    }
}
