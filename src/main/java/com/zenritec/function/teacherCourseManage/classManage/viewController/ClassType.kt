/*
 * Lists four class categories; declaration order fixes each constant's ordinal.
 */
package com.zenritec.function.teacherCourseManage.classManage.viewController

enum class ClassType {
    OthersClass, PersonalNormalClass, PersonalElectricClass, InvalidClass
}
