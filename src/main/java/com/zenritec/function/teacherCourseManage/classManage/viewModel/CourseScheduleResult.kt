/*
 * Holds a list of arranged courses and a list of time tags together as one value.
 */
package com.zenritec.function.teacherCourseManage.classManage.viewModel

import com.zenritec.function.teacherCourseManage.classManage.vo.ArrangedCourseVO
import com.zenritec.function.teacherCourseManage.classManage.vo.TimeTag

class CourseScheduleResult(val cours: List<ArrangedCourseVO>,val timeTags: List<TimeTag>)
