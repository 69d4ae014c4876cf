/*
 * Shows a bottom popup where the user marks which weekdays a timetable entry applies to, or
 * chooses to follow the default rule, and reports the result on confirm. display turns the entry's
 * week string into one WeekDayRule per character, gives that list to the inner adapter and syncs
 * the checkbox. The checkbox listener switches the adapter between editable and locked rows. Row
 * taps flip the rule strings inside those shared WeekDayRule objects, and onClick joins them back
 * into a code string and reports it with the checkbox state. Confirming does not close the popup:
 * dismiss does, and closing also unchecks the box.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.views.popWindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities.TimeTableEntity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.views.EditWeekdayRuleActivity;

import java.util.ArrayList;
import java.util.List;

public class WeekDayRuleWindow implements View.OnClickListener {
    private Context mContext;
    private PopupWindow pw_weekdayRulePicker;
    private ListView lv_weekDays;
    private CheckBox cb_sholudFollowDefaultRule;
    private TextView tv_confirm;
    private List<EditWeekdayRuleActivity.WeekDayRule> weekDayRules;
    private WeekDayRuleAdapter weekDayRuleAdapter;
    private TimeTableEntity timeTableEntity;
    /**
     * Labels run Sunday to Saturday, so character 0 of the week string is Sunday.
     */
    private String[] weekdays = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private OnConfirmBrnClickListener onConfirmBrnClickListener;

    public WeekDayRuleWindow(Context context) {
        this.mContext = context;
        if (pw_weekdayRulePicker == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.window_weekday_rule_picker, null);
            pw_weekdayRulePicker = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lv_weekDays = pw_weekdayRulePicker.getContentView().findViewById(R.id.lv_weekDays);
            cb_sholudFollowDefaultRule = pw_weekdayRulePicker.getContentView().findViewById(R.id.cb_sholudFollowDefaultRule);
            pw_weekdayRulePicker.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pw_weekdayRulePicker.setFocusable(true);
            pw_weekdayRulePicker.setOutsideTouchable(true);
            pw_weekdayRulePicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The checked-change listener set in display is still attached, so unchecking
                    // here also switches the adapter to editable rows.
                    cb_sholudFollowDefaultRule.setChecked(false);
                }
            });
            tv_confirm = pw_weekdayRulePicker.getContentView().findViewById(R.id.tv_confirm);
            tv_confirm.setOnClickListener(this);
        }
    }

    public void display(View root, TimeTableEntity timeTableEntity) {
        weekDayRules = new ArrayList<>();
        // Character i is paired with weekdays[i], so week must be at most 7 characters long. For
        // week "0111110", Sunday gets "0" and Monday to Friday get "1".
        for (int i = 0; i < timeTableEntity.week.length(); i++) {
            weekDayRules.add(new EditWeekdayRuleActivity.WeekDayRule(weekdays[i], timeTableEntity.week.substring(i, i + 1)));
        }
        this.timeTableEntity = timeTableEntity;
        // isTeacherDefault == 1 starts the rows locked; any other value leaves them editable.
        weekDayRuleAdapter = new WeekDayRuleAdapter(timeTableEntity.isTeacherDefault == 1, weekDayRules);
        lv_weekDays.setAdapter(weekDayRuleAdapter);
        // On a later display the previous listener is still attached when this fires; because it
        // reads the fields, it already targets the new adapter and list.
        cb_sholudFollowDefaultRule.setChecked(timeTableEntity.isTeacherDefault == 1);
        cb_sholudFollowDefaultRule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Passes the same list, so taps made before locking are kept and show again after
                // unlocking.
                weekDayRuleAdapter.setShouldFollowDefaultRule(isChecked, weekDayRules);
            }
        });
        pw_weekdayRulePicker.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    public void setOnConfirmBrnClickListener(OnConfirmBrnClickListener onConfirmBrnClickListener) {
        this.onConfirmBrnClickListener = onConfirmBrnClickListener;
    }

    public interface OnConfirmBrnClickListener {
        void onConfirmBtnClick(TimeTableEntity timeTableEntity, boolean shouldFollowDefaultRule, String ruleCode);
    }

    public void dismiss() {
        pw_weekdayRulePicker.dismiss();
    }

    /**
     * Renders one row per WeekDayRule. In follow-default mode every row is drawn checked, tinted
     * gray and untappable. Otherwise the icon reflects the rule and toggles it when tapped.
     */
    public class WeekDayRuleAdapter extends BaseAdapter {
        public boolean shouldFollowDefaultRule = false;
        public List<EditWeekdayRuleActivity.WeekDayRule> weekDayRules;

        public WeekDayRuleAdapter(boolean shouldFollowDefaultRule, List<EditWeekdayRuleActivity.WeekDayRule> weekDayRules) {
            this.shouldFollowDefaultRule = shouldFollowDefaultRule;
            this.weekDayRules = weekDayRules;
        }

        public void setShouldFollowDefaultRule(boolean shouldFollowDefaultRule, List<EditWeekdayRuleActivity.WeekDayRule> weekDayRules) {
            this.shouldFollowDefaultRule = shouldFollowDefaultRule;
            this.weekDayRules = weekDayRules;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return weekDayRules == null ? 0 : weekDayRules.size();
        }

        @Override
        public EditWeekdayRuleActivity.WeekDayRule getItem(int position) {
            return weekDayRules.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so each row is inflated fresh from the layout.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_weekday_rule, parent, false);
            ImageView iv_checked = convertView.findViewById(R.id.iv_checked);
            TextView tv_weekday = convertView.findViewById(R.id.tv_weekday);
            EditWeekdayRuleActivity.WeekDayRule weekdayRule = getItem(position);
            if (!shouldFollowDefaultRule) {
                iv_checked.setImageResource(weekdayRule.rule.equals("1") ? R.drawable.ic_checked : R.drawable.ic_unchecked);
                iv_checked.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the rule in place on the shared WeekDayRule that onClick later
                        // reads; any value other than "1" becomes "1".
                        if (weekdayRule.rule.equals("1")) {
                            weekdayRule.rule = "0";
                        } else {
                            weekdayRule.rule = "1";
                        }
                        iv_checked.setImageResource(weekdayRule.rule.equals("1") ? R.drawable.ic_checked : R.drawable.ic_unchecked);
                    }
                });
                // Clears any gray tint so editable rows show the icon's own colors.
                iv_checked.setColorFilter(null);
            } else {
                // Locked rows lose their click handler and show checked whatever the stored rule
                // is, and the rule itself stays unchanged.
                iv_checked.setOnClickListener(null);
                iv_checked.setImageResource(R.drawable.ic_checked);
                iv_checked.setColorFilter(Color.parseColor("#cdcdcd"));
            }
            tv_weekday.setText(weekdayRule.weekDay);
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        // Only tv_confirm is registered with this listener here, so the dismiss branch covers any
        // other view wired to it.
        if (v.getId() != R.id.tv_confirm) {
            pw_weekdayRulePicker.dismiss();
            return;
        }
        if (onConfirmBrnClickListener != null) {
            String ruleCode;
            // With no rules, e.g. before display has run, the code is seven zeros.
            if (weekDayRules == null || weekDayRules.size() == 0) {
                ruleCode = "0000000";
            } else {
                StringBuffer sb = new StringBuffer();
                // Joins the rules in Sunday-first order, so Monday to Friday selected gives
                // "0111110". The code is built even when the default rule is followed and carries
                // the last per-day choices.
                for (int i = 0; i < weekDayRules.size(); i++) {
                    sb.append(weekDayRules.get(i).rule);
                }
                ruleCode = sb.toString();
            }
            // Reports the checkbox's current state rather than the entity's isTeacherDefault; the
            // popup stays open until dismiss is called.
            onConfirmBrnClickListener.onConfirmBtnClick(timeTableEntity, cb_sholudFollowDefaultRule.isChecked(), ruleCode);
        }
    }
}
