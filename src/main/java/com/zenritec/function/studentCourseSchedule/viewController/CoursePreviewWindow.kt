/*
 * A popup that is two thirds of the screen wide, centred on the activity, with a title and a list
 * of Period entries. It is built once in init and then shown any number of times through show.
 * show replaces the data and dims the activity window to 0.5 alpha. Every dismissal, whether by
 * the close icon, an outside tap or the back key, restores the alpha to 1 through the dismiss
 * listener.
 */
package com.zenritec.function.studentCourseSchedule.viewController

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import com.zenritec.chatui.R
import com.zenritec.chatui.adapter.MyBaseAdapter
import com.zenritec.function.studentCourseSchedule.vo.Period
import com.zenritec.chatui.utils.ViewUtil

class CoursePreviewWindow(val activity:Activity) {
    private var pop_CourseRuleExplain:PopupWindow
    private var tv_title : TextView
    private var  adapter:MyBaseAdapter<Period>
    init {
        val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_course_preview, null)
        // The width is rounded from the screen width: for example, 1080 * 0.66 = 712.8, which
        // becomes 713.
        pop_CourseRuleExplain = PopupWindow(contentView,
            Math.round(ViewUtil.getScreenWidth()*0.66f), ViewGroup.LayoutParams.WRAP_CONTENT)
        // A transparent background, so only the inflated layout's own look is shown.
        pop_CourseRuleExplain.setBackgroundDrawable(ColorDrawable(0))
        pop_CourseRuleExplain.animationStyle = R.style.animation_loadingview
        // Being focusable lets the popup take key events such as back, which dismisses it.
        pop_CourseRuleExplain.isFocusable = true
        pop_CourseRuleExplain.isOutsideTouchable = true
        pop_CourseRuleExplain.contentView.findViewById<View>(R.id.iv_close).setOnClickListener {
            pop_CourseRuleExplain.dismiss()
        }
        pop_CourseRuleExplain.setOnDismissListener {
            ViewUtil.setWindowAlpha(activity,1f)
        }
        tv_title = pop_CourseRuleExplain.contentView.findViewById<TextView>(R.id.tv_title)
        // The adapter starts with no data until show supplies it. getView inflates a new row on
        // every call and does not reuse convertView.
        adapter = object : MyBaseAdapter<Period>(null) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                val view = LayoutInflater.from(activity).inflate(R.layout.item_preview_course, parent,false)
                view.findViewById<TextView>(R.id.className).run {
                    text = getItem(position)?.className?:""
                }
                view.findViewById<TextView>(R.id.time).run {
                    // Times are cut at their last ':', for example "19:00:00" becomes "19:00". A
                    // null or blank time shows as empty.
                    text = getItem(position)?.time.let {
                        if(!it.isNullOrBlank()){
                            it!!.substring(0,it.lastIndexOf(":"))
                        }else{
                            ""
                        }
                    }
                }
                return view
            }

        }
        contentView.findViewById<ListView>(R.id.lvCourses).run {
            // The qualifier is needed because, inside run, a bare adapter would refer to the
            // ListView's own property.
            adapter = this@CoursePreviewWindow.adapter
        }
    }

    /**
     * Call this only after construction. Each call replaces the previous periods and title.
     */
    fun show(title:String,periods:List<Period>){
        adapter.setDatas(periods)
        tv_title.text = title
        pop_CourseRuleExplain.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
        ViewUtil.setWindowAlpha(activity,0.5f)
    }
}
