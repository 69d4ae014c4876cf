/*
 * Builds BatchModifyCourseViewModel from the time tags, class and source courses given to the
 * constructor, so the same values feed every instance it creates. A request for any class that
 * BatchModifyCourseViewModel cannot be assigned to is rejected with an exception.
 */
package com.zenritec.function.teacherCourseSchedule.alive

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel
import com.zenritec.function.teacherCourseManage.classManage.vo.TimeTag
import com.zenritec.function.teacherCourseSchedule.vo.CourseVO

class BatchModifyCourseViewModelFactory(
    private var timeTags: List<TimeTag>?,
    private val classModel: ClassModel?,
    private val srcCourses: List<CourseVO>
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // This passes for BatchModifyCourseViewModel or any of its supertypes, so a request for
        // plain ViewModel would also get this type.
        if (modelClass.isAssignableFrom(BatchModifyCourseViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return BatchModifyCourseViewModel(timeTags, classModel, srcCourses) as T
        }
        throw IllegalArgumentException("unknown ViewModel class was passed");
    }
}
