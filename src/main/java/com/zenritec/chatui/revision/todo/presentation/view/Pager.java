/*
 * Shows a week strip that can be swiped in both directions, one page per week with seven day
 * cells, and tracks which day was tapped. The adapter turns each page position into a week offset
 * from today by subtracting initializedPostion, so the starting page is the current week. Pages
 * are built in instantiateItem, stored in tvs by position while attached, and dropped in
 * destroyItem. onPageSelected finds the page in tvs to redraw it. A tap writes selectedDate and
 * redraws its own page, and a page change writes firstDate.
 */
package com.zenritec.chatui.revision.todo.presentation.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenritec.chatui.R;
import com.zenritec.chatui.view.calendarview.DayUtil;
import com.zenritec.chatui.view.calendarview.model.CalendarDate;
import com.zenritec.chatui.view.calendarview.model.Week;

public class Pager extends RelativeLayout {
    /**
     * Position that stands for the current week, because the week offset is position -
     * initializedPostion. The value is 2^30, and getCount() returns Integer.MAX_VALUE, so
     * 1073741824 earlier and 1073741822 later positions are available. Example: position
     * 1073741825 gives offset +1, the next week, and 1073741822 gives offset -2.
     */
    private int initializedPostion = 1073741824;
    /**
     * Page views keyed by adapter position. Entries are added in instantiateItem and removed in
     * destroyItem, so the array holds only attached pages, and get returns null for any other
     * position.
     */
    private SparseArray<View> tvs = new SparseArray<>();
    /**
     * The day last tapped, starting as today. Each cell decides its selected state by comparing
     * its own date with this value using equals. While the value is null, no cell is selected.
     */
    private MutableLiveData<CalendarDate> selectedDate = new MutableLiveData<>();
    /**
     * Written only in onPageSelected, with entry 0 of calendarDates for the week whose page became
     * current.
     */
    private MutableLiveData<CalendarDate> firstDate = new MutableLiveData<>();


    /**
     * Each constructor chains down to the three-argument one, so initViewPager runs once per
     * instance whichever constructor is used.
     */
    public Pager(Context context) {
        this(context, null);
    }

    public Pager(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Pager(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViewPager();
    }

    private void initViewPager() {
        // Set before any page exists so that initView marks today's cell as selected on the first
        // render. LiveData.setValue must be called from the main thread.
        selectedDate.setValue(DayUtil.getCurrentDate());
        // The ViewPager is created in code with this view's context, so it takes no id or
        // attributes from XML.
        final ViewPager pager = new ViewPager(getContext());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Allows positions 0 through 2147483646. Because paging starts at
                // initializedPostion, the user can swipe a very long way in either direction.
                return Integer.MAX_VALUE;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                // instantiateItem returns the page View itself as its key, so an identity
                // comparison is enough.
                return view == o;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                // Finds this position's week: today is shifted by (position - initializedPostion)
                // weeks, and element 0 of the c_GetDatesInCurrentWeek result is taken. Indices 0
                // to 6 of calendarDates map to tv_first through tv_seventh. onPageSelected
                // recomputes the week with the same expression, so the two must stay identical.
                final Week week = DayUtil.c_GetDatesInCurrentWeek(DayUtil.getDateByWeekOffset(DayUtil.getCurrentDate(), position - initializedPostion))[0];
                // Inflated with attachToRoot false because the page is added to the container
                // explicitly below, as ViewPager expects from instantiateItem.
                final View view = LayoutInflater.from(getContext()).inflate(R.layout.page_weekdays, container, false);
                // One listener per page. It closes over this page's view and week, so a tap
                // resolves its date from the cell id alone.
                View.OnClickListener onClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Maps the tapped cell's id to the index used when the cells were drawn.
                        // An id not listed leaves selectedDate unchanged, but the redraw below
                        // still runs.
                        switch (v.getId()) {
                            case R.id.tv_first:
                                selectedDate.setValue(week.calendarDates[0]);
                                break;
                            case R.id.tv_second:
                                selectedDate.setValue(week.calendarDates[1]);
                                break;
                            case R.id.tv_third:
                                selectedDate.setValue(week.calendarDates[2]);
                                break;
                            case R.id.tv_fourth:
                                selectedDate.setValue(week.calendarDates[3]);
                                break;
                            case R.id.tv_fifth:
                                selectedDate.setValue(week.calendarDates[4]);
                                break;
                            case R.id.tv_sixth:
                                selectedDate.setValue(week.calendarDates[5]);
                                break;
                            case R.id.tv_seventh:
                                selectedDate.setValue(week.calendarDates[6]);
                                break;

                        }
                        // Redraws only this page, so the tapped cell becomes selected and the
                        // page's previous selection clears. Other attached pages pick up the new
                        // value when onPageSelected or initView draws them.
                        refreshView(view, week);
                    }
                };

