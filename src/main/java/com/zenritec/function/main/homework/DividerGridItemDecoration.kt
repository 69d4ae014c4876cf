package com.zenritec.function.main.homework

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格列表的分隔线：每格右侧和下方留 dividerWidth 像素（最后一列不留右侧），并用 color 填充
 */
class DividerGridItemDecoration(private val dividerWidth: Int, color: Int) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val position = parent.getChildAdapterPosition(view)
        val lastColumn = (position + 1) % spanCount == 0
        outRect.set(0, 0, if (lastColumn) 0 else dividerWidth, dividerWidth)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // 下方和右侧的分隔条
            c.drawRect(child.left.toFloat(), child.bottom.toFloat(), (child.right + dividerWidth).toFloat(),
                    (child.bottom + dividerWidth).toFloat(), paint)
            c.drawRect(child.right.toFloat(), child.top.toFloat(), (child.right + dividerWidth).toFloat(),
                    child.bottom.toFloat(), paint)
        }
    }
}
