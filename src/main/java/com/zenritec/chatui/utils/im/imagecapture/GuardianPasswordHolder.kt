/*
 * Keeps one password in memory and hands it back only while it is less than ten minutes old.
 */
package com.zenritec.chatui.utils.im.imagecapture

object GuardianPasswordHolder {


    private var expiredTime = 10*60*1000
    private var lastModifyMoment = 0L

    private var _v : String? =null

    fun getPassword():String{
        // Empty when unset, empty or stale: set at t=0, a read at t=599999 ms returns it, one at
        // t=600000 returns "".
        return if(_v?.isNullOrEmpty() == false && lastModifyMoment != 0L && System.currentTimeMillis() - lastModifyMoment < expiredTime){
            _v!!
        }else ""
    }

    fun setPassword(value : String){
        _v = value
        lastModifyMoment = System.currentTimeMillis()
    }
}
