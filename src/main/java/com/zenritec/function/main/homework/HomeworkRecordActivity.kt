/*
 * Shows a student's homework records as a list driven entirely by LiveData from
 * HomeworkRecordViewModel. onCreate builds the dialog and loading overlay, then creates the view
 * model from the "studentId" and "classRoomId" extras, then attaches observers that switch the
 * loading, empty, list and fail panels and show toasts for delete and clear results. User actions
 * go back to the view model as calls: clear from the top text control, delete from a long-pressed
 * row, and get from the retry button.
 */
package com.zenritec.function.main.homework

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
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
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.main.homework.adapter.HomeworkRecordItemBinder
import com.zenritec.function.main.homework.model.HomeworkRecordModel
import com.zenritec.view.StatusBar
import com.velnoro.factory.TipDialogFactory
import com.velnoro.view.LoadingView
import com.velnoro.view.TipDialog

import me.drakeet.multitype.MultiTypeAdapter

class HomeworkRecordActivity:BaseIMAppCompatActivity(){
    /**
     * Assigned at the view model creation below; the clear click handler reads it only when
     * clicked, by which time onCreate has set it.
     */
    lateinit var homeworkRecordViewModel:HomeworkRecordViewModel
    private lateinit var adapter:MultiTypeAdapter
    private lateinit var loadingView:LoadingView
    /**
     * One dialog is shared by the clear and delete confirmations; each passes its own action
     * lambda to showAlertDialog.
     */
    lateinit var mAlertDialog: TipDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before setContentView so the inflated layout picks it up.
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_homework_record)
        loadingView = createLoadingView(this)
        mAlertDialog = TipDialogFactory.createExtraDialog(this)

        findViewById<StatusBar>(R.id.sbBar).setOnExitBtnClickListener(object :StatusBar.OnExitBtnClickListener{
            override fun onExitBtnClick() {
                finish()
            }
        })
        findViewById<AppCompatTextView>(R.id.ivPushRecordNav).setOnClickListener{
            mAlertDialog.showAlertDialog("是否清空所有记录?",{
                homeworkRecordViewModel.clear()
            })
        }

        // Missing extras fall back to -1 for both ids; ViewModelProviders returns the same
        // instance for this activity across configuration changes.
        homeworkRecordViewModel = ViewModelProviders.of(this,
                HomeworkRecordViewModelFactory(intent.getIntExtra("studentId",-1),intent.getIntExtra("classRoomId",-1))
        ).get(HomeworkRecordViewModel::class.java)

        // Each status shows at most one of the four panels; for example Fail hides loading, empty
        // and list, and shows the fail panel with the message or a default text when msg is null.
        homeworkRecordViewModel.loadHomeworkRecordStaus.observe(this, Observer {
            val loadingVisibility = if(it is LoadStatus.Loading) View.VISIBLE else View.GONE
            findViewById<View>(R.id.loading).visibility = loadingVisibility
            val emptyVisibility = if(it is LoadStatus.Empty) View.VISIBLE else View.GONE
            findViewById<View>(R.id.empty).visibility = emptyVisibility
            val successVisibility = if(it is LoadStatus.Success) View.VISIBLE else View.GONE
            findViewById<RecyclerView>(R.id.rvHomeworkRecords).visibility = successVisibility
            if(it is LoadStatus.Fail){
                findViewById<View>(R.id.fail).visibility = View.VISIBLE
                findViewById<View>(R.id.fail).findViewById<TextView>(R.id.tv_errorMsg).text = it.msg ?: "未知错误"
                // retry button reloads the records
                findViewById<View>(R.id.fail).findViewById<Button>(R.id.btn_refresh).setOnClickListener {
                    homeworkRecordViewModel.get()
                }
            }else{
                findViewById<View>(R.id.fail).visibility = View.GONE
            }
        })

        adapter = MultiTypeAdapter()
        val binder = HomeworkRecordItemBinder()
        binder.setOnItemLongClickListener {
            mAlertDialog.showAlertDialog("是否删除?",{
                // A record with a null id gets the failure toast and no delete call reaches the
                // view model.
                if(it.id == null){
                    GlobalToast.showFailureToast(this@HomeworkRecordActivity,"删除失败")
                }else{
                    homeworkRecordViewModel.delete(it.id!!)
                }
            })
        }
        adapter.register(HomeworkRecordModel::class.java,binder)
        findViewById<RecyclerView>(R.id.rvHomeworkRecords).adapter = adapter
        findViewById<RecyclerView>(R.id.rvHomeworkRecords).addItemDecoration(CommonItemDecoration())
        findViewById<RecyclerView>(R.id.rvHomeworkRecords).layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)

        // A null list is shown as empty; notifyDataSetChanged redraws every row after the items
        // are replaced.
        homeworkRecordViewModel.homeworkRecords.observe(this,Observer{
            adapter.setItems(it ?: emptyList<Any>())
            adapter.notifyDataSetChanged()
        })

        // A null result counts as a failed delete.
        homeworkRecordViewModel.deleteRecordResult.observe(this, Observer {
            if(it != null && it.success){
                GlobalToast.showSuccessToast(this@HomeworkRecordActivity,"删除成功")
            }else{
                GlobalToast.showFailureToast(this@HomeworkRecordActivity,"删除失败")
            }

        })

        // This overlay is separate from the loading panel in the status observer; false or null
        // ends it.
        homeworkRecordViewModel.isLoading.observe(this, Observer {
            if(it == true){
                loadingView.loadingNoCancel()
            }else{
                loadingView.endloading()
            }
        })

        // Null counts as hidden, so the clear control shows only on an explicit true.
        homeworkRecordViewModel.clearBtnVisible.observe(this, Observer {
            findViewById<TextView>(R.id.ivPushRecordNav).visibility = if(it == true) View.VISIBLE else View.GONE
        })

        // Both a null and an unsuccessful clear result give the failure toast.
        homeworkRecordViewModel.clearRecordResult.observe(this,Observer{
            if(it != null && it.success){
                GlobalToast.showSuccessToast(this@HomeworkRecordActivity,"清除成功")
            }else{
                GlobalToast.showFailureToast(this@HomeworkRecordActivity,"操作失败")
            }
        })
    }

}
