/*
 * Draws the same month grid as MonthView, fed by a DatePickerController2 whose list holds
 * HistorySchedule entries. A day's count is the number of entries whose exe_time falls within that
 * day. Days before the controller's start date or after its end date are grayed and cannot be
 * tapped. Measuring, sizing, drawing order, the need to call setYearAndMonth first and the
 * tap-to-day arithmetic follow MonthView.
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

public class MonthView2 extends View {

	private float headerHeight;
	private float cellHalfHeight;

	private float cellHalfWidth;
	private float weekLabelSize;
	private float width;
	private float height;
	private float titleSize;
	private float daysSize;
	private float countSize;
	private Context context;
	private DatePickerController2 controller;

	private int titleColor = Color.BLACK;
	private int weekLabelColor = Color.BLACK;
	private int dayInvalidColor = Color.GRAY;
	private int dayValidColor = 0xff444444;

	private int selectColor = 0xff00ff00;
	
	private Paint titlePaint;
	private Paint weekLabelPaint;
	private Paint dayInvalidPaint;
	private Paint dayValidPaint;
	private Paint selectPaint;
	private Paint hasEventPaint;
	private Paint linePaint;
	
	private String[] weekLabels;
	private Calendar calendar;
	private int dayOffset;
	private int selectedDay;


	float firstX = 0;
	public MonthView2(Context context, AttributeSet attrs, DatePickerController2 controller) {
		super(context, attrs);
		initAttrs(context,attrs,controller);
	}
	
	private List<HistorySchedule> list;
	/**
	 * The schedule list is read once here; sizes come from dimension resources only when attrs is
	 * null, otherwise they stay 0.
	 */
	private void initAttrs(Context context, AttributeSet attrs, DatePickerController2 controller) {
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
		// Seven equal columns: cellHalfWidth is width / 14, so column c is centred at (2c + 1) *
		// cellHalfWidth.
		cellHalfWidth = width / 14f;
	}

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Fixed height of header, weekday row and six cell rows, enough for 37 cells when a 31-day
		// month starts in column 6. It is also stored in height for the touch bounds check.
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
		switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            clicking = true;
            return true;
        case MotionEvent.ACTION_MOVE:
            return true;
        case MotionEvent.ACTION_UP:
            // A day is selected only by an UP that follows a DOWN with no other action in between,
            // since any other action clears clicking.
            if (!clicking) return true;
            float x = event.getX();
            float y = event.getY();
            if (x <= 0 || x >= width || y <= headerHeight + weekLabelSize || y >= height)
            	return super.onTouchEvent(event);
            // day = row*7 + column - dayOffset + 1; e.g. dayOffset 5, row 0, column 6 gives day 2.
            int xPosition = (int) (x / (cellHalfWidth * 2));
            int yPosition = (int) ((y - headerHeight - weekLabelSize) / (cellHalfHeight * 2));
            int day = yPosition * 7 + xPosition - dayOffset + 1;
            if (day < 1 || day > calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
            	return super.onTouchEvent(event);
            if (outOfRange(day))
            	return super.onTouchEvent(event);
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			//选择Day成功的监听
			if (null != listener) {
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
		// Day 1 makes DAY_OF_WEEK that of the first of the month; subtracting 1 gives its column,
		// 0 for Sunday.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		dayOffset = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		invalidate();//重绘
	}

	/**
	 * 设置选择的day
	 * @param day
	 */
	public void setSelectedDay(int day) {
		// No redraw is requested here; the stored number is compared with each day number at the
		// next draw.
		selectedDay = day;
	}

	private void drawTitle(Canvas canvas) {
		float x = width / 2f;
		// Baseline at half of headerHeight + titleSize; the title shows the year and the one-based
		// month.
		float y = (headerHeight + titleSize) / 2f;
		canvas.drawText(context.getString(R.string.month_title, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1), x, y, titlePaint);
	}

	private void drawWeekLabel(Canvas canvas) {
		float y = headerHeight + weekLabelSize / 2f;
		for (int i = 0; i < 7; i++) {
			float x = (i * 2 + 1) * cellHalfWidth;
			canvas.drawText(weekLabels[i],x ,y, weekLabelPaint);
		}
	}

	private void drawDays(Canvas canvas) {

		boolean flag = false;

		float y = headerHeight + weekLabelSize;
		int columnIndex = 0;
		int rowIndex = 0;
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Day 1 is placed in column dayOffset; after column 6 the row advances.
		columnIndex = dayOffset;
		for (int i = 0; i < days; i++) {
			int dayOfMonth = i + 1;
			String day = String.valueOf(dayOfMonth);
			float x = (columnIndex * 2 + 1) * cellHalfWidth;

			Rect rect = new Rect();
			dayValidPaint.getTextBounds(day, 0, day.length(), rect);
            float cellHalfHeightTmp = y+cellHalfHeight * (rowIndex * 2 + 1);
            // Cell centre plus half the text height gives a baseline that centres the digits.
            float yTmp = cellHalfHeightTmp + rect.height() / 2;

			if (selectedDay == dayOfMonth) {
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


			// Counts entries whose exe_time, parsed as epoch milliseconds, lies in this day's
			// local 24-hour window; no repeat rule applies. A non-numeric exe_time makes parseLong
			// throw NumberFormatException out of onDraw.
			int sum = 0;
			for (int j = 0; j < list.size(); j++) {
                long exe_time = Long.parseLong(list.get(j).getExe_time()); // 提醒时间
                if (isToday(exe_time,dayOfMonth)){
                    sum ++;
                }
			}
			// Drawn only for in-range days, left of the day number by daysSize - countSize.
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
		// Cloning the start date keeps its time of day and time zone and overwrites only year,
		// month and day, so the start date's own day is never before it. E.g. a start at 14:00 on
		// the 10th keeps the 10th in range and makes the 9th out.
		Calendar temp = (Calendar) controller.getStartDate().clone();
		temp.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), day);
		if (temp.before(controller.getStartDate()))
			return true;
		if (temp.after(controller.getEndDate()))
			return true;
		return false;
	}

	private boolean isToday(long time, int d) {
		Calendar currentC = new GregorianCalendar(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), d);
		long currentTime = currentC.getTimeInMillis();

		// Half-open window [midnight of day d, +24 h) in the default time zone.
		return (time - currentTime >= 0 && time - currentTime < 24 * 60 * 60 * 1000);

	}

	
	//Day被选择监听器
	public interface OnSelectDayListener {
		/**
		 * Receives this view and a new GregorianCalendar at local midnight of the tapped day.
		 */
		void onSelectedDay(MonthView2 view, Calendar calendar);
	}

	private OnSelectDayListener listener;

	/**
	 * A single listener is held; a later call replaces it, and null turns the callback off.
	 */
	public void setOnSelectedDayListener(OnSelectDayListener listener) {
		this.listener = listener;
	}
}
