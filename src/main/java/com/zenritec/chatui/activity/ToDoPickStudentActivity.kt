/*
 * Shows the signed-in user's students so that one can be chosen as the current student. Before the
 * list is bound, the current student is flagged as picked. A click stores the choice in
 * QuasaraApplication, saves its id to preferences and returns RESULT_OK to the caller.
 */
package com.zenritec.chatui.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.R
import com.zenritec.chatui.adapter.OnItemClickListener
import com.zenritec.chatui.model.UserModel
import com.zenritec.newfeatures.DataBindingActivity

class ToDoPickStudentActivity : DataBindingActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pickstudent_activity)

        // Closing here sets no result, so the caller gets the default cancelled result.
        findViewById<TextView>(R.id.iv_btn_right).setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.tv_localsidebar_curtitle).let {
            it as TextView
            it.text = "选择学生"
        }
        val studentList = QuasaraApplication.user.studentList
        // Each student whose id matches curStudent gets isPicked true; with no current student,
        // every flag is cleared.
        studentList.forEach {
            val id = it.id
            it.isPicked = QuasaraApplication.curStudent!=null && id == QuasaraApplication.curStudent!!.id
        }

        val todoStudentListAdapter2 = TodoStudentListAdapter2(studentList)
            .setOnItemClickListener(object:OnItemClickListener<UserModel.Student> {
                override fun onItemClick(v: View?, data: UserModel.Student, position: Int) {
                    QuasaraApplication.curStudent = data
                    QuasaraApplication.boundmachine = data.epalId
                    // The preferences file is named after the user's mobile number, so each
                    // account keeps its own saved studentId.
                    getSharedPreferences(QuasaraApplication.user.mobile, Context.MODE_PRIVATE)
                        .edit()
                        .putInt("studentId", QuasaraApplication.curStudent.id)
                        .apply()
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })
        findViewById<RecyclerView>(R.id.rv).adapter = todoStudentListAdapter2
    }
}
