/*
 * Immutable value wrapping one tag's text, so tags with equal text are equal.
 */
package com.zenritec.preparelesson.classprofile.vo

data class CustomizedClassTagVO(val text: String)//值类型
