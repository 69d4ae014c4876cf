/*
 * Holds the top-level APPID constant for the im package.
 */
package com.zenritec.chatui.utils.im

val APPID = 1400355863