                // Cells get their text, state and listener before the page is added to the
                // container.
                initView(view, week, onClickListener);
                container.addView(view);

                // Stored under its adapter position so that onPageSelected can find it. If the
                // same position is instantiated again, the entry is replaced.
                tvs.put(position, view);

                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // object is the View returned by instantiateItem, so this cast holds.
                container.removeView((View) object);

                // Removing the entry keeps tvs limited to attached pages. A later onPageSelected
                // for this position then gets null and skips the redraw.
                tvs.remove(position);
            }

            // Sets each cell of one page from week and selectedDate: white and green colours
            // through setTextColorAndBg, the day number as text, and the selected state. Example:
            // if selectedDate equals week.calendarDates[3], only tv_fourth is selected and the
            // other six are cleared.
            private void refreshView(View view, Week week) {
                // Each index from 0 to 6 matches exactly one case, so the default branch is never
                // reached. Index i always pairs with calendarDates[i].
                for (int i = 0; i < 7; i++) {
                    switch (i) {
                        case 0:
                            RoundTextView tv_first = view.findViewById(R.id.tv_first);
                            tv_first.setTextColorAndBg(Color.WHITE, Color.GREEN);
                            tv_first.setText(String.valueOf(week.calendarDates[0].day));
                            // The null check has to come first because equals is called on the
                            // value held in selectedDate.
                            if ((selectedDate.getValue() != null) && selectedDate.getValue().equals(week.calendarDates[0])) {
                                tv_first.setSelected(true);
                            } else {
                                tv_first.setSelected(false);
                            }
                            break;

                        case 1:
                            RoundTextView tv_second = view.findViewById(R.id.tv_second);
                            tv_second.setTextColorAndBg(Color.WHITE, Color.GREEN);
                            tv_second.setText(String.valueOf(week.calendarDates[1].day));
                            if ((selectedDate.getValue() != null) && selectedDate.getValue().equals(week.calendarDates[1])) {
                                tv_second.setSelected(true);
                            } else {
                                tv_second.setSelected(false);
                            }
                            break;

                        case 2:
                            RoundTextView tv_third = view.findViewById(R.id.tv_third);
                            tv_third.setTextColorAndBg(Color.WHITE, Color.GREEN);
                            tv_third.setText(String.valueOf(week.calendarDates[2].day));
                            if ((selectedDate.getValue() != null) && selectedDate.getValue().equals(week.calendarDates[2])) {
                                tv_third.setSelected(true);
                            } else {
                                tv_third.setSelected(false);
                            }
                            break;

                        case 3:
                            RoundTextView tv_fourth = view.findViewById(R.id.tv_fourth);
                            tv_fourth.setTextColorAndBg(Color.WHITE, Color.GREEN);
                            tv_fourth.setText(String.valueOf(week.calendarDates[3].day));
                            if ((selectedDate.getValue() != null) && selectedDate.getValue().equals(week.calendarDates[3])) {
                                tv_fourth.setSelected(true);
                            } else {
                                tv_fourth.setSelected(false);
                            }
                            break;

                        case 4:
                            RoundTextView tv_fifth = view.findViewById(R.id.tv_fifth);
                            tv_fifth.setTextColorAndBg(Color.WHITE, Color.GREEN);
                            tv_fifth.setText(String.valueOf(week.calendarDates[4].day));
                            if ((selectedDate.getValue() != null) && selectedDate.getValue().equals(week.calendarDates[4])) {
                                tv_fifth.setSelected(true);
                            } else {
                                tv_fifth.setSelected(false);
                            }
                            break;

                        case 5:
                            RoundTextView tv_sixth = view.findViewById(R.id.tv_sixth);
                            tv_sixth.setTextColorAndBg(Color.WHITE, Color.GREEN);
                            tv_sixth.setText(String.valueOf(week.calendarDates[5].day));
                            if ((selectedDate.getValue() != null) && selectedDate.getValue().equals(week.calendarDates[5])) {
                                tv_sixth.setSelected(true);
                            } else {
                                tv_sixth.setSelected(false);
                            }
                            break;

                        case 6:
                            RoundTextView tv_seventh = view.findViewById(R.id.tv_seventh);
                            tv_seventh.setTextColorAndBg(Color.WHITE, Color.GREEN);
                            tv_seventh.setText(String.valueOf(week.calendarDates[6].day));
                            if ((selectedDate.getValue() != null) && selectedDate.getValue().equals(week.calendarDates[6])) {
                                tv_seventh.setSelected(true);
                            } else {
                                tv_seventh.setSelected(false);
                            }
                            break;

                        default:
                            break;
                    }
                }
            }

            // Draws the cells the same way as refreshView and also attaches the page's click
            // listener to each of the seven cells. It runs once per page, from instantiateItem.
            private void initView(View view, Week week, View.OnClickListener onClickListener) {
                for (int i = 0; i < 7; i++) {
                    switch (i) {
                        case 0:
                            RoundTextView tv_first = view.findViewById(R.id.tv_first);
                            tv_first.setTextColorAndBg(Color.WHITE, Color.GREEN);
                            tv_first.setText(String.valueOf(week.calendarDates[0].day));
                            // Today's cell is selected on the first render because initViewPager
                            // stored today in selectedDate before any page was built.
                            if ((selectedDate.getValue() != null) && selectedDate.getValue().equals(week.calendarDates[0])) {
                                tv_first.setSelected(true);
                            } else {
                                tv_first.setSelected(false);
                            }
                            tv_first.setOnClickListener(onClickListener);
                            break;

                        case 1:
                            RoundTextView tv_second = view.findViewById(R.id.tv_second);
                            tv_second.setTextColorAndBg(Color.WHITE, Color.GREEN);
                            tv_second.setText(String.valueOf(week.calendarDates[1].day));
                            if ((selectedDate.getValue() != null) && selectedDate.getValue().equals(week.calendarDates[1])) {
                                tv_second.setSelected(true);
                            } else {
                                tv_second.setSelected(false);
                            }
                            tv_second.setOnClickListener(onClickListener);
                            break;

                        case 2:
                            RoundTextView tv_third = view.findViewById(R.id.tv_third);
                            tv_third.setTextColorAndBg(Color.WHITE, Color.GREEN);
                            tv_third.setText(String.valueOf(week.calendarDates[2].day));
                            if ((selectedDate.getValue() != null) && selectedDate.getValue().equals(week.calendarDates[2])) {
                                tv_third.setSelected(true);
                            } else {
                                tv_third.setSelected(false);
                            }
                            tv_third.setOnClickListener(onClickListener);
                            break;

                        case 3:
                            RoundTextView tv_fourth = view.findViewById(R.id.tv_fourth);
                            tv_fourth.setTextColorAndBg(Color.WHITE, Color.GREEN);
                            tv_fourth.setText(String.valueOf(week.calendarDates[3].day));
                            if ((selectedDate.getValue() != null) && selectedDate.getValue().equals(week.calendarDates[3])) {
                                tv_fourth.setSelected(true);
                            } else {
                                tv_fourth.setSelected(false);
                            }
                            tv_fourth.setOnClickListener(onClickListener);
                            break;

                        case 4:
                            RoundTextView tv_fifth = view.findViewById(R.id.tv_fifth);
                            tv_fifth.setTextColorAndBg(Color.WHITE, Color.GREEN);
                            tv_fifth.setText(String.valueOf(week.calendarDates[4].day));
                            if ((selectedDate.getValue() != null) && selectedDate.getValue().equals(week.calendarDates[4])) {
                                tv_fifth.setSelected(true);
                            } else {
                                tv_fifth.setSelected(false);
                            }
                            tv_fifth.setOnClickListener(onClickListener);
                            break;

                        case 5:
                            RoundTextView tv_sixth = view.findViewById(R.id.tv_sixth);
                            tv_sixth.setTextColorAndBg(Color.WHITE, Color.GREEN);
                            tv_sixth.setText(String.valueOf(week.calendarDates[5].day));
                            if ((selectedDate.getValue() != null) && selectedDate.getValue().equals(week.calendarDates[5])) {
                                tv_sixth.setSelected(true);
                            } else {
                                tv_sixth.setSelected(false);
                            }
                            tv_sixth.setOnClickListener(onClickListener);
                            break;

                        case 6:
                            RoundTextView tv_seventh = view.findViewById(R.id.tv_seventh);
                            tv_seventh.setTextColorAndBg(Color.WHITE, Color.GREEN);
                            tv_seventh.setText(String.valueOf(week.calendarDates[6].day));
                            if ((selectedDate.getValue() != null) && selectedDate.getValue().equals(week.calendarDates[6])) {
                                tv_seventh.setSelected(true);
                            } else {
                                tv_seventh.setSelected(false);
                            }
                            tv_seventh.setOnClickListener(onClickListener);
                            break;

                        default:
                            break;
                    }
                }
            }
        });
        // Keeps one page attached on each side of the current page, so tvs normally holds the
        // current week and its two neighbours.
        pager.setOffscreenPageLimit(1);
        // Only onPageSelected does any work; the two scroll callbacks are empty.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reads the page from tvs, which holds only attached pages.
                View view = tvs.get(position);
                // Rebuilds the week from the position with the same formula as instantiateItem
                // instead of reading it from the page. This lets firstDate be set even when view
                // is null.
                Week week = DayUtil.c_GetDatesInCurrentWeek(DayUtil.getDateByWeekOffset(DayUtil.getCurrentDate(), position - initializedPostion))[0];
                // Null when the page is not built yet. In that case the redraw is skipped and
                // only firstDate is updated.
                if (view != null) {
                    // Redraws the seven cells the same way refreshView does. refreshView is a
                    // member of the anonymous adapter class and cannot be called from this
                    // listener.
                    for (int i = 0; i < 7; i++) {
                        switch (i) {
                            case 0:
                                RoundTextView tv_first = view.findViewById(R.id.tv_first);
                                tv_first.setTextColorAndBg(Color.WHITE, Color.GREEN);
                                tv_first.setText(String.valueOf(week.calendarDates[0].day));
                                // The selection is re-checked against the current selectedDate, so
                                // a tap made on another page is reflected here.
                                if ((selectedDate.getValue() != null) && selectedDate.getValue().equals(week.calendarDates[0])) {
                                    tv_first.setSelected(true);
                                } else {
                                    tv_first.setSelected(false);
                                }
                                break;

                            case 1:
                                RoundTextView tv_second = view.findViewById(R.id.tv_second);
                                tv_second.setTextColorAndBg(Color.WHITE, Color.GREEN);
                                tv_second.setText(String.valueOf(week.calendarDates[1].day));
                                if ((selectedDate.getValue() != null) && selectedDate.getValue().equals(week.calendarDates[1])) {
                                    tv_second.setSelected(true);
                                } else {
                                    tv_second.setSelected(false);
                                }
                                break;

                            case 2:
                                RoundTextView tv_third = view.findViewById(R.id.tv_third);
                                tv_third.setTextColorAndBg(Color.WHITE, Color.GREEN);
                                tv_third.setText(String.valueOf(week.calendarDates[2].day));
                                if ((selectedDate.getValue() != null) && selectedDate.getValue().equals(week.calendarDates[2])) {
                                    tv_third.setSelected(true);
                                } else {
                                    tv_third.setSelected(false);
                                }
                                break;

                            case 3:
                                RoundTextView tv_fourth = view.findViewById(R.id.tv_fourth);
                                tv_fourth.setTextColorAndBg(Color.WHITE, Color.GREEN);
                                tv_fourth.setText(String.valueOf(week.calendarDates[3].day));
                                if ((selectedDate.getValue() != null) && selectedDate.getValue().equals(week.calendarDates[3])) {
                                    tv_fourth.setSelected(true);
                                } else {
                                    tv_fourth.setSelected(false);
                                }
                                break;

                            case 4:
                                RoundTextView tv_fifth = view.findViewById(R.id.tv_fifth);
                                tv_fifth.setTextColorAndBg(Color.WHITE, Color.GREEN);
                                tv_fifth.setText(String.valueOf(week.calendarDates[4].day));
                                if ((selectedDate.getValue() != null) && selectedDate.getValue().equals(week.calendarDates[4])) {
                                    tv_fifth.setSelected(true);
                                } else {
                                    tv_fifth.setSelected(false);
                                }
                                break;

                            case 5:
                                RoundTextView tv_sixth = view.findViewById(R.id.tv_sixth);
                                tv_sixth.setTextColorAndBg(Color.WHITE, Color.GREEN);
                                tv_sixth.setText(String.valueOf(week.calendarDates[5].day));
                                if ((selectedDate.getValue() != null) && selectedDate.getValue().equals(week.calendarDates[5])) {
                                    tv_sixth.setSelected(true);
                                } else {
                                    tv_sixth.setSelected(false);
                                }
                                break;

                            case 6:
                                RoundTextView tv_seventh = view.findViewById(R.id.tv_seventh);
                                tv_seventh.setTextColorAndBg(Color.WHITE, Color.GREEN);
                                tv_seventh.setText(String.valueOf(week.calendarDates[6].day));
                                if ((selectedDate.getValue() != null) && selectedDate.getValue().equals(week.calendarDates[6])) {
                                    tv_seventh.setSelected(true);
                                } else {
                                    tv_seventh.setSelected(false);
                                }
                                break;

                            default:
                                break;
                        }
                    }
                }
                // Holds index 0 of the visible week.
                firstDate.setValue(week.calendarDates[0]);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Starts at offset 0, the current week. The page-change listener is already registered at
        // this point.
        pager.setCurrentItem(initializedPostion);
        // Adds the pager to this layout without explicit layout parameters.
        this.addView(pager);
    }
}
