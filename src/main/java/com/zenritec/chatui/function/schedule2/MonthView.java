/*
 * Draws one month as a calendar grid and turns taps on day cells into date callbacks. A
 * DatePickerController supplies the schedule list and the end date. setYearAndMonth picks the
 * month and computes the column of day 1; until it runs, the calendar holds the current date and
 * dayOffset is 0. onMeasure fixes the height, onSizeChanged derives the column width, and onDraw
 * paints the title, the weekday row and then each day with its event count. onTouchEvent maps a
 * lifted finger back to a day using the same grid arithmetic and reports it through
 * OnSelectDayListener.
 */
package com.zenritec.chatui.function.schedule2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenritec.chatui.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class MonthView extends View {

	private float headerHeight;//title的高度
	private float cellHalfHeight;//每个天的一半的高

	private float cellHalfWidth;//每个天的一半的宽
	private float weekLabelSize;//标题的高
	private float width;//控件的宽
	private float height;//控件的高
	private float titleSize;//title字体的大小
	private float daysSize;//day字体的大小
	private float countSize;//count字体的大小
	private Context context;
	private DatePickerController controller;//日期控制

	private int titleColor = Color.BLACK;//title字体的颜色
	private int weekLabelColor = Color.BLACK;//标题字体的颜色
	private int dayInvalidColor = Color.GRAY;//超过限制Day字体的颜色
	private int dayValidColor = 0xff444444;//day字体的颜色

	private int selectColor = 0xff00ff00;//选择的Day颜色
	
	private Paint titlePaint;//title画笔
	private Paint weekLabelPaint;//周标题画笔
	private Paint dayInvalidPaint;//无效day画笔
	private Paint dayValidPaint;//有效day画笔
	private Paint selectPaint;//选择的day画笔
	private Paint hasEventPaint;//有事件的day画笔
	private Paint linePaint;
	
	private String[] weekLabels;//周标题
	private Calendar calendar;//日历
	private int dayOffset;//第一天与周标题的偏移
	private int selectedDay;//当前选择的day


	float firstX = 0;
	public MonthView(Context context, AttributeSet attrs, DatePickerController controller) {
		super(context, attrs);
		initAttrs(context,attrs,controller);
	}
	
	private List<ScheduleInfo> list;//有事件的数组
	/**
	 * Reads the schedule list once from the controller and builds every Paint. Sizes are read from
	 * dimension resources only when attrs is null; with a non-null attrs they keep their default
	 * of 0.
	 */
	private void initAttrs(Context context, AttributeSet attrs, DatePickerController controller) {
		list = controller.getData();
		calendar = Calendar.getInstance();
		this.controller = controller;
		this.context = context;

		Resources res = context.getResources();
		if (attrs == null) {
			headerHeight = res.getDimension(R.dimen.headerHeight);
			cellHalfHeight = res.getDimension(R.dimen.cellHeight) / 2;
			titleSize = res.getDimensionPixelSize(R.dimen.titleSize);
			weekLabelSize = res.getDimensionPixelSize(R.dimen.labelSize);
			daysSize = res.getDimensionPixelSize(R.dimen.daySize);
			countSize = res.getDimensionPixelSize(R.dimen.countSize);
		}
		weekLabels = context.getResources().getStringArray(R.array.weekAbbLabels);

		titlePaint = new Paint();
		titlePaint.setAntiAlias(true);
		titlePaint.setColor(titleColor);
		titlePaint.setTextSize(titleSize);
		titlePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		titlePaint.setTextAlign(Paint.Align.CENTER);

		weekLabelPaint = new Paint();
		weekLabelPaint.setAntiAlias(true);
		weekLabelPaint.setColor(weekLabelColor);
		weekLabelPaint.setTextSize(weekLabelSize);
		weekLabelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		weekLabelPaint.setTextAlign(Paint.Align.CENTER);

		dayInvalidPaint = new Paint();
		dayInvalidPaint.setAntiAlias(true);
		dayInvalidPaint.setColor(dayInvalidColor);
		dayInvalidPaint.setTextSize(daysSize);
		dayInvalidPaint.setTextAlign(Paint.Align.CENTER);

		dayValidPaint = new Paint();
		dayValidPaint.setAntiAlias(true);
		dayValidPaint.setColor(dayValidColor);
		dayValidPaint.setTextSize(daysSize);
		dayValidPaint.setTextAlign(Paint.Align.CENTER);

		selectPaint = new Paint();
		selectPaint.setAntiAlias(true);
		selectPaint.setColor(selectColor);
		selectPaint.setStyle(Paint.Style.FILL);

		linePaint = new Paint();
		linePaint.setColor(selectColor);
		linePaint.setTextSize(titleSize);
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setLinearText(true);

		hasEventPaint = new Paint();
		hasEventPaint.setAntiAlias(true);
		hasEventPaint.setColor(weekLabelColor);
		hasEventPaint.setStyle(Paint.Style.FILL);
		hasEventPaint.setTextSize(countSize);

		Paint  paint = new Paint();

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		width = w;
		// Only the width is kept; each of the 7 columns is width / 7 wide, so a 700 px view gives
		// cellHalfWidth 50 and column centres at 50, 150, … 650.
		cellHalfWidth = width / 14f;
	}

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is forced to header + weekday row + 6 cell rows (cellHalfHeight * 12). That
		// covers the largest case: a 31-day month with dayOffset 6 fills 37 cells, which is 6
		// rows. The value is also stored in height, which onTouchEvent uses as the lower bound.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)(height = (int) (headerHeight + weekLabelSize + cellHalfHeight * 12)),MeasureSpec.EXACTLY));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//画标题
		drawTitle(canvas);
		//画标题day
		drawWeekLabel(canvas);
		//画day
		drawDays(canvas);
	}

	private boolean clicking;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A day is reported only on ACTION_UP after an ACTION_DOWN has set clicking; any other
		// action, such as a cancel, clears the flag so that the following UP is ignored.
		switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            clicking = true;
            return true;
        case MotionEvent.ACTION_MOVE:
            return true;
        case MotionEvent.ACTION_UP:
            if (!clicking) return true;
            float x = event.getX();
            float y = event.getY();
            // Taps on the title, on the weekday row or beyond the edges fall through to View's
            // default handling.
            if (x <= 0 || x >= width || y <= headerHeight + weekLabelSize || y >= height)
            	return super.onTouchEvent(event);
            // Inverts the drawing layout: column from x, row from y below the weekday row, then
            // day = row*7 + column - dayOffset + 1. With dayOffset 3, row 0 column 3 gives day 1
            // and row 1 column 0 gives day 5. Leading blank cells yield a day below 1 and are
            // rejected next.
            int xPosition = (int) (x / (cellHalfWidth * 2));
            int yPosition = (int) ((y - headerHeight - weekLabelSize) / (cellHalfHeight * 2));
            int day = yPosition * 7 + xPosition - dayOffset + 1;
            if (day < 1 || day > calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
            	return super.onTouchEvent(event);
            // Days after the controller's end date are drawn gray and cannot be selected.
            if (outOfRange(day))
            	return super.onTouchEvent(event);
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			//选择Day成功的监听
			if (null != listener) {
				// The month stays zero-based as Calendar stores it, so the listener gets a
				// calendar at local midnight of the tapped day.
				listener.onSelectedDay(this, new GregorianCalendar(year, month, day));
			}
			return true;
		default:
			clicking = false;
			return true;
		}
	}
	
	/**
	 * 设置年、月
	 * @param year
	 * @param month
	 */
	public void setYearAndMonth(int year, int month) {
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		// Day 1 is forced so that DAY_OF_WEEK describes the first of the month; month is
		// zero-based, as in Calendar. Sunday gives dayOffset 0 and Saturday 6, the column where
		// day 1 is drawn.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		dayOffset = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		invalidate();//重绘
	}

	/**
	 * 设置选择的day
	 * @param day
	 */
	public void setSelectedDay(int day) {
		// Only stores the number and requests no redraw; the highlight is matched by day number
		// alone, so it applies to whatever month is shown at the next draw.
		selectedDay = day;
	}

	//画标题
	private void drawTitle(Canvas canvas) {
		float x = width / 2f;
		// The baseline is half of headerHeight + titleSize; e.g. headerHeight 100 and titleSize 40
		// put it at 70. month_title is formatted with the year and the one-based month.
		float y = (headerHeight + titleSize) / 2f;
		canvas.drawText(context.getString(R.string.month_title, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1), x, y, titlePaint);
	}

	//画标题day
	private void drawWeekLabel(Canvas canvas) {
		float y = headerHeight + weekLabelSize / 2f;
		for (int i = 0; i < 7; i++) {
			// Column i is centred at (2i + 1) * cellHalfWidth; weekLabels needs at least 7
			// entries, the first for column 0 (Sunday).
			float x = (i * 2 + 1) * cellHalfWidth;
			canvas.drawText(weekLabels[i],x ,y, weekLabelPaint);
		}
	}

	//画day
	private void drawDays(Canvas canvas) {

		boolean flag = false;

		float y = headerHeight + weekLabelSize;
		int columnIndex = 0;
		int rowIndex = 0;
		// Day 1 starts at column dayOffset; after each seventh column the column wraps to 0 and
		// the row advances.
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		columnIndex = dayOffset;
		for (int i = 0; i < days; i++) {
			int dayOfMonth = i + 1;
			String day = String.valueOf(dayOfMonth);
			float x = (columnIndex * 2 + 1) * cellHalfWidth;

			Rect rect = new Rect();
			dayValidPaint.getTextBounds(day, 0, day.length(), rect);
            // This is the vertical centre of the cell row; adding half the measured text height
            // lowers the baseline so the digits appear centred.
            float cellHalfHeightTmp = y+cellHalfHeight * (rowIndex * 2 + 1);
            float yTmp = cellHalfHeightTmp + rect.height() / 2;

			// The selection circle is centred on the cell, with a radius of a quarter of the cell
			// height.
			if (selectedDay == dayOfMonth) {
                //选择的Day
				canvas.drawCircle(x, cellHalfHeightTmp, cellHalfHeight / 2, selectPaint);
			}
				if ( i == 0){
					if (dayOffset != 0){
						canvas.drawLine(x-cellHalfHeight/2, yTmp + cellHalfHeight, x + cellHalfHeight/2, yTmp + cellHalfHeight, linePaint);
						firstX = ( x + cellHalfHeight/2);
					}
				}else {
					float otherX = dayOffset + cellHalfHeight/2;
					if (dayOffset + cellHalfHeight/2 <= firstX && !flag){
						otherX = firstX;
					}
					canvas.drawLine(x + cellHalfHeight/2, yTmp + cellHalfHeight, otherX, yTmp + cellHalfHeight, linePaint);
				}


			// Counts schedule entries that fall on this day. doTime is an epoch-millisecond string
			// whose part after '.' is dropped; a non-numeric doTime or period makes parseLong
			// throw NumberFormatException out of onDraw.
			int sum = 0;
			for (int j = 0; j < list.size(); j++) {
			    String doTimeStr = list.get(j).getDoTime();
                if (doTimeStr.contains(".")){
                    int index = doTimeStr.indexOf(".");
                    doTimeStr = doTimeStr.substring(0,index);
                }

				long doTime = Long.parseLong(doTimeStr);
				long period = Long.parseLong(list.get(j).getPeriod());
				// With period 0, an entry counts only when doTime lies in [local midnight of this
				// day, +24 h), as checked by isToday.
				if (period == 0) {
					if (isToday(doTime, dayOfMonth )) {
						sum++;
					}
				} else if (period == 86400000L) {
					sum++;
				} else if (period == 604800000L) {
					if (isToday(doTime, dayOfMonth)){
						sum++;
					} else if (isOutgoing(doTime,dayOfMonth)){
						double ii =(double) ((getTime(dayOfMonth) - doTime)) / 86400000;
						int days1 = (int) Math.ceil(ii);
						if (days1 % 7 == 0) {
							sum++;
						}
					}
				} else if (period == 1209600000L) {
					if (isToday(doTime, dayOfMonth)){
						sum++;
					} else if (isOutgoing(doTime,dayOfMonth)){
						double ii =(double) ((getTime(dayOfMonth) - doTime)) / 86400000;
						int days1 = (int) Math.ceil(ii);
						if (days1 % 14 == 0) {
							sum++;
						}else {
							System.out.println(11);
						}
					}
				} else if (period == -1702967296L) {
					// 每月重复：按事件所在的日号匹配
					Calendar currentEvent = Calendar.getInstance();
					// The day of month is taken from doTime in the default time zone and compared
					// without regard to month, year or whether doTime is earlier.
					currentEvent.setTimeInMillis(doTime);
					int theDayOfTheMonth = currentEvent.get(Calendar.DAY_OF_MONTH);

					if (dayOfMonth == theDayOfTheMonth) {
						sum++;
					}
				}

			}
			// The count is drawn only for in-range days, shifted left by daysSize - countSize and
			// placed cellHalfHeight / 1.5 below the cell centre.
			if (sum > 0 && !outOfRange(dayOfMonth)) {
				canvas.drawText("" + sum, x - (daysSize - countSize), (float) (cellHalfHeightTmp + (cellHalfHeight  / 1.5)),hasEventPaint);
			}


				if (outOfRange(dayOfMonth)) {
					//超出范围的Day
					canvas.drawText(day, x, yTmp, dayInvalidPaint);
				} else {
					//有效范内的Day
					canvas.drawText(day, x, yTmp, dayValidPaint);
				}
			columnIndex++;
			if (columnIndex == 7) {
				columnIndex = 0;
				rowIndex++;
				flag = true;
			}
		}
	}

	/**
	 * 是否超出范围
	 * @param day
	 * @return
	 */
	private boolean outOfRange(int day) {
		// Uses local midnight of the day in the displayed month. A day is out of range only when
		// that instant is after the controller's end date; there is no lower bound.
		Calendar temp = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), day);
		if (temp.after(controller.getEndDate())) {
			return true;
		}
		return false;
	}

	/**
	 * True when time lies in the half-open 24-hour window starting at local midnight of day d in
	 * the displayed month; exactly 24 h later belongs to the next day.
	 */
	private boolean isToday(long time, int d) {
		//calendar的月与getMonth差1
		Calendar currentC = new GregorianCalendar(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), d);
		long currentTime = currentC.getTimeInMillis();

		return (time - currentTime >= 0 && time - currentTime < 24 * 60 * 60 * 1000);

	}

	/**
	 * True when time is within 24 hours after midnight of day d (end inclusive) or at least 24
	 * hours before it; times less than 24 hours before that midnight give false.
	 */
	private boolean isOutgoing(long time, int d) {
		//calendar的月与getMonth差1
		Calendar currentC = new GregorianCalendar(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), d);
		long currentTime = currentC.getTimeInMillis();

		if (time - currentTime >= 0 && time - currentTime <= 24 * 60 * 60 * 1000 ){
			return true;
		}else if (currentTime - time >= 24 * 60 * 60 * 1000 ){
			return true;
		}
		return false;
	}

	/**
	 * Local midnight of day d in the displayed month, in epoch milliseconds, used as the reference
	 * for repeat gaps.
	 */
	private long getTime(int d) {
		Calendar currentC = new GregorianCalendar(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), d);
		long currentTime = currentC.getTimeInMillis();
		return currentTime;
	}
	
	//Day被选择监听器
	public interface OnSelectDayListener {
		/**
		 * Receives this view and a new GregorianCalendar at local midnight of the tapped day.
		 */
		void onSelectedDay(MonthView view, Calendar calendar);
	}

	private OnSelectDayListener listener;

	/**
	 * Only one listener is held: setting it again replaces the previous one, and null turns the
	 * callback off.
	 */
	public void setOnSelectedDayListener(OnSelectDayListener listener) {
		this.listener = listener;
	}
}
