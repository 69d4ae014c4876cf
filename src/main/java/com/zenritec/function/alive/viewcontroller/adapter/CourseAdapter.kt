/*
 * Feeds an ExpandableListView with MainCourse groups and their SubCourse children, both read from
 * the list passed to setItems. Each view method reuses convertView when it can, keeps its holder
 * in the view's tag, and resets every field it touches so a recycled row shows nothing from its
 * earlier course. The adapter does not expand groups itself: taps on the expand strip report the
 * position and current state to onExpandAction, and taps on content areas go to
 * onItemClickListener. Backgrounds depend on the expansion state and on each child's tail flag.
 */
package com.zenritec.function.alive.viewcontroller.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ImageUtils
import com.zenritec.function.alive.model.MainCourse
import com.zenritec.function.alive.model.SubCourse
import com.nostra13.universalimageloader.core.ImageLoader

class CourseAdapter(private val context: Context): BaseExpandableListAdapter() {
    private val colorMorning = Color.parseColor("#6699ff")
    private val colorEvening = Color.parseColor("#ffba59")
    private val rectDrawable = ColorDrawable(Color.WHITE)
    /**
     * Empty until setItems is called, so every count is 0 before then.
     */
    private var courses = listOf<MainCourse>()
    private val courseLabelBackground = ContextCompat.getDrawable(context, R.drawable.shape_top_left_round_angle_radium_8_rect_light_blue)
    private val homeworkLabelBackground = ContextCompat.getDrawable(context, R.drawable.shape_top_left_round_angle_radium_8_rect_dark_green)
    private val roundAngleDrawable = ContextCompat.getDrawable(context, R.drawable.shape_round_angle_rect_white)
    private val topRoundAngleDrawable = ContextCompat.getDrawable(context, R.drawable.shape_round_angle_rect_white_top)
    private val bottomRoundAngleDrawable = ContextCompat.getDrawable(context, R.drawable.shape_round_angle_rect_white_bottom)
    var onItemClickListener: OnItemClickListener? = null
    /**
     * Receives the group position and the expansion state at bind time, so the callback has to
     * decide whether to expand or collapse that group.
     */
    var onExpandAction:((index:Int,isExpanded:Boolean)->Unit)?=null

    /**
     * Only swaps the list reference; the list view shows the new data after notifyDataSetChanged
     * is called.
     */
    fun setItems(list: List<MainCourse>) {
        this.courses = list
    }

