package com.zenritec.chatui.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.login.EpalInfo;
import com.zenritec.chatui.utils.HandlerSingleClick;

import java.util.List;

/**
 * 选择机器人的列表，选中的一项高亮；传入click时每行带"修改"按钮
 */
public class ChoiceDouDouAdapter extends BaseAdapter {

    private List<EpalInfo> robotList;
    private Context context;
    private HandlerSingleClick click;
    // 选中项，-1为没有选中
    private int position = -1;

    public ChoiceDouDouAdapter(List<EpalInfo> robotList, Context context) {
        this(robotList, context, null);
    }

    public ChoiceDouDouAdapter(List<EpalInfo> robotList, Context context, HandlerSingleClick click) {
        this.robotList = robotList;
        this.context = context;
        this.click = click;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getCount() {
        return robotList.size();
    }

    @Override
    public Object getItem(int i) {
        return robotList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // 一行至少 48dp 高，左右留白，手指点得中
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        row.setMinimumHeight(3 * pad);
        row.setPadding(pad, 0, pad, 0);
        TextView tv_name = new TextView(context);
        EpalInfo info = robotList.get(i);
        tv_name.setText(QuasaraApplication.getInstance().getNickName(info.getEpalId()));
        tv_name.setTextColor(i == position ? Color.parseColor("#1a7f3c") : Color.BLACK);
        row.addView(tv_name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (click != null) {
            TextView tv_modify = new TextView(context);
            tv_modify.setText("修改");
            tv_modify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onclickItem(i);
                }
            });
            tv_modify.setGravity(Gravity.CENTER);
            row.addView(tv_modify, new LinearLayout.LayoutParams(3 * pad, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return row;
    }
}
