/*
 * Immutable tag value whose checked flag defaults to false and counts toward equality.
 */
package com.zenritec.preparelesson.classprofile.vo

data class TrendingClassTagVO(val text: String, val isChecked: Boolean = false)//值类型 is(has been)Checked,isChecked
