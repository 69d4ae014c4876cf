/*
 * Previews a text string in a centered popup over the activity and dims the activity while the
 * popup is open. The constructor builds the popup once and wires up the close button and dismiss
 * handling, so show can be called repeatedly. Null or blank text never opens the popup; a failure
 * toast appears instead. Any dismissal restores full alpha and clears the text.
 */
package com.zenritec.function.courseLog.viewController

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ViewUtil
import com.zenritec.chatui.view.GlobalToast

class TextPreviewWindow(val mActivity: Activity) {
    private lateinit var textPreviewWindow: PopupWindow
    private lateinit var tvText: TextView

    init {
        textPreviewWindow = PopupWindow()
        val mView =
            LayoutInflater.from(mActivity).inflate(R.layout.window_text_preview, null)
        textPreviewWindow.contentView = mView
        textPreviewWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        textPreviewWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        textPreviewWindow.isFocusable = true
        textPreviewWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        textPreviewWindow.isOutsideTouchable = true

        // 点击关闭按钮关闭窗口
        mView.findViewById<ImageView>(R.id.iv_close_window)?.setOnClickListener {
            textPreviewWindow.dismiss()
        }
        // 窗口消失时恢复背景透明度并清空文字
        textPreviewWindow.setOnDismissListener {
            ViewUtil.setWindowAlpha(mActivity, 1f)
            tvText.text = ""
        }
        tvText = mView.findViewById(R.id.tvText)
    }

    /**
     * @param parentView 锚点view
     * @param txt 预览文字
     */
    fun show(
        parentView: View,
        txt: String?
    ) {
        // For example, "  " is blank, so it falls through to the toast branch.
        txt?.takeIf { it.isNotBlank() }?.let {
            tvText.text = it
            textPreviewWindow.showAtLocation(
                parentView,
                Gravity.CENTER, 0, 0
            )
            ViewUtil.setWindowAlpha(mActivity, 0.5f)
        } ?: let {
            GlobalToast.showFailureToast(mActivity, "内容为空")
        }
    }
}
