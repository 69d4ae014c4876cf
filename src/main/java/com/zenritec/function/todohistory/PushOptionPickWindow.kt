/*
 * Builds a focusable popup that lists ITextData entries by their text and reports the tapped
 * entry. The constructor inflates the layout and sizes the window. It then wires a view-holder
 * adapter over the options list and hooks item clicks to the aciton callback, followed by
 * dismissal. Any dismissal restores the host window's alpha.
 */
package com.zenritec.function.todohistory

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import com.zenritec.chatui.R
import com.zenritec.chatui.adapter.MyBaseAdapter
import com.zenritec.chatui.model.ITextData
import com.zenritec.chatui.utils.ViewUtil

import kotlin.math.roundToInt

class PushOptionPickWindow(private val mActivity: Activity) {

    private var aciton: ((ITextData) -> Unit)? = null
    private val options = ArrayList<ITextData>()
    private val pop_options: PopupWindow
    private val lv_options: ListView
    private val mAdapter: MyBaseAdapter<ITextData>
    init {
        val view = LayoutInflater.from(mActivity).inflate(R.layout.fs_view_list, null)
        lv_options = view.findViewById<View>(R.id.lv_options) as ListView
        (view.findViewById<View>(R.id.tv_title) as TextView).text = "请选择"
        // Width is 25/36 of the screen width, rounded, and height wraps the content; a 1080 px
        // wide screen gives 1080 × 25 / 36 = 750 px.
        pop_options = PopupWindow(view, ViewUtil.getScreenWidth().times(25).toFloat().div(36).roundToInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        pop_options.animationStyle = R.style.animation_tipdialog
        pop_options.isOutsideTouchable = true
        pop_options.isFocusable = true
        // ColorDrawable(0) is fully transparent, so only the inflated layout is drawn.
        pop_options.setBackgroundDrawable(ColorDrawable(0))
        mAdapter = object : MyBaseAdapter<ITextData>(options) {

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                var convertView = convertView
                val viewHolder: ViewHolder
                // Rows are recycled: a row is inflated and its TextView cached in the tag only
                // when no convertView is supplied.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mActivity)
                            .inflate(R.layout.item_common_textview, parent, false)
                    viewHolder = ViewHolder()
                    viewHolder.tv_optionName = convertView!!.findViewById<View>(R.id.tv_item) as TextView
                    convertView.tag = viewHolder
                } else {
                    viewHolder = convertView.tag as ViewHolder
                }
                viewHolder.tv_optionName!!.text = getItem(position).text
                return convertView
            }


        }
        lv_options.adapter = mAdapter
        // The callback runs only when it is set, and the popup closes after every tap either way.
        lv_options.setOnItemClickListener { _, _, position, _ ->
            aciton?.run {
                invoke(options[position])
            }
            pop_options.dismiss()
        }
        pop_options.setOnDismissListener {
            ViewUtil.setWindowAlpha(mActivity, 1f)
        }
    }
}
