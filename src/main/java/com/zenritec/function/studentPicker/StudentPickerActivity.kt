/*
 * Lists the logged-in user's students vertically and, when one is tapped, records it as the
 * current student and closes the screen. onCreate copies the students from QuasaraApplication.user
 * into studentList before building the adapter. A tap saves the student's id, pushes the student
 * to SelectedStudentLiveData, updates QuasaraApplication.curStudent and boundmachine, and then
 * calls finish.
 */
package com.zenritec.function.studentPicker

import android.content.Context
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.kotlin.activity.BaseIMAppCompatActivity

import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.R
import com.zenritec.chatui.model.UserModel
import com.zenritec.function.main.SelectedStudentLiveData
import com.zenritec.newfeatures.recycleview.DefaultItemDecoration
import com.zenritec.view.StatusBar

import kotlinx.android.synthetic.main.activity_student_picker.*

class StudentPickerActivity : BaseIMAppCompatActivity() {
    // Filled once in onCreate; if the user's studentList is null, this list stays empty and the
    // screen shows no rows.
    private val studentList = mutableListOf<UserModel.Student>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_student_picker)
        statusBar.setOnExitBtnClickListener(object : StatusBar.OnExitBtnClickListener{
            override fun onExitBtnClick() {
                finish()
            }
        })
        QuasaraApplication.user.studentList?.let { students ->
            students.forEach {
                studentList.add(it)
            }
        }
        rvStudents.addItemDecoration(DefaultItemDecoration())
        rvStudents.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvStudents.adapter = StudentsAdapter(studentList).apply {
            setOnItemClickListener(object : StudentsAdapter.OnItemClickListener {
                override fun onItemClick(student: UserModel.Student) {
                    // The preferences file is named after the user's mobile, so each account keeps
                    // its own saved studentId.
                    getSharedPreferences(QuasaraApplication.user.mobile, Context.MODE_PRIVATE).edit()
                        .putInt("studentId",student.id)
                        .apply()
                    SelectedStudentLiveData.getInstance().value = student
                    QuasaraApplication.curStudent = student
                    QuasaraApplication.boundmachine = student.epalId
                    // Runs only after every shared value above is set, so the next screen reads
                    // the newly chosen student.
                    finish()
                }
            })
        }
    }
}