    override fun getGroup(groupPosition: Int): MainCourse {
        return courses[groupPosition]
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val course = getGroup(groupPosition)
        val contentView = convertView ?: LayoutInflater.from(context).inflate(
            R.layout.item_alive_main_course_modify,
            parent,
            false
        )
        // A reused view whose tag is not a MainCourseViewHolder, or a new view with no tag yet,
        // gets a fresh holder; the holder is stored back into the tag before returning.
        var viewHolder = contentView.tag
        if (viewHolder !is MainCourseViewHolder) {
            viewHolder = MainCourseViewHolder(contentView)
        }
        // 有子节点的时候才显示展开布局
        viewHolder.groupExpand?.visibility = if (getChildrenCount(groupPosition) > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // 展开状态及文本切换
        viewHolder.ivExpandStatus?.rotation = if (isExpanded) {
            -90.0f
        } else
            90.0f
        viewHolder.tvExpandStatus?.text = if (isExpanded) {
            "收起辅课"
        } else
            "展开辅课"

        viewHolder.realExpandCourseNav?.setOnClickListener {
            onExpandAction?.invoke(groupPosition,isExpanded)
        }

        // 课程名称
        viewHolder.tvCourseName?.text = course.courseName.takeIf {
            !it.isNullOrBlank()
        } ?: ""

        // 计划时间及学习时间
        viewHolder.tvLearningDate?.text = course.executeDate.takeIf {
            !it.isNullOrBlank()
        }?.let { date ->
            "计划时间:$date"
        } ?: ""

        // Both branches set all three status views, because a recycled row may still show the
        // completed layout from a different course.
        if (course.isCompleted) {
            viewHolder.tvLabelComplete?.visibility = View.VISIBLE
            viewHolder.tvLearningProgress?.visibility = View.INVISIBLE
            viewHolder.tvLearningStatus?.visibility = View.VISIBLE
            viewHolder.tvLearningStatus?.text = course.completeTime.takeIf {
                !it.isNullOrBlank()
            }?.let { date ->
                "完成时间:$date"
            } ?: ""
        } else {
            viewHolder.tvLabelComplete?.visibility = View.INVISIBLE
            // With a progress of 75 the text is "75%"; when progress is null the view stays in the
            // layout but is hidden.
            if (course.progress != null) {
                viewHolder.tvLearningProgress?.visibility = View.VISIBLE
                viewHolder.tvLearningProgress?.text = "${course.progress}%"
            } else {
                viewHolder.tvLearningProgress?.visibility = View.INVISIBLE
            }
            viewHolder.tvLearningStatus?.visibility = View.INVISIBLE
        }

        // 游标标签显示隐藏
        viewHolder.ivCursorLabel?.visibility = if (course.marked) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // 课程图标
        viewHolder.ivCourseCover?.let {
            if (!course.cover.isNullOrBlank()) {
                ImageLoader.getInstance().displayImage(course.cover, it, ImageUtils.displayoptions)
            } else {
                it.setImageResource(R.drawable.blank)
            }
        }
        // Only doSlot 300 and 900 show the label, each with its own text and background; any other
        // value hides it, which also clears a label left by a recycled row.
        when (course.doSlot) {
            300 -> {
                viewHolder.tvPropertyLabel?.visibility = View.VISIBLE
                viewHolder.tvPropertyLabel?.text = "课堂"
                viewHolder.tvPropertyLabel?.background = courseLabelBackground
            }
            900 -> {
                viewHolder.tvPropertyLabel?.visibility = View.VISIBLE
                viewHolder.tvPropertyLabel?.text = "作业"
                viewHolder.tvPropertyLabel?.background = homeworkLabelBackground
            }
            else -> {
                viewHolder.tvPropertyLabel?.visibility = View.GONE
            }
        }
        // 内容区域背景
        viewHolder.contentContainer?.background = if (getChildrenCount(groupPosition) > 0 && isExpanded) {
            topRoundAngleDrawable
        } else
            roundAngleDrawable

        viewHolder.realExpandCourseNav?.setOnClickListener {
            onExpandAction?.invoke(groupPosition,isExpanded)
        }

        viewHolder.realGroupClickNav?.setOnClickListener {
            onItemClickListener?.onGroupItemClick(course)
        }
        contentView.tag = viewHolder

        return contentView
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        // May be null when the group's subCourseList is null, so every field below is read through
        // safe calls and falls back to empty text or a hidden view.
        val subCourse = getChild(groupPosition, childPosition)
        val contentView = convertView ?: LayoutInflater.from(context).inflate(
            R.layout.item_alive_sub_course,
            parent,
            false
        )

        var viewHolder = contentView.tag
        if (viewHolder !is SubCourseViewHolder) {
            viewHolder = SubCourseViewHolder(contentView)
        }
        viewHolder.tvCourseName?.text = subCourse?.courseName
        // A blank or missing duration gives empty text; otherwise the value is shown after a
        // prefix.
        viewHolder.tvDuration?.text = subCourse?.duration?.takeIf {
            it.isNotBlank()
        }?.let { duration ->
            "时长:$duration"
        } ?: ""
        viewHolder.tvPeriod?.text = subCourse?.doSlotName.takeIf {
            !it.isNullOrBlank()
        } ?: ""
        // Only 100 gets colorMorning; any other id, including null, gets colorEvening.
        val doSoltId = subCourse?.doSoltId
        viewHolder.tvPeriod?.setBackgroundColor(if (doSoltId == 100) colorMorning else colorEvening)

        viewHolder.tvCompleteLabel?.visibility = if (subCourse?.completeTime.isNullOrBlank()) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // A null subCourse or a null tail counts as false and gets the square white background.
        viewHolder.contentContainer?.background = if (subCourse?.tail == true) {
            bottomRoundAngleDrawable
        } else {
            rectDrawable
        }
        viewHolder.realChildClickNav?.setOnClickListener {
            onItemClickListener?.onChildItemClick(subCourse)
        }
        contentView.tag = viewHolder
        return contentView
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // For an empty list the range is 0..-1, which contains nothing, so any position returns 0;
        // a null subCourseList also returns 0.
        return if (groupPosition in 0..courses.size - 1) {
            courses[groupPosition].subCourseList?.size ?: 0
        } else
            0
    }

    /**
     * Unlike getChildrenCount, this does not check the group position and indexes the lists
     * directly.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): SubCourse? {
        return courses[groupPosition].subCourseList?.get(childPosition)
    }

    /**
     * Because hasStableIds returns false, ids are only positions, and children in different groups
     * can share the same id.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getGroupCount(): Int {
        return courses.size
    }

    /**
     * onChildItemClick receives the SubCourse that was bound, which may be null; onGroupItemClick
     * always receives a non-null MainCourse.
     */
    interface OnItemClickListener {
        fun onChildItemClick(courseItem: SubCourse?)
        fun onGroupItemClick(courseItem: MainCourse)
    }

}
