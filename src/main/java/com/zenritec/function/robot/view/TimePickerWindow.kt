/*
 * Shows a bottom popup with hour and minute wheels and reports the chosen time as an "HH:mm"
 * string. The constructor inflates the layout, hides the half-day and date wheels, fills hours
 * "00" to "23" and minutes in five-minute steps, and wires the confirm button. Each call to show
 * stores a payload and callback, preselects the wheels and opens the popup. Confirm hands the
 * payload and time to that callback and dismisses the popup.
 */
package com.zenritec.function.robot.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import com.zenritec.chatui.R
import com.zenritec.chatui.view.PickerView

class TimePickerWindow<T>(context: Context) {

    /**
     * Set by show and passed back unchanged to the callback on confirm; it stays null until show
     * has run.
     */
    private var payload:T? = null
    private var action:((T,String) -> Unit)? = null
    private val hours = ArrayList<String>()
    private val minutes = ArrayList<String>()
    private lateinit var pop_timePicker:PopupWindow
    private lateinit var pv_hour:PickerView
    private lateinit var pv_minute:PickerView

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.window_time_piker, null)
        // -1 and -2 are the match-parent width and wrap-content height constants, so the popup
        // spans the screen width.
        pop_timePicker = PopupWindow(rootView, -1, -2)
        pop_timePicker.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        pop_timePicker.isFocusable = true
        pop_timePicker.isOutsideTouchable = true
        pop_timePicker.setOnDismissListener {  }
        pop_timePicker.contentView.findViewById<View>(R.id.tv_confirm).setOnClickListener {
          val selectedHour = pv_hour.getCurrentSelected()
          val selectedMin = pv_minute.getCurrentSelected()
          // The callback fires only when both wheels return a non-blank value, and the popup is
          // dismissed either way; for example, hour "09" and minute "05" give "09:05".
          if(selectedHour.isNotBlank() && selectedMin.isNotBlank()){
              action?.invoke(payload!!,"$selectedHour:$selectedMin")
          }
            pop_timePicker.dismiss()

        }
        pop_timePicker.contentView.findViewById<View>(R.id.pv_half).visibility = View.GONE
        pop_timePicker.contentView.findViewById<View>(R.id.pv_date).visibility = View.GONE
        pop_timePicker.contentView.findViewById<View>(R.id.tv_label_hour).visibility = View.VISIBLE
        pop_timePicker.contentView.findViewById<View>(R.id.tv_label_min).visibility = View.VISIBLE
        pv_hour = pop_timePicker.contentView.findViewById<View>(R.id.pv_hour) as PickerView
        pv_minute = pop_timePicker.contentView.findViewById<View>(R.id.pv_minute) as PickerView
        (0..23).forEach {
            // Pads single digits so 7 becomes "07", the same form callers pass to show.
            hours.add(if(it<10){"0$it"} else {"$it"})
        }
        (0..55 step 5).forEach {
            // Yields 12 entries, "00", "05" and so on up to "55", so a minute such as "07" is not
            // in the list.
            minutes.add("${if(it<10){"0"}else{""} }${it}")
        }
        pv_hour.setData(hours)
        pv_minute.setData(minutes)
    }

    fun show(payload:T,action:(T,String) -> Unit,selectedHour:String,selectedMin:String,anchor:View){
        this.payload = payload
        this.action = action
        // Values absent from the lists fall back to "00", which exists in both lists.
        pv_hour.setSelected(if(hours.contains(selectedHour)){selectedHour}else{"00"})
        pv_minute.setSelected(if(minutes.contains(selectedMin)){selectedMin}else{"00"})
        pop_timePicker.showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
    }
}
