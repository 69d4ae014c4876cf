/*
 * Lays out class time slots on a weekly grid of 19 hourly rows, from hour 6 through hour 24, by
 * seven weekday columns. convert walks each TimeTableEntity's rules and reads the hour from the
 * first two characters of each time tag. It names the tag from the entity's define list, then adds
 * a TimePeriod to the cell for that hour and the rule's sort. A seven-character week mask, all
 * ones for teacher-default entries, decides whether each period is marked selected.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.converters;

import android.text.TextUtils;

import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities.TimeTableEntity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities.TimeTableEntity.Rule;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.PeriodAxisModel;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.WeekdayAxisModel;
import com.zenritec.chatui.presenter.concretes.ManageCourseSchedulesPresenter.TimeTag;

import java.util.ArrayList;
import java.util.List;

public class PeriodAxisConverter {

	public static List<PeriodAxisModel> convert(List<TimeTableEntity> raw) {
		List<PeriodAxisModel> resultList = new ArrayList<>();
		// A null or empty input returns an empty list, not the 19-row grid; once there is input,
		// all 19 rows are built even if every entry is skipped.
		if (raw == null || raw.size() == 0)
			return resultList;

		// 1. 创建19个时间段（6点到24点），每个时间段包含7个WeekdayAxisModel
		for (int i = 0; i < 19; i++) {
			PeriodAxisModel model = new PeriodAxisModel();
			model.weekdayAxisModels = new ArrayList<>();
			for (int j = 0; j < 7; j++) {
				model.weekdayAxisModels.add(new WeekdayAxisModel());
			}
			resultList.add(model);
		}

		// 2. 根据每个班级的数据，整理出周x和时间段的对应数据
		for (int i = 0; i < raw.size(); i++) {
			List<TimeTag> defineList = raw.get(i).define;
			List<Rule> ruleList = raw.get(i).rule;

			if (defineList == null || defineList.size() == 0 || ruleList == null || ruleList.size() == 0)
				continue;
			// Shorter masks are padded with '0' at the end and a missing mask becomes all zeros,
			// so indexes 0 to 6 can be read below; longer masks are kept as they are.
			String oneweek = raw.get(i).isTeacherDefault == 1 ? "1111111" : raw.get(i).week;
			if (!TextUtils.isEmpty(oneweek)) {
				// 不足7位时补0
				if (oneweek.length() < 7) {
					String space = "0";
					while (oneweek.length() < 7) {
						oneweek = oneweek + space;
					}
				}
			} else {
				oneweek = "0000000";
			}
			for (int j = 0; j < ruleList.size(); j++) {
				Rule rule = ruleList.get(j);
				int weekday = rule.sort;
				List<TimeTag> timetagList=rule.data;
				// Rule sort must be 0 to 6, because it both indexes the mask and picks the column.
				if (weekday < 0 || weekday > 6 || timetagList == null || timetagList.size() == 0)
					continue;

				for (int k = 0; k < timetagList.size(); k++) {
					TimeTag timeTag = timetagList.get(k);
					int timeSlot = -1;
					try {
						// Example: a time of 08:30 gives hour 8 and row 2; a non-numeric prefix
						// prints the exception and the tag is skipped.
						timeSlot = Integer.parseInt(timeTag.time.substring(0, 2));
					} catch (NumberFormatException ex) {
						ex.printStackTrace();
					}
					if (timeSlot == -1)
						continue;
					int periodSort = timeSlot - 6;
					if (periodSort < 0 || periodSort > 18)
						continue;

					for (int l = 0; l < defineList.size(); l++) {
						if (timeTag.id == defineList.get(l).id) {
							// The name is written into the rule's own TimeTag object and comes
							// from the first define entry with the same id; with no match, the
							// existing name stays.
							timeTag.name = defineList.get(l).name;
							break;
						}
					}

					boolean isSelected = false;
					try {
						// oneweek中对应weekday的位为1时显示
						if (Integer.parseInt(oneweek.substring(weekday, weekday + 1)) == 1) {
							isSelected = true;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					WeekdayAxisModel.TimePeriod timePeriod = new WeekdayAxisModel.TimePeriod(raw.get(i).classGradesId, raw.get(i).gradeName, timeTag.id, timeTag.name, timeTag.time, isSelected, rule.sort);
					// 根据规则，去填充WeekdayAxisModel[]，sort为0时放在最后一列
					if (rule.sort == 0) {
						resultList.get(periodSort).weekdayAxisModels.get(6).timePeriods.add(timePeriod);
					}else{

						resultList.get(periodSort).weekdayAxisModels.get(rule.sort-1).timePeriods.add(timePeriod);
					}
				}
			}
		}
		return resultList;
	}

}
