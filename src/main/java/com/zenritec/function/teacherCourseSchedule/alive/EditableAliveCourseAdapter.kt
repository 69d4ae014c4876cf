/*
 * Shows an editable list of courses in a RecyclerView and sends each row's edit gestures to an
 * EditClassAction owned by the caller. Callers submit lists with submitList, and DIFF_CALLBACK
 * decides which rows move, change or stay. Each bind fills a recycled row from one CourseVO and
 * attaches listeners that capture that course. The property line's text colour comes from the
 * course's time tag id.
 */
package com.zenritec.function.teacherCourseSchedule.alive

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ImageUtils
import com.zenritec.function.teacherCourseSchedule.vo.CourseVO
import com.nostra13.universalimageloader.core.ImageLoader

class EditableAliveCourseAdapter : ListAdapter<CourseVO, EditableCourseViewHolder>(DIFF_CALLBACK) {
    /**
     * Colours are parsed once per adapter instance rather than on every bind.
     */
    private val colorMorning = Color.parseColor("#FFC51F")
    private val colorCourse = Color.parseColor("#51B1FF")
    private val colorEvening = Color.parseColor("#977AFF")
    private val colorHomework = Color.parseColor("#47B245")
    private val colorDefault = Color.parseColor("#333333")

    /**
     * Read when a listener fires, not when the row is bound, so an action set after binding still
     * receives events; while it is null, every gesture is ignored.
     */
    var editClassAction: EditClassAction? = null

    companion object {
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<CourseVO> = object : DiffUtil.ItemCallback<CourseVO>() {
            override fun areItemsTheSame(oldItem: CourseVO, newItem: CourseVO): Boolean {
                // A null old id makes this false even if the new id is also null, so rows without
                // an id are always redrawn as removed and inserted, never as moved.
                return oldItem.id?.equals(newItem.id) ?: false
            }

            override fun areContentsTheSame(oldItem: CourseVO, newItem: CourseVO): Boolean {
                // Relies on CourseVO equality; a row is rebound only when this returns false.
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditableCourseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.editable_class_schedule_item, parent, false)
        return EditableCourseViewHolder(view)
    }

    override fun onBindViewHolder(holder: EditableCourseViewHolder, position: Int) {
        val course = getItem(position)
        // The listener captures the course at bind time and passes the holder's current adapter
        // position to the delete handler.
        holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                val currentPosition = holder.adapterPosition
                // A holder that is detached or awaiting layout reports NO_POSITION, and the delete
                // handler is then skipped; returning false leaves the long press unconsumed either
                // way.
                if (currentPosition == RecyclerView.NO_POSITION) return false
                editClassAction?.handleCourseDeleteAction(course, currentPosition)
                return false
            }
        })
        // Listeners are reassigned on every bind because holders are recycled, and each new
        // listener replaces the one that captured the previous course.
        holder.tvAdd?.setOnClickListener { editClassAction?.handleCourseDayIncreaseAction(course) }
        holder.tvMinus?.setOnClickListener { editClassAction?.handleCourseDayReduceAction(course) }
        holder.etDay?.text = course.doDay.toString()
        holder.etDay?.setOnClickListener { editClassAction?.handleCourseDayEdition(course) }
        holder.ivCourseCover?.apply {
            // A null cover is passed as an empty string rather than null.
            ImageLoader.getInstance().displayImage(course.cover ?: "", this, ImageUtils.displayoptions)
        }

        holder.tvCourseName?.apply {
            text = course.doTitle ?: "未知课程"
        }

        holder.tvCourseLaunchDate?.apply {
            text = course.executeDate ?: "学生自行安排"
        }

        // With a null time tag this is just "属性:".
        val periodName = "属性:" + ("${course.timeTag?.name ?: ""}")
        // Only a positive expiredTime adds the suffix: 24 gives "(有效时长:24小时)", while null or 0
        // gives nothing.
        val expiredText = if ((course.expiredTime ?: 0) > 0) {
            "(有效时长:${course.expiredTime}小时)"
        } else ""
        holder.tvProperty?.text = periodName + expiredText

        // Text colour chosen by time tag id
        val colorNum = when (course.timeTag?.id) {
            // Ids 100, 300, 500 and 900 pick the morning, course, evening and homework colours;
            // any other id, or a null tag, falls back to colorDefault.
            100 -> colorMorning
            300 -> colorCourse
            500 -> colorEvening
            900 -> colorHomework
            else -> colorDefault
        }

        holder.tvProperty?.setTextColor(colorNum)

        holder.vEditPropertyNav?.apply {
            setOnClickListener {
                // The clicked view is forwarded with the course so the handler can act relative to
                // it.
                editClassAction?.handleCourseHourEditAction(course, it)
            }
        }
    }

    interface EditClassAction {
        fun handleCourseDeleteAction(course: CourseVO, position: Int)
        fun handleCourseDayEdition(course: CourseVO)
        fun handleCourseDayIncreaseAction(course: CourseVO)
        fun handleCourseDayReduceAction(course: CourseVO)
        fun handleCourseHourEditAction(course: CourseVO, v: View)
    }
}
