/*
 * Wraps an Android dialog that shows a rationale layout at its content size and can be cancelled.
 * The dialog is built on the first show and then reused for later show and hide calls, and hide
 * does nothing before the first show.
 */
package com.zenritec.function.courseMaterial.viewController

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import com.zenritec.chatui.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DisabledFileUploadRationaleDialog(private val context: Context) {
    private var mDialog: Dialog? = null

    private fun createDialogIfNecessary() {
        // One Dialog per wrapper, so repeated show calls reuse the first one instead of building
        // another.
        if (mDialog != null) {
            return
        }
        val dialog = Dialog(context, R.style.style_tipdialog)
        val params = ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        val customView = LayoutInflater.from(context).inflate(R.layout.dialog_disable_file_upload_rationale, null)
        dialog.setContentView(customView, params)
        // Both the back press and a touch outside the content dismiss the dialog.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        Observable.create<Int> {

        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        mDialog = dialog
    }

    fun show() {
        createDialogIfNecessary()
        mDialog?.show()
    }

    /**
     * Dismisses without clearing mDialog, so a later show displays the same instance again.
     */
    fun hide() {
        mDialog?.dismiss()
    }
}
