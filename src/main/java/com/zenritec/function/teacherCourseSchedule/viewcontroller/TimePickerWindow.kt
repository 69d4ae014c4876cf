/*
 * Wraps a focusable popup with day, hour and minute pickers, a date label, previous/next arrows
 * and a confirm button. Building the popup while the object is constructed also binds the picker
 * and label fields, so the data and selection setters work any time after construction. Picker
 * selections and arrow taps go to the registered OnSwitchListener. show() stores a payload and a
 * callback, which the confirm button hands back before dismissing. Showing dims the activity
 * window, and any dismissal restores it.
 */
package com.zenritec.function.teacherCourseSchedule.viewcontroller

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ViewUtil

class TimePickerWindow<T,O:PickerView.OptionText>(val mActivity: Activity) {
    private var onSwitchListener:OnSwitchListener<O>?=null
    private lateinit var tvCurrentDate:TextView
    private lateinit var hourLooper:PickerView<O>
    private lateinit var minLooper:PickerView<O>
    private lateinit var dayLooper:PickerView<O>

    /**
     * Receives arrow taps and each picker's selected item; while no listener is registered these
     * events are dropped.
     */
    interface OnSwitchListener<O:PickerView.OptionText>{
        fun next()
        fun previous()

        fun onMinSelected(item: O)
        fun onDaySelected(item: O)
        fun onHourSelected(item: O)
    }
    private var action:((T)->Unit)?=null
    private var payload:T?=null

    private var datePicker : PopupWindow = PopupWindow().also { window ->
        val contentView=LayoutInflater.from(mActivity).inflate(R.layout.dialog_time_picker,null)
        window.contentView=contentView
        /** 设置弹窗的宽高  */
        window.width=Math.round(ViewUtil.getScreenWidth() * 0.79f)
        window.height=ViewGroup.LayoutParams.WRAP_CONTENT
        /** 设置弹窗可以聚焦，才可以触摸  */
        window.isFocusable=true
        /** 设置弹窗的点击事件  */
        contentView.findViewById<TextView>(R.id.tv_confirm_time_picker).setOnClickListener {
            // payload is set only by show(), so confirm returns whatever the last show() passed,
            // cast unchecked to T.
            @Suppress("UNCHECKED_CAST")
            action?.invoke(payload as T)
            window.dismiss()
        }
        tvCurrentDate=contentView.findViewById(R.id.tvCurrentDate)
        contentView.findViewById<ImageView>(R.id.iv_left_date_picker).setOnClickListener {
            onSwitchListener?.previous()
        }
        contentView.findViewById<ImageView>(R.id.iv_right_date_picker).setOnClickListener {
            onSwitchListener?.next()
        }
        dayLooper=contentView.findViewById(R.id.dayLooper)
        dayLooper.setOnSelectListener {
            onSwitchListener?.onDaySelected(it as O)
        }

        hourLooper=contentView.findViewById(R.id.hourLooper)
        hourLooper.setOnSelectListener {
            onSwitchListener?.onHourSelected(it as O)
        }

        minLooper=contentView.findViewById(R.id.minLooper)
        minLooper.setOnSelectListener {
            onSwitchListener?.onMinSelected(it as O)
        }

        window.isOutsideTouchable=true
        // Runs on every dismissal, whether by confirm or by an outside touch, undoing the 0.8 dim
        // applied in show().
        window.setOnDismissListener {
            ViewUtil.setWindowAlpha(mActivity,1.0f)
        }
    }

     /**
      * Stores payload and action for the confirm button, then centres the popup over the anchor's
      * window and dims the activity.
      */
     fun show(anchor:View,payload: T,action:((T)->Unit)?){
         this.payload=payload
         this.action=action
        datePicker.showAtLocation(anchor,Gravity.CENTER,0,0)
        ViewUtil.setWindowAlpha(mActivity,0.8f)
    }

    fun setCurrentDay(date:String){
        tvCurrentDate.text=date
    }

    fun setHourDatas(hours:List<O>){
        hourLooper.setData(hours)
    }
    fun setMinDatas(mins:List<O>){
        minLooper.setData(mins)
    }

    fun setDayDatas(days:List<O>){
        dayLooper.setData(days)
    }

    fun setSelectedHour(hour:O){
        hourLooper.setSelectedItem(hour)
    }

    fun setSelectedDay(day:O){
        dayLooper.setSelectedItem(day)
    }

    fun setSelectedMin(min:O){
        minLooper.setSelectedItem(min)
    }

    fun setOnSwitchListener(onSwitchListener:OnSwitchListener<O>?){
        this.onSwitchListener=onSwitchListener
    }
}
