/*
 * Marker interface with no members.
 */
package com.zenritec.function.teacherCourseSchedule.viewcontroller

interface EditClassAction {

}
