/*
 * Three states of one media slot: pickable, holding a URI, or locked.
 */
package com.zenritec.chatui.activity

sealed class MultiMediaStatus {
    object Empty : MultiMediaStatus()
    class Filled(val uri: String) : MultiMediaStatus()
    object Unable : MultiMediaStatus()
}
