/*
 * Holds the three option lists and the current pick for each, exposed as read-only LiveData that
 * the activity observes.
 */
package com.zenritec.chatui.mall.coursePushOption

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class CoursePushOptionViewModel :ViewModel(){

    // 模式选择，1听原音，2听导读，3跟读，4复述
    val modeMenu = listOf(
            Menu(1,"听原音"),
            Menu(2,"听导读"),
            Menu(3,"跟读"),
            Menu(4,"复述"))

    /**
     * Builds ids 1 through 10, each labelled with its own count; index 0 becomes id 1 with the
     * label "1次".
     */
    val timesMenu = (0 until 10).map {
        Menu(it+1,"${it+1}次")
    }

    val timeMenu = listOf(
            Menu(1,"立即启动"),
            Menu(2,"空闲启动"),
            Menu(3,"等待语音启动"))


    private val _mode = MutableLiveData<Menu>()
    val mode:LiveData<Menu> = _mode

    private val _times = MutableLiveData<Menu>()
    val times:LiveData<Menu> = _times

    private val _time = MutableLiveData<Menu>()
    val time:LiveData<Menu> = _time

    /**
     * An id not in the list stores null, and the activity's observers skip null values.
     */
    fun setMode(id:Int){
        _mode.value = modeMenu.firstOrNull { id == it.id }
    }

    fun setTimes(id:Int){
        _times.value = timesMenu.firstOrNull { id == it.id }
    }

    fun setTime(id:Int){
        _time.value = timeMenu.firstOrNull { id == it.id }
    }


}
