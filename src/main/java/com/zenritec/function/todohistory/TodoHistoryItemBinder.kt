package com.zenritec.function.todohistory

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R
import me.drakeet.multitype.ItemViewBinder
import java.text.SimpleDateFormat

internal class TodoHistoryItemBinder :
    ItemViewBinder<TodoHistoryVO, TodoHistoryItemBinder.TodoHistoryViewHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): TodoHistoryViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_to_do_history, parent, false)
        return TodoHistoryViewHolder(itemView)
    }

    /**
     * This is called with the nav view's window x/y, the clicked item and an index; when it is
     * null, clicks do nothing.
     */
    var listener: ((IntArray, TodoHistoryVO, Int) -> Unit)? = null

    /**
     * parse reads from the start of the string and ignores any trailing text, so a playTime ending
     * in 14:05:30 still parses, and the sliced format turns it into 14:05.
     */
    private val intactSimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

    private val slicedSimpleDateFormat = SimpleDateFormat("HH:mm")

    override fun onBindViewHolder(
        viewHolder: TodoHistoryViewHolder,
        todoHistoryModel: TodoHistoryVO
    ) {
        viewHolder.tv_todoName.text = if (TextUtils.isEmpty(todoHistoryModel.sourceName)) {
            "unkonwn"
        } else {
            todoHistoryModel.sourceName
        }

        // A null or malformed playTime makes parse throw; the exception is caught, timeStr becomes
        // null, and the row shows the unknown-time text.
        val timeStr = try {
            slicedSimpleDateFormat.format(intactSimpleDateFormat.parse(todoHistoryModel.playTime))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        viewHolder.tv_moment.text = if (TextUtils.isEmpty(timeStr)) {
            "unknown time"
        } else {
            timeStr
        }

        if (!TextUtils.isEmpty(todoHistoryModel.type)) {
            // Unknown types map to an empty label, the same as a missing type.
            val typeStr = when (todoHistoryModel.type) {
                "book" -> "图书"
                "lesson" -> "课程计划"
                "homer" -> "英语学习"
                "story" -> "故事"
                "music" -> "歌曲"
                "alive" ->"Alive课堂"
                "schedule"->"日程"
                else -> ""
            }
            viewHolder.tv_itemType.text = typeStr
        } else {
            viewHolder.tv_itemType.text = ""
        }
        if (!TextUtils.isEmpty(todoHistoryModel.completeTime)) {
            var hasFinishedStatus = "已完成"
            // A completeTime that fails to parse flips the status to the other label and leaves
            // the time empty.
            val completeTime = try {
                slicedSimpleDateFormat.format(intactSimpleDateFormat.parse(todoHistoryModel.completeTime))
            } catch (e: Exception) {
                e.printStackTrace()
                hasFinishedStatus = "未完成"
                ""
            }
            if (!TextUtils.isEmpty(completeTime)) {
                // For example, the status label plus " 14:05".
                hasFinishedStatus = "$hasFinishedStatus $completeTime"
            }
            // Colour only the three-character status label, not the time after it
            val hasFinishedSpannableString = SpannableString(hasFinishedStatus)
            val foregroundColorSpan =
                ForegroundColorSpan(Color.parseColor("#6ec659"))
            // Both possible labels are exactly three characters, so end index 3 stops right at the
            // label.
            hasFinishedSpannableString.setSpan(
                foregroundColorSpan,
                0,
                3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            viewHolder.tv_status.text = hasFinishedSpannableString
        } else {
            // With no completeTime, the label is plain text with no colour span.
            viewHolder.tv_status.text = "未完成"
        }
        // The handler is set again on each bind, so a recycled holder always reports its current
        // item, and the location is read at click time.
        viewHolder.tv_pushNav.setOnClickListener {
            val view = viewHolder.tv_pushNav
            val intArray = IntArray(2)
            view.getLocationInWindow(intArray)
            // The index passed is always 0.
            listener?.invoke(intArray, todoHistoryModel, 0)
        }
    }

    /**
     * Looks up the row's views once per holder; each cast fails if that ID is not a TextView in
     * the layout.
     */
    class TodoHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_moment: TextView = itemView.findViewById<View>(R.id.tv_moment) as TextView
        val tv_itemType: TextView = itemView.findViewById<View>(R.id.tv_itemType) as TextView
        val tv_todoName: TextView = itemView.findViewById<View>(R.id.tv_todoName) as TextView
        val tv_status: TextView = itemView.findViewById<View>(R.id.tv_status) as TextView
        val tv_pushNav: TextView = itemView.findViewById<View>(R.id.tv_pushNav) as TextView
    }
}
