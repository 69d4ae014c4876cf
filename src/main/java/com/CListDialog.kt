/*
 * Shows a modal list dialog: a platform Dialog holding the view_clist layout, whose RecyclerView
 * is set up vertically in init with a fixed pixel width and wrap-content height. Callers attach an
 * adapter with setAdapter, which returns the same instance for chaining, then call show, which
 * dims the owner activity window to 0.6 alpha.
 */
package com

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ViewUtil

class CListDialog(mActivity: Activity) {
    private val mDialog: Dialog = Dialog(mActivity, R.style.style_cdialog)
    private var contentView: View? = null

    init {
        val dialogWidth = mActivity.resources.getDimensionPixelOffset(R.dimen.x500)
        val dialogHeight = mActivity.resources.getDimensionPixelOffset(R.dimen.y600)
        val dialogParams = ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        contentView = LayoutInflater.from(mActivity).inflate(R.layout.view_clist, null, false)
        contentView!!.findViewById<RecyclerView>(R.id.rv).layoutManager =
                LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        // The width from dialogParams sets the dialog's size; the height follows the list content.
        mDialog.setContentView(contentView!!, dialogParams)
        mDialog.setOwnerActivity(mActivity)
        // A tap outside does nothing, so the dialog closes only through dismiss or the back key.
        mDialog.setCanceledOnTouchOutside(false)
        // The owner activity's alpha goes back to 1 on every dismissal, whether by dismiss or by
        // the back key.
        mDialog.setOnDismissListener { ViewUtil.setWindowAlpha(mDialog.ownerActivity!!, 1f) }
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>?): CListDialog {
        contentView!!.findViewById<RecyclerView>(R.id.rv).adapter = adapter
        return this
    }

    fun show() {
        mDialog.show()
        ViewUtil.setWindowAlpha(mDialog.ownerActivity, 0.6f)
    }

    fun dismiss() {
        mDialog.dismiss()
    }

    interface OnActionClickListener {
    }
}
