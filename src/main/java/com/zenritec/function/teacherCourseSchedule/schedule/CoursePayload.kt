/*
 * Carries a course id through the filePicker Payload type.
 */
package com.zenritec.function.teacherCourseSchedule.schedule

import filePicker.Payload

class CoursePayload(val id: Int) : Payload
