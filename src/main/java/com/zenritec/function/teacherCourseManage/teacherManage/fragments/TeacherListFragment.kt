/*
 * Lists the teachers of one class grade, loads them through a view model, and lets the user delete
 * one by long-press or open a search screen to add one. onCreate reads the id from the arguments,
 * gets the view model and registers the add action with the host activity. onViewCreated wires
 * observers for load status, list contents and delete status, then starts the first load.
 * onActivityCreated builds the loading view and dialog, and renderContentPage builds the list and
 * its adapter. When the search screen returns a true invalidate flag, the list is reloaded.
 */
package com.zenritec.function.teacherCourseManage.teacherManage.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.fragment.DefaultConcreteFragment
import base.fragment.Error
import base.fragment.NetworkState
import base.fragment.createLoadingView
import base.kotlin.util.showAlertDialog

import com.zenritec.chatui.R
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.teacherCourseManage.teacherManage.TeacherListAdapter
import com.zenritec.function.teacherCourseManage.teacherManage.activities.SearchTeacherActivity
import com.zenritec.function.teacherCourseManage.teacherManage.activities.TeacherListActivity
import com.zenritec.function.teacherCourseManage.teacherManage.viewModels.TeacherListViewModel
import com.velnoro.factory.TipDialogFactory
import com.velnoro.view.LoadingView
import com.velnoro.view.TipDialog

class TeacherListFragment: DefaultConcreteFragment() {

    companion object{
        val TAG = TeacherListFragment::class.java.simpleName
        /**
         * The id goes into the arguments so it survives recreation; onCreate reads it back.
         */
        fun newInstance(classGradeId:Int):TeacherListFragment{
            return TeacherListFragment().also {
                it.arguments = Bundle().also {bundle ->
                    bundle.putInt("classGradeId", classGradeId)
                }
            }
        }
    }

    private lateinit var mLoadingView: LoadingView

    /**
     * Stays -1 when no arguments are set; onViewCreated treats -1 as invalid.
     */
    var classGradeId = -1

    private lateinit var teacherListAdapter: TeacherListAdapter

    lateinit var mAlertDialog: TipDialog

    lateinit var  teacherListViewModel: TeacherListViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt returns 0 when the key is absent, so -1 appears only when -1 was actually
            // passed, such as the activity's default for a missing extra.
            classGradeId = it.getInt("classGradeId")
        }
        teacherListViewModel  = ViewModelProviders.of(this)[TeacherListViewModel::class.java]
        (activity as? TeacherListActivity)?.handleLabelClick{
            startActivityForResult(
                Intent(this@TeacherListFragment.activity!!, SearchTeacherActivity::class.java).apply {
                    putExtra("classGradeId", classGradeId)
                },
                1
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returning here, before any observer or load is set up, means nothing is requested with
        // the invalid id.
        if(classGradeId == -1){
            GlobalToast.showFailureToast(activity!!, "班级信息异常")
            activity!!.finish()
            return
        }
        teacherListViewModel.grabTeacherDataStatus().observe(this, Observer {
            // Only LOADING and LOADED are matched; any other status, including null, shows the
            // fail page with a message chosen from the error.
            if(it == NetworkState.LOADING){
                displayLoadingPage()
            }else if(it == NetworkState.LOADED){
                displayContentPage()
            }else{
                val msg = when(it?.error){
                    Error.ERROR_NETWORK -> "请检查网络是否可用"
                    Error.ERROR_EMPTY -> "老师列表为空"
                    else -> { it?.error?.msg ?: "未知错误" }
                }
                configFailPage(msg,true)
                displayFailPage()
            }
        })
        teacherListViewModel.teacherList().observe(this, Observer {
           teacherListAdapter.submitList(null)
           teacherListAdapter.submitList(it)
        })
        // LiveData dispatches only once the lifecycle is at least STARTED, which comes after
        // onActivityCreated, so mLoadingView is initialized when this observer runs.
        teacherListViewModel.deleteTeacherStatus().observe(this, Observer {
            when{
                it == NetworkState.LOADING -> {
                    mLoadingView.loadingNoCancel("删除中,请稍候")
                }
                it == NetworkState.LOADED -> {
                    mLoadingView.endloading()
                    GlobalToast.showSuccessToast(activity!!, "删除成功")
                }
                else -> {
                    mLoadingView.endloading()
                    val msg = when(it?.error){
                        Error.ERROR_NETWORK -> "请检查网络是否可用"
                        else -> { it?.error?.msg ?: "未知错误" }
                    }
                    GlobalToast.showFailureToast(activity!!, msg)
                }
            }
        })
        // The function reference takes the view model as its first argument, so the retry action
        // and the initial load make the same call with the same id.
        val grabTeacherData = TeacherListViewModel::grabTeacherData
        setRetry {
            grabTeacherData(teacherListViewModel, classGradeId)
        }
        grabTeacherData(teacherListViewModel, classGradeId)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mLoadingView = createLoadingView(activity!!)
        mAlertDialog = TipDialogFactory.createExtraDialog(activity!!)
    }

    override fun renderContentPage(inflater: LayoutInflater,container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_recyclerview, container, false).also {contentView ->
            contentView.findViewById<RecyclerView>(R.id.rvContent).run {
                layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
                teacherListAdapter = TeacherListAdapter().also {
                    adapter = it
                }
                // After the user confirms, deleteTeacher is called with the class id; the outcome
                // comes back through the deleteTeacherStatus observer.
                teacherListAdapter.setOnItemLongClickListener {
                    mAlertDialog.showAlertDialog("是否删除该老师?"){
                        teacherListViewModel.deleteTeacher(classGradeId, it)
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let {
            // Defaults to false, so a result without the extra causes no reload.
            val mInvalidate = it.getBooleanExtra("mInvalidate", false)
            if(mInvalidate){
                teacherListViewModel.grabTeacherData(classGradeId)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
