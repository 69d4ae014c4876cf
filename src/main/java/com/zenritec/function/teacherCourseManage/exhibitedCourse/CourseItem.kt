/*
 * Groups the course blocks of one category, identified by id and titled by categoryName.
 */
package com.zenritec.function.teacherCourseManage.exhibitedCourse

class CourseItem(
    val categoryName: String?,
    val id: Int?,
    val classRooms:List<CourseBlock>?
)
