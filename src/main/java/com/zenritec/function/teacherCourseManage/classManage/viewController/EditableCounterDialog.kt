/*
 * Shows a dialog with a number field, plus, minus, confirm and cancel buttons, and leaves every
 * decision to a listener. The constructor routes all four clicks to onClick, and show seeds the
 * field and stores an optional callback model. Until a listener is set, clicks do nothing. Plus,
 * minus and cancel act only when the listener returns true.
 */
package com.zenritec.function.teacherCourseManage.classManage.viewController

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.zenritec.chatui.R

class EditableCounterDialog(private val mContext: Context) : View.OnClickListener,
    DialogInterface.OnDismissListener {
    /**
     * Caller data from the latest show call, handed back unchanged on confirm and cancel.
     */
    private var callBackModel: CallBackModel? = null
    private var mDialog: Dialog
    private var tvAdd: TextView
    private var tvMinus: TextView
    private var tvConfirm: TextView
    private var tvCancel: TextView
    private var etNum: EditText
    private var onCountingActonListener: OnCountingActonListener? = null

    init {
        val contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_editable_counter, null)
        mDialog = Dialog(mContext)
        tvAdd = contentView.findViewById<TextView>(R.id.tvAdd).apply { setOnClickListener(this@EditableCounterDialog) }
        tvMinus = contentView.findViewById<TextView>(R.id.tvMinus).apply { setOnClickListener(this@EditableCounterDialog) }
        tvConfirm = contentView.findViewById<TextView>(R.id.tvConfirm).apply { setOnClickListener(this@EditableCounterDialog) }
        tvCancel = contentView.findViewById<TextView>(R.id.tvCancel).apply { setOnClickListener(this@EditableCounterDialog) }
        etNum = contentView.findViewById(R.id.etNum)
        mDialog.setContentView(contentView, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /**
     * Each call replaces the stored model, even with null, so the last show wins. The field
     * defaults to 0.
     */
    fun show(num: Int = 0, callBackModel: CallBackModel? = null) {
        this.callBackModel = callBackModel
        etNum.setText("$num")
        mDialog.show()
    }

    fun setOnCountingActonListener(onCountingActonListener: OnCountingActonListener) {
        this.onCountingActonListener = onCountingActonListener
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvAdd -> {
                // Empty or non-numeric text makes the tap do nothing. With 5 shown and
                // increasement(5) returning true, the field becomes 6, so any limit is the
                // listener's to enforce.
                val x = try { etNum.text.toString().toInt() }catch (e: Exception){return}
                if (onCountingActonListener?.increasement(x) == true) {
                    etNum.setText("${x + 1}")
                }
            }
            R.id.tvMinus -> {
                val x = try { etNum.text.toString().toInt() }catch (e: Exception){return}
                if (onCountingActonListener?.reduce(x) == true) {
                    etNum.setText("${x - 1}")
                }
            }
            R.id.tvCancel -> {
                // -1 when the input is not a number
                val x = try { etNum.text.toString().toInt() } catch (e: Exception) { -1 }
                if (onCountingActonListener?.onDismissBtnClick(x, callBackModel) == true) {
                    dismiss()
                }
            }
            R.id.tvConfirm -> {
                // -1 when the input is not a number
                val x = try { etNum.text.toString().toInt() } catch (e: Exception) { -1 }
                // Confirm never closes the dialog itself, so the listener must call dismiss once
                // it accepts the value.
                onCountingActonListener?.onConfirmBtnClick(x, callBackModel)
            }
        }
    }

    fun dismiss() {
        mDialog.dismiss()
    }

    override fun onDismiss(dialog: DialogInterface?) {
    }

    interface OnCountingActonListener {
        fun increasement(num: Int): Boolean
        fun reduce(num: Int): Boolean
        fun onConfirmBtnClick(num: Int, model: CallBackModel?)
        fun onDismissBtnClick(num: Int, model: CallBackModel?): Boolean
    }

    interface CallBackModel
}
