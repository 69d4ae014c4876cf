/*
 * Shows TeacherModel items in a RecyclerView through ListAdapter, which diffs each submitted list
 * with DIFF_CALLBACK and rebinds only the rows that changed. Binding fills a TeacherItemViewHolder
 * with prefixed text and placeholder fallbacks, and formats createTime as a date. Long presses go
 * to an optional listener set through setOnItemLongClickListener.
 */
package com.zenritec.function.teacherCourseManage.teacherManage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ImageUtils
import com.zenritec.function.teacherCourseManage.teacherManage.vo.TeacherModel
import com.nostra13.universalimageloader.core.ImageLoader

import java.text.SimpleDateFormat
import java.util.Date

class TeacherListAdapter :
    ListAdapter<TeacherModel, TeacherItemViewHolder>(DIFF_CALLBACK) {

    /**
     * Null until set, and read at press time, so a listener set after binding still receives
     * presses.
     */
    private var handleItemLongClick: ((TeacherModel) -> Unit)? = null
    /**
     * Formats to day precision only, in the default time zone and locale.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TeacherItemViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_teacher_profile, parent, false)
        return TeacherItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: TeacherItemViewHolder, position: Int) {
        val teacherModle = getItem(position)

        ImageLoader.getInstance().displayImage(
            teacherModle?.avatar ?: "",
            holder.iv_teacherAvatar,
            ImageUtils.displayoptions
        )
        holder.tv_teacherName.text = "姓名:${teacherModle?.name ?: "未知"}"
        holder.tvDescription.text = "简介：${teacherModle?.dec ?: "暂无"}"
        // Cleared first so that a recycled row whose createTime is null doesn't keep the previous
        // teacher's date.
        holder.tvMoment.text = ""
        // The converted value is taken by Date as epoch milliseconds.
        teacherModle?.createTime?.toLong()?.also {
            try {
                holder.tvMoment.text = simpleDateFormat.format(Date(it))
            } catch (e: Exception) {
                holder.tvMoment.text = "未知"
            }
        }
        holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                handleItemLongClick?.invoke(teacherModle)
                // Returning false leaves the long press unconsumed, so the view's default
                // long-click handling can still run.
                return false
            }
        })
    }

    fun setOnItemLongClickListener(handleItemLongClick: ((teacherModel: TeacherModel) -> Unit)?) {
        this.handleItemLongClick = handleItemLongClick
    }

    companion object {
        private val DIFF_CALLBACK = object :
            DiffUtil.ItemCallback<TeacherModel>() {
            override fun areItemsTheSame(oldItem: TeacherModel, newItem: TeacherModel): Boolean {
                // Rows match by id, and a null id never matches, so such items are handled as a
                // removal plus an insertion.
                return oldItem.id?.equals(newItem.id) ?: false
            }

            override fun areContentsTheSame(oldItem: TeacherModel, newItem: TeacherModel): Boolean {
                // Contents count as equal when agentId and every displayed field match.
                return (oldItem.agentId?.equals(newItem.agentId) ?: false) &&
                    oldItem.name == newItem.name &&
                    oldItem.avatar == newItem.avatar &&
                    oldItem.dec == newItem.dec &&
                    oldItem.createTime == newItem.createTime
            }
        }
    }
}
