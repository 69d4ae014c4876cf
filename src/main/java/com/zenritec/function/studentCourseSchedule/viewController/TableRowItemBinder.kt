/*
 * Fills one timetable row per TableRowVO: the weekday label plus three PieView cells, each showing
 * first letters of the class names in its column on a fixed paint colour. Tapping a cell passes
 * the whole row item to the registered OnTableColumnListener, with a separate callback for each
 * column. With no listener set, taps do nothing. The listener field is read at tap time, so a
 * listener set after binding still receives later clicks.
 */
package com.zenritec.function.studentCourseSchedule.viewController

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenritec.chatui.R
import com.zenritec.function.studentCourseSchedule.vo.Period
import com.zenritec.function.studentCourseSchedule.vo.TableRowVO

import me.drakeet.multitype.ItemViewBinder

class TableRowItemBinder : ItemViewBinder<TableRowVO, TableRowViewHolder>() {
    private var onTableColumnListener : TableRowItemBinder.OnTableColumnListener?=null
    fun setOnTableColumnListener(listener:TableRowItemBinder.OnTableColumnListener?) {
        this.onTableColumnListener = listener
    }
    /**
     * Each callback gets the full row item, not the tapped column's Period list, so the receiver
     * picks which column to read.
     */
    interface OnTableColumnListener {
        fun onMTimeItemClick(model: TableRowVO)
        fun onCTimeItemClick(model: TableRowVO)
        fun onETimeItemClick(model: TableRowVO)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TableRowViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout's XML params are applied.
        val view = inflater.inflate(R.layout.item_class_in_weekday_table_row, parent, false)
        return TableRowViewHolder(view)
    }

    override fun onBindViewHolder(holder: TableRowViewHolder, item: TableRowVO) {
        holder.weekday.text = item.name
        //上午课程
        showClassesName(holder.mClasses, item.mcoloum.data, Color.parseColor("#fff9bc"))
        // The click lambda is replaced on every bind, so a recycled holder reports the item it now
        // shows rather than an earlier one.
        holder.mClasses.setOnClickListener {
            this.onTableColumnListener?.onMTimeItemClick(item)
        }
        //下午课程
        showClassesName(holder.cClasses, item.ccoloum.data, Color.parseColor("#e1f1ff"))
        holder.cClasses.setOnClickListener {
            this.onTableColumnListener?.onCTimeItemClick(item)
        }
        //晚上课程
        showClassesName(holder.eClasses, item.ecoloum.data, Color.parseColor("#eae1ff"))
        holder.eClasses.setOnClickListener {
            this.onTableColumnListener?.onETimeItemClick(item)
        }

    }

    /**
     * Maps a column's period count to the three PieView slots: 0 gives all null, 1 to 3 give one
     * initial each, and more than 3 give the first two initials plus an ellipsis. For example,
     * five periods starting Math, Art show M, A, …. An empty class name shows "?".
     */
    private fun showClassesName(view: PieView, mColumnData: List<Period>, paintColor: Int) {
        val size = mColumnData.size
        if (size != 0) {
            when (size) {
                1 -> {
                    val first = if (mColumnData[0].className.isNotEmpty()) mColumnData[0].className.substring(0, 1) else "?"
                    view.setText(first, null, null, paintColor)
                }
                2 -> {
                    val first = if (mColumnData[0].className.isNotEmpty()) mColumnData[0].className.substring(0, 1) else "?"
                    val second = if (mColumnData[1].className.isNotEmpty()) mColumnData[1].className.substring(0, 1) else "?"
                    view.setText(first, second, null, paintColor)
                }
                3 -> {
                    val first = if (mColumnData[0].className.isNotEmpty()) mColumnData[0].className.substring(0, 1) else "?"
                    val second = if (mColumnData[1].className.isNotEmpty()) mColumnData[1].className.substring(0, 1) else "?"
                    val third = if (mColumnData[2].className.isNotEmpty()) mColumnData[2].className.substring(0, 1) else "?"
                    view.setText(first, second, third, paintColor)
                }
                else -> {
                    val first = if (mColumnData[0].className.isNotEmpty()) mColumnData[0].className.substring(0, 1) else "?"
                    val second = if (mColumnData[1].className.isNotEmpty()) mColumnData[1].className.substring(0, 1) else "?"
                    view.setText(first, second, "…", paintColor)
                }
            }
        } else {
            view.setText(null, null, null, paintColor)
        }

    }
}
