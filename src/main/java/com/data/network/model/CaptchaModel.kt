/*
 * Holds a nullable code and a non-null message.
 */
package com.data.network.model

class CaptchaModel(val code:Int?,
                   val msg:String) {

}
