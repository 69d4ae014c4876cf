/*
 * Lists one MonthView per calendar month, from the controller's start date to its end date
 * inclusive. getView works out each row's year and month from the start month plus the row index.
 * Only the row whose month matches selectedDay receives that day. When a MonthView reports a tap
 * through onSelectedDay, the adapter stores the day, tells the DatePickedCallback and refreshes
 * the list, so the mark moves to the new month.
 */
package com.zenritec.chatui.function.schedule2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Calendar;

/**
 * 一个日期选择的基本适配器。
 *
 */
public class DatePickerAdapter extends BaseAdapter implements MonthView.OnSelectDayListener {
    private Context context;

    private DatePickerController controller;
    private DatePickedCallback callback;
    private Calendar selectedDay;

    public DatePickerAdapter(Context context, DatePickerController controller, DatePickedCallback callback) {
        // Defaults the selection to the current date and time.
        this(context, controller, callback, Calendar.getInstance());
    }

    /**
     * @param context
     *        上下文
     * @param controller
     *        一个日期选择控制器
     * @param callback
     *        一个已选中的日期回调
     * @param selectedDay
     *        默认选择的日期
     */
    public DatePickerAdapter(Context context, DatePickerController controller, DatePickedCallback callback,
            Calendar selectedDay) {
        this.context = context;
        this.controller = controller;
        this.callback = callback;
        this.selectedDay = selectedDay;
    }

    public static interface DatePickedCallback {
        /**
         * 在选择了某个日期时调用。
         *
         * @param target
         *        选中的日期。
         */
        void onPickedDate(Calendar target);
    }

    @Override
    public int getCount() {
        Calendar endDate = controller.getEndDate();
        Calendar startDate = controller.getStartDate();

        // Months are counted as year*12+month. A start in January of year Y and an end in March of
        // Y+1 differ by 14, so getCount returns 15.
        int diffYear = endDate.get(Calendar.YEAR) * 12 + endDate.get(Calendar.MONTH);
        int diffMonth = startDate.get(Calendar.YEAR) * 12 + startDate.get(Calendar.MONTH);

        // 区分时间差
        return diffYear - diffMonth + 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // A fresh holder has no MonthView yet, so one is always created here, and the
            // MonthView itself becomes the row view.
            if (holder.month == null) {
                holder.month = new MonthView(context, null, controller);
                holder.month.setOnSelectedDayListener(this);
                convertView = holder.month;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Start month plus row index, split into year and month: start month 10 (November) with
        // position 3 gives 13, that is the start year + 1 and month 1 (February).
        int year = (controller.getStartDate().get(Calendar.MONTH) + position) / 12 + controller.getStartDate().get(Calendar.YEAR), month = (controller.getStartDate().get(
                Calendar.MONTH)+ position) % 12;

        int selectYear = selectedDay.get(Calendar.YEAR), selectMonth = selectedDay.get(Calendar.MONTH);
        // Only the selected month gets its day; every other row gets 0, which overwrites whatever
        // a recycled row held before.
        if(year == selectYear && month == selectMonth){
            holder.month.setSelectedDay(selectedDay.get(Calendar.DAY_OF_MONTH));
        }else {
            holder.month.setSelectedDay(0);
        }
        holder.month.setYearAndMonth(year,month);
        return convertView;
    }

    /**
     * 这种方法被称为一个日期选择。
     */
    @Override
    public void onSelectedDay(MonthView view, Calendar day) {
        selectedDay = day;

        // callback may be null; the selection still updates and the list still refreshes.
        if (callback != null) {
            callback.onPickedDate(day);
        }

        // Rebinding every row moves the selected day from the old month's row to the new one.
        notifyDataSetChanged();//刷新Adapter;
    }

    class ViewHolder {
        MonthView month;
    }
}
