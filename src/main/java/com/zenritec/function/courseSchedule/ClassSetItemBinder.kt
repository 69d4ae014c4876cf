/*
 * Binds a ClassSet to one schedule cell, and takes every decision from the first ClassVO in its
 * classes list. The cell text is that class's name plus a suffix chosen by attr. The background
 * uses an attr colour only when isToday is true. A paper-corner marker appears when the set holds
 * more than one class. Taps reach the optional callback only for sets that contain classes.
 */
package com.zenritec.function.courseSchedule

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.function.courseSchedule.vo.ClassSet
import com.zenritec.function.courseSchedule.vo.ClassVO
import me.drakeet.multitype.ItemViewBinder

class ClassSetItemBinder(
        private val onItemClick: (
                (ClassSet) -> Unit
        )?

) : ItemViewBinder<ClassSet, ClassSetViewHolder>() {

    /**
     * These are the background colours for today's cells, one per attr code. Cells on other days
     * use colorDefault.
     */
    private val colorMorning = Color.parseColor("#FFC51F")
    private val colorNoon = Color.parseColor("#51B1FF")
    private val colorEvening = Color.parseColor("#977AFF")
    private val colorLive = Color.parseColor("#ff694e")
    private val colorLearningSelf = Color.parseColor("#44d1d1")
    private val colorDefault = Color.parseColor("#f0f1f2")
    private val textColorWhite = Color.WHITE
    private val textColorGray = Color.parseColor("#646668")

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ClassSetViewHolder {
        val root = inflater.inflate(R.layout.item_class_set, parent, false)
        return ClassSetViewHolder(root)
    }

    override fun onBindViewHolder(holder: ClassSetViewHolder, item: ClassSet) {
        val classes: List<ClassVO>? = item.classes
        // The suffix uses the same five attr codes as ClassItemBinder's labels. A null or empty
        // list, or an unknown code, gives no suffix.
        val attrSuffix = if (!classes.isNullOrEmpty()) {
            when (classes[0].attr) {
                100 -> "@早读"
                200 -> "@自习"
                300 -> "@课堂"
                500 -> "@晚听"
                700 -> "@直播"
                else -> ""
            }
        } else ""
        val classSet = classes?.getOrNull(0)
        holder.tvClassSet.text = StringBuilder().append(
                if (classSet == null) "" else {
                    // A null or blank name falls back to a placeholder. An empty set gives an
                    // empty name and an empty suffix, so the cell text is empty.
                    classSet.className?.ifBlank { null } ?: "未知班级"
                }
        ).append(attrSuffix).toString()
        holder.tvClassSet.setTextColor(
                if (item.isToday) {
                    textColorWhite
                } else {
                    textColorGray
                }
        )
        // For example, attr 100 gives colorMorning today and colorDefault on other days. An empty
        // set stays white whatever the day.
        holder.rootView.setBackgroundColor(
                if (classes.isNullOrEmpty()) Color.WHITE else when (classes[0].attr) {
                    100 -> if (item.isToday) colorMorning else colorDefault
                    200 -> if (item.isToday) colorLearningSelf else colorDefault
                    300 -> if (item.isToday) colorNoon else colorDefault
                    500 -> if (item.isToday) colorEvening else colorDefault
                    700 -> if (item.isToday) colorLive else colorDefault
                    else -> colorDefault
                }
        )
        // A set with one class hides the marker. INVISIBLE, unlike GONE, keeps the marker's layout
        // space.
        holder.ivPaperCorner.visibility = if (classes.isNullOrEmpty() || classes.size <= 1) View.INVISIBLE else View.VISIBLE
        holder.itemView.setOnClickListener {
            if (!item.classes.isNullOrEmpty()) {
                onItemClick?.invoke(item)
            }
        }

    }
}
