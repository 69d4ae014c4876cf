/*
 * Shows a bottom popup with hour and minute wheels and passes the chosen time, along with a
 * caller-supplied payload, to a callback. The constructor inflates the layout, hides the half-day
 * and date wheels, shows the hour and minute labels, and fills the wheels with hours "06" to "24"
 * and minutes in five-minute steps. Each show() call replaces the stored payload and callback,
 * preselects both wheels and opens the popup. The confirm button reads both wheels, invokes the
 * latest callback and closes the popup, so one window can be reused for many items.
 */
package com.zenritec.function.student.viewController

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.zenritec.chatui.R
import com.zenritec.chatui.view.PickerView

class TimePickerWindow<T>(context: Context) {
    private val hours = ArrayList<String>()
    private val minutes = ArrayList<String>()
    /**
     * Set by show() before the popup appears, then read by the confirm handler.
     */
    private var payload: T? = null
    /**
     * Replaced on every show(), so only the callback from the most recent call receives the time.
     */
    private var action: ((T, String) -> Unit)? = null
    private val popTimePicker: PopupWindow
    private lateinit var pvHour: PickerView
    private lateinit var pvMinute: PickerView


    init {
        val contentView =
            LayoutInflater.from(context).inflate(
                R.layout.window_time_piker,
                null
            )
        popTimePicker = PopupWindow(
            contentView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The background, together with the focusable and outside-touchable flags, lets a touch
        // outside the popup dismiss it.
        popTimePicker.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popTimePicker.setFocusable(true)
        popTimePicker.setOutsideTouchable(true)
        popTimePicker.setOnDismissListener {

        }
        val tvCfm =
            popTimePicker.contentView.findViewById<View>(R.id.tv_cfm)
        // The handler reads pvHour and pvMinute only when clicked, after init has assigned both
        // lateinit fields further down.
        tvCfm.setOnClickListener {
            val hour = pvHour.getCurrentSelected()
            val minute = pvMinute.getCurrentSelected()
            // Hands the picked time to the caller as "HH:mm:00"
            if (hour.isNotBlank() && minute.isNotBlank()) {
                action?.invoke(payload!!, "$hour:$minute:00")
            }
            // Runs even when a wheel is blank and no callback was made.
            popTimePicker.dismiss()
        }
        popTimePicker.contentView.findViewById<View>(R.id.pv_half)
            .visibility =
            View.GONE
        popTimePicker.contentView.findViewById<View>(R.id.pv_date)
            .visibility =
            View.GONE
        popTimePicker.contentView.findViewById<View>(R.id.tv_label_hour)
            .visibility = View.VISIBLE
        popTimePicker.contentView.findViewById<View>(R.id.tv_label_min)
            .visibility = View.VISIBLE
        pvHour = popTimePicker.contentView.findViewById(R.id.pv_hour)
        pvMinute =
            popTimePicker.contentView.findViewById(R.id.pv_minute)
        // Nineteen entries from "06" to "24"; the i < 10 branch pads 6 to 9 to two digits.
        for (i in 6..24) {
            hours.add(if (i < 10) "0$i" else "" + i)
        }
        var j = 0
        // Twelve entries: "00", "05", and so on up to "55".
        while (j < 60) {
            minutes.add(if (j < 10) "0$j" else "$j")
            j += 5
        }
        pvHour.setData(hours)
        pvMinute.setData(minutes)
    }

    /**
     * Values must match list entries exactly. For example, selectedHour "6" is not "06" and falls
     * back to "06", while selectedMin "07" is not a five-minute step and becomes "00".
     */
    fun show(
        payload: T,
        action: (T, String) -> Unit,
        selectedHour: String,
        selectedMin: String,
        anchor: View
    ) {
        this.payload = payload
        this.action = action
        // A requested value that is not in the picker's list is replaced by the list's first value
        // ("06" for hours, "00" for minutes) before it is selected.
        val chost: String =
            if (hours.contains(selectedHour)) selectedHour else hours[0]
        pvHour.setSelected(chost)
        val cminute: String =
            if (minutes.contains(selectedMin)) selectedMin else "00"
        pvMinute.setSelected(cminute)
        // Placed at the bottom of the anchor's window with no offset; the anchor only supplies the
        // window to attach to.
        popTimePicker.showAtLocation(
            anchor,
            Gravity.BOTTOM,
            0,
            0
        )
    }
}
