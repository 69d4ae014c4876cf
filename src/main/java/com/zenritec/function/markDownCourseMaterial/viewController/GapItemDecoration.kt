package com.zenritec.function.markDownCourseMaterial.viewController

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表项之间留 10dp 空隙，第一项上方不留
 */
class GapItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val gap = (10 * parent.resources.displayMetrics.density).toInt()
        outRect.set(0, if (parent.getChildAdapterPosition(view) == 0) 0 else gap, 0, 0)
    }
}
