/*
 * Internal throwable whose optional text is held in its msg property.
 */
package com.zenritec.function.login.logical

internal class UserInfoErrorExcpetion(val msg:String?) :Throwable() {
}
