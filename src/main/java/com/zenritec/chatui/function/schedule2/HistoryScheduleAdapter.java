/*
 * Feeds one MonthView2 per month to the history list, taking the month range and schedule data
 * from the DatePickerController2. Each month view reports taps back here. The tapped day becomes
 * selectedDay, is forwarded to DatePickedCallback, and triggers a redraw so that only the month
 * containing it shows the highlight.
 */
package com.zenritec.chatui.function.schedule2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Calendar;

public class HistoryScheduleAdapter extends BaseAdapter implements MonthView2.OnSelectDayListener{
    private Context context;
    private DatePickerController2 controller;
    /**
     * Defaults to now with the three-argument constructor; only its year, month and day are
     * compared.
     */
    private Calendar selectedDay;
    private DatePickedCallback callback;

    public interface DatePickedCallback{
        void onPickedDate(Calendar day);
    }

    public HistoryScheduleAdapter(Context context, DatePickerController2 controller,DatePickedCallback callback){
        this(context,controller,callback,Calendar.getInstance());
    }

    public HistoryScheduleAdapter(Context context, DatePickerController2 controller,DatePickedCallback callback, Calendar selectedDay){
        this.context = context;
        this.controller = controller;
        this.callback = callback;
        this.selectedDay = selectedDay;
    }

    @Override
    public int getCount() {
        Calendar endCalendar = controller.getEndDate();
        Calendar startCalendar = controller.getStartDate();
        // Months are counted as year*12+month so ranges crossing a year work, with both ends
        // inclusive: start in month 11 of year Y and end in month 0 of Y+1 gives
        // (Y*12+12)-(Y*12+11)+1 = 2.
        int endMonth = endCalendar.get(Calendar.YEAR)*12+endCalendar.get(Calendar.MONTH);
        int startMonth = startCalendar.get(Calendar.YEAR)*12+startCalendar.get(Calendar.MONTH);
        return endMonth-startMonth+1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A MonthView2 is created and wired to this listener only when nothing is recycled;
        // recycled views keep their listener.
        if (convertView==null){
            holder = new ViewHolder();
            holder.month = new MonthView2(context, null, controller);
            holder.month.setOnSelectedDayListener(this);
            convertView = holder.month;
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // Offsets the start month by position and carries overflow into the year: start month 10
        // with position 3 gives 13, so year plus one and month 1.
        int year = (position + controller.getStartDate().get(Calendar.MONTH)) / 12 + controller.getStartDate().get(Calendar.YEAR);
        int month = (position + controller.getStartDate().get(Calendar.MONTH))%12;
        int sYear = selectedDay.get(Calendar.YEAR);
        int sMonth = selectedDay.get(Calendar.MONTH);
        if (year==sYear && month==sMonth ){
            holder.month.setSelectedDay(selectedDay.get(Calendar.DAY_OF_MONTH));
        }else{
            // Months other than the selected one get 0 instead of a day number.
            holder.month.setSelectedDay(0);
        }
        holder.month.setYearAndMonth(year,month);
        return convertView;
    }

    class ViewHolder{
        MonthView2 month;
    }

    @Override
    public void onSelectedDay(MonthView2 monthView2, Calendar day) {
        selectedDay = day;
        if(callback != null)callback.onPickedDate(day);
        // Rebinds visible months so the highlight moves to the new day.
        notifyDataSetChanged();
    }
}
