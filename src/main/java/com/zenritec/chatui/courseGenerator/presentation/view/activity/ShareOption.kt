/*
 * Describes one share target as a labelled Option with no icon. It is Serializable so that
 * ShareClassActivity can receive it as an Intent extra.
 */
package com.zenritec.chatui.courseGenerator.presentation.view.activity

import com.zenritec.function.teacherCourseManage.classManage.viewController.Option

import java.io.Serializable

class ShareOption(private val txt: String, val shareType: ShareType) : Option, Serializable {
    enum class ShareType {
        Contact, Moment
    }

    override fun icon(): Int? {
        return null
    }

    override fun txt(): String? {
        return txt
    }


}
