/*
 * Pairs a network state with the saved schedule, which is null unless loaded.
 */
package com.zenritec.function.studentCourseSchedule.viewModel

import base.fragment.NetworkState

import com.zenritec.function.studentCourseSchedule.vo.GradeCourseScheduleVO

class SaveStudyRuleStatus(val status: NetworkState, val data: GradeCourseScheduleVO?)
