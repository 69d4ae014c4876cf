/*
 * Wraps a styled Dialog that previews a found teacher and asks for confirmation. The views are
 * inflated once in init. Each show call refills them from the given TeacherModel and rebinds both
 * buttons, so the confirm action belongs to the latest teacher.
 */
package com.zenritec.function.teacherCourseManage.teacherManage.activities

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.TextView

import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ImageUtils
import com.zenritec.function.teacherCourseManage.teacherManage.vo.TeacherModel
import com.velnoro.view.CircleImageView
import com.nostra13.universalimageloader.core.ImageLoader

import android.view.LayoutInflater

internal class SearchedTeacherDialog(private val mContext: Context) {
    fun show(teacherModel: TeacherModel, task: ((Int) -> Unit)?) {
        mDialog.show()
        ImageLoader.getInstance().displayImage(teacherModel.avatar ?: "", ivAvatar, ImageUtils.displayoptions)
        tvName.text = "姓名:" + (teacherModel.name ?: "未知")
        tvDescription.text = "简介:" + (teacherModel.dec ?: "暂无")
        // Confirm does nothing unless the id is positive; for example, an id of 0 or null leaves
        // the dialog open and task uninvoked.
        btnConfirm.setOnClickListener { teacherModel.id?.takeIf { it > 0 }?.let { task?.invoke(it) } }
        btnCancel.setOnClickListener { hide() }
    }

    fun hide() {
        mDialog.dismiss()
    }

    /**
     * Declared before the init block because property initializers and init run in source order,
     * so mDialog exists when setContentView is called on it.
     */
    private val mDialog: Dialog = Dialog(mContext, R.style.style_tipdialog)
    private lateinit var ivAvatar: CircleImageView
    private lateinit var tvName: TextView
    private lateinit var tvDescription: TextView
    private lateinit var btnCancel: Button
    private lateinit var btnConfirm: Button

    init {
        val inflater = LayoutInflater.from(mContext)
        val mFragmentView = inflater.inflate(R.layout.dialog_searched_teacher, null)
        ivAvatar = mFragmentView.findViewById(R.id.civ_teacherAvatar)
        tvName = mFragmentView.findViewById(R.id.tvTeacherName)
        tvDescription = mFragmentView.findViewById(R.id.tvDescription)
        btnCancel = mFragmentView.findViewById(R.id.btn_cancel)
        btnConfirm = mFragmentView.findViewById(R.id.btn_confirm)
        mDialog.setContentView(mFragmentView)

    }
}
