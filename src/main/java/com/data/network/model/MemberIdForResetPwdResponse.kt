/*
 * Holds a code, a message and nullable account data.
 */
package com.data.network.model

class MemberIdForResetPwdResponse(val code:Int?,
                                  val msg:String?,
                                  val data:AccountData?){

}
