/*
 * Shows a bottom popup for picking a time of day, with a checkbox that switches between a timed
 * entry and a fixed string. The constructor inflates the layout, fills hours "06" to "24" and
 * minutes in five-minute steps, and wires the confirm button and the checkbox, which share the
 * isNotLive flag. show must run before confirm is tapped, because it stores the payload and
 * callback. It also syncs the checkbox icon and mask with the given flag, preselects the wheels
 * and opens the popup. Confirm reports either "HH:mm:00" or the fixed "25:00:00" and then
 * dismisses the popup.
 */
package com.zenritec.function.student.viewController

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow

import com.zenritec.chatui.R
import com.zenritec.chatui.view.PickerView

class AdvancedTimePickerWindow<T>(context: Context) {

    private var payload: T? = null
    private var action: ((T, String) -> Unit)? = null
    private val hours = ArrayList<String>()
    private val minutes = ArrayList<String>()
    private lateinit var pop_timePicker: PopupWindow
    private lateinit var pv_hour: PickerView
    private lateinit var pv_minute: PickerView

    private lateinit var ivLiveCheckStatus: ImageView

    /**
     * True matches the checked icon. The checkbox toggles it, each show call resets it, and
     * confirm reads it to choose which string is sent.
     */
    private var isNotLive = true

    private lateinit var mask:View

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.window_time_piker_switch_live_course, null)
        pop_timePicker = PopupWindow(rootView, -1, -2)
        pop_timePicker.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        pop_timePicker.isFocusable = true
        pop_timePicker.isOutsideTouchable = true
        pop_timePicker.setOnDismissListener { }
        pop_timePicker.contentView.findViewById<View>(R.id.tv_confirm).setOnClickListener {
            val selectedHour = pv_hour.getCurrentSelected()
            val selectedMin = pv_minute.getCurrentSelected()
            if (selectedHour.isNotBlank() && selectedMin.isNotBlank()) {
                // Both wheels must be non-blank even in the checked state, where their values are
                // ignored; for example, unchecked with "08" and "30" sends "08:30:00".
                if (isNotLive) {
                    action?.invoke(payload!!, "25:00:00")
                } else {
                    action?.invoke(payload!!, "$selectedHour:$selectedMin:00")
                }
            }
            pop_timePicker.dismiss()

        }
        pop_timePicker.contentView.findViewById<View>(R.id.pv_half).visibility = View.GONE
        pop_timePicker.contentView.findViewById<View>(R.id.pv_date).visibility = View.GONE
        pop_timePicker.contentView.findViewById<View>(R.id.tv_label_hour).visibility = View.VISIBLE
        pop_timePicker.contentView.findViewById<View>(R.id.tv_label_min).visibility = View.VISIBLE
        pv_hour = pop_timePicker.contentView.findViewById<View>(R.id.pv_hour) as PickerView
        pv_minute = pop_timePicker.contentView.findViewById<View>(R.id.pv_minute) as PickerView
        (6..24).forEach {
            // Produces 19 entries from "06" to "24", so hours[0] is "06".
            hours.add(if (it < 10) {
                "0$it"
            } else {
                "$it"
            })
        }
        (0..55 step 5).forEach {
            // Produces the same 12 minute entries as the simple picker, "00" through "55".
            minutes.add("${if (it < 10) {
                "0"
            } else {
                ""
            }}${it}")
        }
        pv_hour.setData(hours)
        pv_minute.setData(minutes)
        ivLiveCheckStatus = pop_timePicker.contentView.findViewById<View>(R.id.iv_live_check_status) as ImageView
        // mask is declared above as lateinit, but it is assigned here in init before any click can
        // read it.
        mask = pop_timePicker.contentView.findViewById(R.id.mask)
        ivLiveCheckStatus.setOnClickListener {
            isNotLive = !isNotLive
            // The mask is visible in the checked state and gone otherwise, matching the icon set
            // just below.
            mask.visibility = if (isNotLive){View.VISIBLE}else{View.GONE}
            ivLiveCheckStatus.setImageResource(if (isNotLive) {
                R.drawable.ic_checkbox_rectangle_checked_hook
            } else {
                R.drawable.ic_checkbox_rectangle_unchecked_white_block
            })
        }
    }

    fun show(payload: T, action: (T, String) -> Unit, selectedHour: String, selectedMin: String, anchor: View, isNotLive: Boolean) {
        this.payload = payload
        this.action = action
        // Overrides any toggle left from an earlier showing, so the icon, the mask and confirm all
        // start from the caller's flag.
        this.isNotLive = isNotLive
        ivLiveCheckStatus.setImageResource(if (isNotLive) {
            R.drawable.ic_checkbox_rectangle_checked_hook
        } else {
            R.drawable.ic_checkbox_rectangle_unchecked_white_block
        })
        mask.visibility = if (isNotLive){View.VISIBLE}else{View.GONE}
        // A value not found in the lists is replaced with the first hour, or "00" for minutes.
        pv_hour.setSelected(if (hours.contains(selectedHour)) {
            selectedHour
        } else {
            hours[0]
        })
        pv_minute.setSelected(if (minutes.contains(selectedMin)) {
            selectedMin
        } else {
            "00"
        })
        // The popup is placed at the bottom of the window that holds the anchor; the anchor only
        // supplies that window.
        pop_timePicker.showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
    }
}
