/*
 * Renders each HistorySchedule as a list row: a circle holding the event's first character, the
 * event as title, the description as tag, and a time line whose prefix and date pattern depend on
 * the repeat period. Period and execution time are parsed from strings as milliseconds on every
 * bind. The calendar, formatter, now and repeatTime fields are overwritten per row, so they only
 * hold state for the row being drawn.
 */
package com.zenritec.chatui.function.schedule2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ViewUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 日程列表
 */
public class HistoryScheduleChildAdapter extends BaseAdapter {
    /**
     * Overwritten by each row's exe_time before it is used.
     */
    private long now = 1458583200000L;
    private DateFormat formatter;
    private Calendar calendar = Calendar.getInstance();
    /**
     * 如果重复周期是0 则表示 是单次执行
     */
    private long repeatTime;
    private List<HistorySchedule> list;

    public HistoryScheduleChildAdapter(List<HistorySchedule> list, Context context) {
        int[] tags = {R.drawable.classify_circle_01, R.drawable.classify_circle_02};
        this.list = list;
        mContext = context;
    }

    private Context mContext;

    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup arg2) {
        ViewHolder holder;
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = LayoutInflater.from(mContext).inflate(R.layout.schedulemanage_adapter, null);
            View view = contentView.findViewById(R.id.id_schedule_manage_listview_line_view);
            // Row height is 14% of screen height, so a 1920-pixel screen gives round(268.8) = 269
            // pixels.
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) Math.round(ViewUtil.getScreenHeight() * 0.14)));
            holder.type = (TextView) contentView.findViewById(R.id.textview_type);
            holder.time = (TextView) contentView.findViewById(R.id.time);
            holder.title = (TextView) contentView.findViewById(R.id.title);
            holder.tag = (TextView) contentView.findViewById(R.id.tag_text);
            RelativeLayout.LayoutParams mParams;
            // The type circle is a square one-seventh of the screen width, so 1080 pixels gives
            // 154 by integer division.
            int width = ViewUtil.getScreenWidth() / 7;
            int height = ViewUtil.getScreenWidth() / 7;
            mParams = new RelativeLayout.LayoutParams(width, height);
            mParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mParams.leftMargin = 10;
            // Text size scales with width over density, so 1080 pixels at density 3 gives 1080/72
            // = 15.
            holder.type.setTextSize(ViewUtil.getScreenWidth() / (24 * ViewUtil.getDensity()));
            holder.type.setLayoutParams(mParams);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        // Styling is set on every bind because recycled rows arrive from other positions.
        holder.type.setBackgroundResource(R.drawable.classify_circle);
        holder.title.setTextColor(Color.GRAY);
        holder.time.setTextColor(Color.GRAY);
        String event = list.get(position).getEvent();
        // An empty event shows a single space in the circle instead of calling substring on an
        // empty string.
        holder.type.setText(event.isEmpty() ? " " : event.substring(0, 1));
        holder.title.setText(event);
        holder.tag.setText(list.get(position).getDescription());

        // Both strings must parse as longs; a non-numeric value throws NumberFormatException out
        // of getView.
        now = Long.parseLong(list.get(position).getExe_time());
        repeatTime = Long.parseLong(list.get(position).getPeriod());
        calendar.setTimeInMillis(now);
        if (repeatTime == 0) {
            // Single events show month, day, weekday name and time; the repeating patterns below
            // keep only the parts the period leaves meaningful.
            formatter = new SimpleDateFormat("MM-dd(E) HH点mm分");
            holder.time.setText("单次：" + formatter.format(calendar.getTime()));
        } else if (repeatTime / (60*60*24*1000) == 1) {
            formatter = new SimpleDateFormat("HH点mm分");
            holder.time.setText("每天：" + formatter.format(calendar.getTime()));
        } else if (repeatTime / (60*60*24*1000) == 7) {
            formatter = new SimpleDateFormat("(E) HH点mm分");
            holder.time.setText("每周：" + formatter.format(calendar.getTime()));
        } else if (repeatTime / (60*60*24*1000) == 14) {
            formatter = new SimpleDateFormat("(E) HH点mm分");
            holder.time.setText("每两周：" + formatter.format(calendar.getTime()));
        } else {
            formatter = new SimpleDateFormat("dd(日) HH点mm分");
            holder.time.setText("每月：" + formatter.format(calendar.getTime()));
        }
        return contentView;
    }
    class ViewHolder {
        TextView time;
        TextView title;
        TextView type;
        TextView tag;
    }
}
