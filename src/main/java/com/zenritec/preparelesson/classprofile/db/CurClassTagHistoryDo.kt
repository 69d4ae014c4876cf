/*
 * One stored history tag: its text and a creation time held as a Long.
 */
package com.zenritec.preparelesson.classprofile.db

data class CurClassTagHistoryDo(val text: String, val createDate : Long)
