/*
 * Feeds a ListView-style widget with course rows from a list that setCourseDatas replaces
 * wholesale and announces with notifyDataSetChanged. getView reuses recycled views through a
 * QualityCourseViewHolder kept in the view's tag. When a row is new or its tag is missing, getView
 * creates a holder and tags the view with it, then fills the holder from the CourseModel at that
 * position. Until a non-null list is set, getCount reports zero, so no rows are requested.
 */
package com.zenritec.function.qualityCourse.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.bumptech.glide.Glide
import com.zenritec.chatui.R
import com.zenritec.function.qualityCourse.model.CourseModel

class QualityCourseListAdapter(private val context: Context) : BaseAdapter() {
    /**
     * Null until setCourseDatas runs. The list is held by reference, so outside changes show only
     * after the next notifyDataSetChanged.
     */
    private var courses: MutableList<CourseModel>? = null
    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item = getItem(position)
        // A null convertView means no recycled row exists, so a fresh one is inflated with
        // attachToRoot false and the parent attaches it.
        return when (convertView) {
            null -> {
                val inflate = LayoutInflater.from(context).inflate(R.layout.item_quality_course, parent, false)
                val viewHolder = QualityCourseViewHolder(inflate)
                viewHolder.vTitle.visibility = if (item.hasTitle) View.VISIBLE else View.GONE
                viewHolder.tvMainCategoryName.text = item.cateName.takeIf { it.isNotBlank() } ?: "未知分类"
                viewHolder.tvCourseName.text = item.courseName.takeIf { it.isNotBlank() } ?: "未知课程"
                if (item.courseCover.startsWith("http")) {
                    Glide.with(viewHolder.ivCourseCover.context).load(item.courseCover).into(viewHolder.ivCourseCover)
                } else {
                    viewHolder.ivCourseCover.setImageResource(R.drawable.blank)
                }
                inflate.tag = viewHolder
                inflate
            }
            else -> {
                // A recycled view that has no holder in its tag gets one built around it and
                // stored, so later reuse takes the fast path.
                val viewHolder = convertView.tag as? QualityCourseViewHolder
                if (viewHolder == null) {
                    val newViewHolder = QualityCourseViewHolder(convertView)
                    newViewHolder.vTitle.visibility = if (item.hasTitle) View.VISIBLE else View.GONE
                    newViewHolder.tvMainCategoryName.text = item.cateName.takeIf { it.isNotBlank() } ?: "未知分类"
                    newViewHolder.tvCourseName.text = item.courseName.takeIf { it.isNotBlank() } ?: "未知课程"
                    if (item.courseCover.startsWith("http")) {
                        Glide.with(newViewHolder.ivCourseCover.context).load(item.courseCover).into(newViewHolder.ivCourseCover)
                    } else {
                        newViewHolder.ivCourseCover.setImageResource(R.drawable.blank)
                    }
                    convertView.tag = newViewHolder
                } else {
                    viewHolder.vTitle.visibility = if (item.hasTitle) View.VISIBLE else View.GONE
                    viewHolder.tvMainCategoryName.text = item.cateName.takeIf { it.isNotBlank() } ?: "未知分类"
                    viewHolder.tvCourseName.text = item.courseName.takeIf { it.isNotBlank() } ?: "未知课程"
                    if (item.courseCover.startsWith("http")) {
                        Glide.with(viewHolder.ivCourseCover.context).load(item.courseCover).into(viewHolder.ivCourseCover)
                    } else {
                        // A reused row may still have a Glide load running for its old course.
                        // Clearing it stops that image from replacing the blank one.
                        Glide.with(viewHolder.ivCourseCover.context).clear(viewHolder.ivCourseCover)
                        viewHolder.ivCourseCover.setImageResource(R.drawable.blank)
                    }
                }
                convertView
            }
        }
    }

    override fun getItem(position: Int): CourseModel {
        // Throws when no list is set; getCount returns zero in that state, so the widget does not
        // call this.
        return courses!![position]
    }

    override fun getItemId(position: Int): Long {
        // Uses the category id when present, else the position. For example, a course with a null
        // cateId at position 3 gets id 3.
        return courses!![position].cateId?.toLong() ?: position.toLong()
    }

    override fun getCount(): Int {
        return courses?.size ?: 0
    }

    fun setCourseDatas(courses: MutableList<CourseModel>?) {
        this.courses = courses
        notifyDataSetChanged()
    }
}
