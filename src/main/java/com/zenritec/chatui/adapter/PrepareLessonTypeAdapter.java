/*
 * Shows lesson type names as fixed-height rows, each row one title taken from the model's name.
 * Rows are recycled through a ViewHolder kept in the view's tag, and setData swaps in a new list
 * and redraws.
 */
package com.zenritec.chatui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.model.PrepareLessonTypeModel;
import com.zenritec.chatui.utils.ViewUtil;

import java.util.List;

public class PrepareLessonTypeAdapter extends BaseAdapter{
    private Context context;
    private List<PrepareLessonTypeModel> modelList;
    public PrepareLessonTypeAdapter(Context context,List<PrepareLessonTypeModel> modelList) {
        this.context = context;
        this.modelList = modelList;
    }
    @Override
    public int getCount() {
        // A null list reports zero rows, so the adapter can be created before data arrives.
        return modelList == null?0:modelList.size();
    }

    @Override
    public Object getItem(int i) {
        return modelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Layout params are set only on newly inflated rows; recycled rows keep the height they
        // were built with.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_preparelesson_typeinfo, viewGroup, false);
            // The height is one fourteenth of the screen: 1920 px gives 137 px.
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.getScreenHeight()/14));
            viewHolder.TV_title = (TextView) view.findViewById(R.id.TV_title);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        PrepareLessonTypeModel model = modelList.get(i);
        viewHolder.TV_title.setText(model.name);
        return view;
    }

    public void setData(List<PrepareLessonTypeModel> modelList){
        // Replaces the list and refreshes at once; a null list empties the view through getCount.
        this.modelList = modelList;
        notifyDataSetChanged();
    }
    private class ViewHolder {
        public TextView TV_title;
    }
}
