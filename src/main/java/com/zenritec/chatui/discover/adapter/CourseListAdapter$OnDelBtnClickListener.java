/*
 * Declares an empty interface with no methods in the adapter package.
 */
package com.zenritec.chatui.discover.adapter;

public interface CourseListAdapter$OnDelBtnClickListener {

}
