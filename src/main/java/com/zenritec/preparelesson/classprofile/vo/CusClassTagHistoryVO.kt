/*
 * Immutable value holding a tag's text, editing flag and creation time.
 */
package com.zenritec.preparelesson.classprofile.vo

data class CusClassTagHistoryVO(val isEditing: Boolean, val text: String, val createDate: Long)//值类型
