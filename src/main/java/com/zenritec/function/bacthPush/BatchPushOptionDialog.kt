/*
 * Popup that lets the user choose to push once, a typed number of times, or without end, or to
 * cancel. It is a focusable, centred PopupWindow, 260dp wide. While it is showing, the activity
 * window is dimmed to half alpha. Every dismissal restores the alpha and clears the count field.
 * Each button reports to the listener set by setOnPushListener and then closes the popup. With no
 * listener set, a choice still closes it but is dropped.
 */
package com.zenritec.function.bacthPush

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView

import com.zenritec.chatui.R
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.chatui.utils.ViewUtil
import com.hyphenate.util.DensityUtil

class BatchPushOptionDialog(private val mActivity:Activity) {
    private val mWindow: PopupWindow
    private var onPushListener:OnPushListener? = null
    interface OnPushListener{
        fun onPushOnce()
        fun onPushRepeatedly(times:Int)
        fun onPushInfinitely()
    }

    init{
        val view = LayoutInflater.from(mActivity).inflate(R.layout.window_batch_push_option, null)
        // Width is 260dp converted to pixels for the device density; height wraps the inflated
        // layout.
        mWindow = PopupWindow(view, DensityUtil.dip2px(mActivity, 260f), ViewGroup.LayoutParams.WRAP_CONTENT)
        val et_times:EditText = view.findViewById(R.id.et_times)
        val onClick:(v: View?) -> Unit = {
            when(it?.id){
                R.id.tvPushOnce->{
                    onPushListener?.onPushOnce()
                    mWindow.dismiss()
                }
                R.id.tvPushRepeatedly->{
                    val inputTimes = et_times.text.toString()
                    // Examples: "" shows the enter-a-count toast, "abc" or "0" shows the
                    // positive-integer toast, and "3" calls onPushRepeatedly(3). The popup closes
                    // in every case, and closing clears the field, so invalid input has to be
                    // typed again.
                    if(inputTimes.isNullOrBlank()){
                        GlobalToast.showFailureToast(mActivity, "请输入播放次数")
                    }else{
                        val toInt = inputTimes.toIntOrNull()
                        if(toInt==null||toInt<=0){
                            GlobalToast.showFailureToast(mActivity, "请输入大于0的整数")
                        }else{
                            onPushListener?.onPushRepeatedly(toInt)
                        }

                    }

                    mWindow.dismiss()
                }
                R.id.tvPushInfinitely->{
                    onPushListener?.onPushInfinitely()
                    mWindow.dismiss()
                }
                else->{
                    mWindow.dismiss()
                }
            }
        }
        view.findViewById<TextView>(R.id.tvPushOnce).setOnClickListener(onClick)
        view.findViewById<TextView>(R.id.tvPushRepeatedly).setOnClickListener(onClick)
        view.findViewById<TextView>(R.id.tvPushInfinitely).setOnClickListener(onClick)
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener(onClick)

        // Focusable lets the count field take keyboard input, and outside touches close the popup.
        mWindow.isOutsideTouchable = true
        mWindow.isFocusable = true
        mWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // This runs on every dismissal path, including button clicks, outside touches and the
        // activity's onPause.
        mWindow.setOnDismissListener {
            ViewUtil.setWindowAlpha(mActivity, 1.0f);
            et_times.text.clear()
        }
    }
    //显示窗体
    fun display(parent:View){
        mWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        // The window is dimmed only after the popup is shown; the dismiss listener undoes this.
        ViewUtil.setWindowAlpha(mActivity, 0.5f);
    }
    fun setOnPushListener(onPushListener:OnPushListener?){
        this.onPushListener = onPushListener
    }
    fun dismiss(){
        mWindow.dismiss()
    }
}
