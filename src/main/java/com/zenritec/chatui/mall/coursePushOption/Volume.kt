/*
 * Audio entry that can travel as a Serializable intent extra.
 */
package com.zenritec.chatui.mall.coursePushOption

import java.io.Serializable

data class Volume(val id:Int?,val audioName:String?,val url:String):Serializable
