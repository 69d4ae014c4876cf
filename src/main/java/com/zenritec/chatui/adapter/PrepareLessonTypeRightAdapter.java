/*
 * Reports zero rows, null items, item id 0 and null views. Because the count is fixed at zero, a
 * list bound to it shows no rows whatever data it is handed.
 */
package com.zenritec.chatui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenritec.chatui.model.PrepareLessonTypeModel;

import java.util.List;

public class PrepareLessonTypeRightAdapter extends BaseAdapter {
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return null;
    }

    public void setData(List<PrepareLessonTypeModel.ClassScriptType> list) {
        throw null;
    }
}
