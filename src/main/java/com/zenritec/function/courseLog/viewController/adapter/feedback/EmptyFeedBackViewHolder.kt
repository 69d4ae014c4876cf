/*
 * Plain holder for the empty-feedback placeholder row; it caches no child views.
 */
package com.zenritec.function.courseLog.viewController.adapter.feedback

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EmptyFeedBackViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
}
