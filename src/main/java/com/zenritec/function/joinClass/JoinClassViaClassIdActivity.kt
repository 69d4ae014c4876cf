/*
 * Shows a translucent waiting screen while a join-class request by class id runs, then shows a
 * toast with the outcome and closes. onCreate builds the view model through its factory, which
 * starts the request, and observes the view model's result. Back presses are ignored while the
 * view model reports loading.
 */
package com.zenritec.function.joinClass

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import base.kotlin.activity.BaseIMAppCompatActivity
import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.R
import com.zenritec.chatui.view.GlobalToast

class JoinClassViaClassIdActivity : BaseIMAppCompatActivity() {
    private lateinit var joinClassViaClassIdViewModel: JoinClassViaClassIdViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.AppCompatHalfTransparent)
        setContentView(R.layout.activity_time_consuming_task)
        // A missing intent or extra gives class id 0, and a missing current student gives student
        // id 0; both are sent as they are.
        val classId: Int = intent?.getIntExtra("classId", 0) ?: 0
        val studentId: Int = QuasaraApplication.curStudent?.id ?: 0
        // The provider returns the same instance across configuration changes, so the request is
        // sent once for this screen.
        joinClassViaClassIdViewModel = ViewModelProviders.of(
            this,
            JoinClassViaClassIdViewModelFactory(
                studentId = studentId,
                classId = classId
            )
        ).get(JoinClassViaClassIdViewModel::class.java)
        findViewById<TextView>(R.id.tvHint).text = "正在请求加入班级"
        // A null result counts as a failure with a fallback message, and the screen finishes after
        // either outcome.
        joinClassViaClassIdViewModel.result.observe(this, Observer {
            if (it?.success == true) {
                GlobalToast.showSuccessToast(applicationContext,"加班成功")
            } else {
                GlobalToast.showFailureToast(applicationContext, it?.msg ?: "未知错误")
            }
            finish()
        })
    }


    override fun onBackPressed() {
        // A null value counts as not loading; only true blocks leaving the screen.
        if (joinClassViaClassIdViewModel.isLoading.value!=true) {
            super.onBackPressed()
        }
    }
}
