/*
 * Wraps a bottom sheet dialog whose option rows are rebuilt on every show call from a list of
 * Option entries. Each row shows its text and an optional icon, and forwards clicks to the
 * caller's handler. The dialog and its layout are built once at construction. The cancel view and
 * hide only hide the dialog, so the same instance can be shown again.
 */
package com.zenritec.function.teacherCourseManage.classManage.viewController

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenritec.chatui.R
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetView(private val mContext: Context) {

    private lateinit var optionsContainer: LinearLayout

    private val mDialog: BottomSheetDialog = BottomSheetDialog(mContext).apply dialog@{

        val mainView =
            LayoutInflater.from(mContext).inflate(R.layout.view_bottom_sheet_linearlayout_container, null)
        // The lateinit container is assigned here, during construction, so show can always reach
        // it.
        optionsContainer = mainView.findViewById<LinearLayout>(R.id.optionsContainer)
        mainView.findViewById<TextView>(R.id.tvCancel)?.apply {
            visibility = View.VISIBLE
            setOnClickListener { this@dialog.hide() }
        }
        setContentView(mainView)
    }


    fun show(options: List<Option>?, handleItemClick: ((Option) -> Unit)?) {

        // Clears rows from an earlier call so options don't pile up across shows.
        optionsContainer.removeAllViews()

        options?.apply {
            val viewModels = this
            for (itemViewModel in viewModels) {
                val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_tv_and_icon, null)
                itemView.findViewById<TextView>(R.id.tv_msg).text =
                    itemViewModel.txt().takeIf { !it.isNullOrEmpty() } ?: "未知"
                itemView.findViewById<ImageView>(R.id.icon).apply {
                    itemViewModel.icon()?.apply {
                        setImageResource(this)
                        visibility = View.VISIBLE
                    } ?: run {
                        this.visibility = View.GONE
                    }
                }
                // Clicking a row leaves the sheet open, so the handler has to call hide to close
                // it.
                itemView.setOnClickListener { handleItemClick?.invoke(itemViewModel) }
                optionsContainer.addView(itemView, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ))
            }
        }

        mDialog.show()
    }


    fun hide() {
        mDialog.hide()
    }


}
