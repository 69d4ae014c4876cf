/*
 * Lists a student's classes and lets the user quit a class or rejoin it. The activity reads the
 * student and epal ids from the intent and gets a ClassListViewModel from a factory. It then
 * observes three of the view model's LiveData streams: one switches the loading, empty, list and
 * fail views, one fills the RecyclerView, and one reports the result of a quit or join. Quit and
 * join run only after the user confirms in a TipDialog.
 */
package com.zenritec.function.alive.viewcontroller

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.fragment.createLoadingView
import base.kotlin.activity.BaseIMAppCompatActivity
import base.kotlin.util.showAlertDialog

import com.zenritec.chatui.R
import com.zenritec.chatui.view.CommonItemDecoration
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.alive.model.GradeTitle
import com.zenritec.function.alive.viewcontroller.adapter.ClassItemBinder
import com.zenritec.function.alive.viewmodel.ClassListViewModel
import com.zenritec.function.alive.viewmodel.ClassListViewModelFactory
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.base.Result
import com.zenritec.newfeatures.tools.ImmersedStatusBarHelper
import com.zenritec.view.StatusBar
import com.velnoro.factory.TipDialogFactory
import com.velnoro.view.TipDialog

import me.drakeet.multitype.MultiTypeAdapter

class ClassListActivity : BaseIMAppCompatActivity() {
    lateinit var gradeListViewModel: ClassListViewModel
    lateinit var mAlertDialog: TipDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before setContentView so the inflated layout uses it.
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_alive_class_list)
        ImmersedStatusBarHelper.apply(this,resources.getColor(R.color.themecolor))
        createLoadingView(this)
        // If the extras are missing, epalId falls back to an empty string and studentId to -1.
        // Both are passed unchanged to the view model calls below.
        val epalId = intent?.getStringExtra("epalId") ?: ""
        val studentId = intent?.getIntExtra("studentId", -1) ?: -1
        findViewById<StatusBar>(R.id.statusBar).setOnExitBtnClickListener { finish() }
        mAlertDialog=TipDialogFactory.createExtraDialog(this)
        // The factory hands studentId to the view model. ViewModelProviders returns the same
        // instance across configuration changes, so the observers below attach to its existing
        // LiveData.
        gradeListViewModel = ViewModelProviders.of(this, ClassListViewModelFactory(studentId)).get(
            ClassListViewModel::class.java
        )
        val classListAdapter = MultiTypeAdapter()
        val binder=ClassItemBinder()
        // The row's gradeStatus decides the prompt. A value of 1 asks the user to confirm
        // quitting; any other value asks to confirm rejoining. The view model call runs only from
        // the positive button, and a null gradeId is sent as -1.
        binder.onItemClickListener = {gradeTitle:GradeTitle->
            if(gradeTitle.gradeStatus==1){
                mAlertDialog.showAlertDialog("退出班级后将不再展示该班的课堂记录,是否退出班级?",handlePositiveBtnClick={
                    gradeListViewModel.quitClass(studentId,
                        gradeTitle.gradeId ?: -1,epalId)
                })
            }else{
                mAlertDialog.showAlertDialog("是否恢复加入班级?", handlePositiveBtnClick = {
                    gradeListViewModel.joinClass(studentId,
                        gradeTitle.gradeId ?: -1,epalId)
                })
            }

        }
        classListAdapter.register( GradeTitle::class.java,binder)
        val rvClassList = findViewById<RecyclerView>(R.id.rvClassList)
        rvClassList.addItemDecoration(CommonItemDecoration())
        rvClassList.adapter = classListAdapter
        rvClassList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Loading, Empty, Success and Fail each show only their own view and hide the others. For
        // example, Empty shows only the empty view, and Fail hides loading, empty and the list.
        gradeListViewModel.loadStatus().observe(this, Observer {
            findViewById<View>(R.id.loading).visibility =
                if (it is LoadStatus.Loading) View.VISIBLE else View.GONE
            findViewById<View>(R.id.empty).visibility =
                if (it is LoadStatus.Empty) View.VISIBLE else View.GONE
            findViewById<RecyclerView>(R.id.rvClassList).visibility =
                if (it is LoadStatus.Success) View.VISIBLE else View.GONE
            if (it is LoadStatus.Fail) {
                findViewById<View>(R.id.fail).visibility = View.VISIBLE
                findViewById<View>(R.id.fail).findViewById<TextView>(R.id.tv_errorMsg).text =
                    it.msg ?:"未知错误"
                // The retry listener is set again on each Fail emission and replaces the previous
                // one. getGradeList sends its new status back through this same observer.
                findViewById<View>(R.id.fail).findViewById<Button>(R.id.btnRetry)
                    .setOnClickListener {
                        gradeListViewModel.getGradeList()
                    }
            } else {
                findViewById<View>(R.id.fail).visibility = View.GONE
            }
        })
        gradeListViewModel.gradeListLLiveData.observe(this, Observer {
            // A null list is shown as an empty list, so rows from an earlier load do not stay on
            // screen.
            classListAdapter.items=it ?: emptyList<Any>()
            classListAdapter.notifyDataSetChanged()
        })

        // On success this shows a toast and sets RESULT_MODIFY_VISIBLE_CLASS_LIST as the result
        // for the caller, without finishing the activity. A null result or a failure shows the
        // result's message, or a generic error text when there is none.
        gradeListViewModel.modifyClassStatusResult.observe(this, Observer<Result<Boolean>> {
            if(it!=null&&it.success){
                GlobalToast.showSuccessToast(this, "操作成功")
                setResult(RESULT_MODIFY_VISIBLE_CLASS_LIST)
            }else{
                GlobalToast.showFailureToast(this, it?.msg ?: "未知错误")
            }
        })
    }


}
