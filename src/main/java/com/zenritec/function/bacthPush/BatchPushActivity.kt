/*
 * Shows the list of volumes queued for pushing, where the user can reorder them by dragging,
 * select and delete them, then choose how they are played. Buttons and adapter callbacks only call
 * the ViewModel's attempt methods, and the screen reacts to the LiveData the ViewModel publishes.
 * A successful showPushOptionResult opens the option dialog, whose callbacks call savePushList
 * with a loop count. A successful savePushListResult then opens the command screen with the
 * play-list command. onStart reloads the list each time the screen becomes visible again.
 */
package com.zenritec.function.bacthPush

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.fragment.createLoadingView
import base.kotlin.activity.BaseIMAppCompatActivity

import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.R
import com.zenritec.chatui.discover.SimpleItemTouchHelperCallback
import com.zenritec.chatui.discover.courseOnLine.pushRecord.presentation.view.PushRecordsActivity
import com.zenritec.chatui.utils.sceneTransitionAnimationBundle
import com.zenritec.chatui.utils.im.playListCommand
import com.zenritec.chatui.utils.im.SendCommandActivity
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.base.Result
import com.zenritec.function.studentPicker.StudentPickerActivity
import com.zenritec.view.StatusBar

class BatchPushActivity : BaseIMAppCompatActivity() {
    private lateinit var batchPushViewModel: BatchPushViewModel
    private lateinit var batchPushOptionDialog: BatchPushOptionDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_batch_push)
        findViewById<StatusBar>(R.id.statusBar).setOnExitBtnClickListener { finish() }
        // The extra defaults to true, so the push-record link is shown unless the caller passes
        // false; INVISIBLE keeps its layout space.
        findViewById<AppCompatTextView>(R.id.tvPushRecordNav).visibility = if (intent.getBooleanExtra("navigateToPushList", true)) {
            View.VISIBLE
        }else{
            View.INVISIBLE
        }
        findViewById<AppCompatTextView>(R.id.tvPushRecordNav).setOnClickListener {
            // The records screen needs both the user's mobile and the student's id, so the user is
            // checked first and the student second.
            if (QuasaraApplication.user == null) {
                GlobalToast.showFailureToast(this, "当前帐号异常，请重新登录")
                return@setOnClickListener
            }

            // A null curStudent also counts as blank here, which sends the user to the picker; the
            // toast asks them to tap again after choosing.
            if (QuasaraApplication.curStudent?.epalId.isNullOrBlank()) {
                startActivity(Intent(this, StudentPickerActivity::class.java))
                GlobalToast.showFailureToast(this, "请选择学生后重新操作")
            } else {
                startActivity(
                    Intent(this, PushRecordsActivity::class.java)
                        .putExtra("epal_id", QuasaraApplication.curStudent.epalId)
                        .putExtra("userId", QuasaraApplication.user.mobile)
                )
            }
        }
        // The dialog is created before the observers are registered because the
        // showPushOptionResult observer displays it.
        batchPushOptionDialog = BatchPushOptionDialog(this)
        batchPushOptionDialog.setOnPushListener(object : BatchPushOptionDialog.OnPushListener {
            override fun onPushOnce() {
                // Loop counts passed on are 1 for once, the dialog's validated positive count for
                // repeated, and -1 for infinite.
                savePushList(1)
            }


            override fun onPushRepeatedly(times: Int) {
                savePushList(times)
            }

            override fun onPushInfinitely() {
                savePushList(-1)
            }

        })
        // The ViewModel is scoped to this activity, so its LiveData outlives configuration
        // changes.
        batchPushViewModel = ViewModelProviders.of(this).get(BatchPushViewModel::class.java)
        val loadingView = createLoadingView(this)
        val onClickListener = View.OnClickListener {
            when (it.id) {
                R.id.vSelectAll -> {
                    batchPushViewModel.attemptSelectAll()
                }
                R.id.tvDelete -> {
                    batchPushViewModel.attemptToDelete()
                }
                R.id.tvPush -> {
                    batchPushViewModel.attemptToShowPushOptionWindow()
                }
            }
        }
        //列表的拖动效果
        val callback = SimpleItemTouchHelperCallback(batchPushViewModel.onItemTouch)
        // The adapter's drag handle starts drags through this helper, and the callback forwards
        // moves to the ViewModel's onItemTouch so the stored order follows the list.
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(findViewById(R.id.rvVolumes))
        val adapter = PushedVolumeAdapter()
        adapter.handleOnStartDrag { itemTouchHelper.startDrag(it) }
        adapter.handleOnSelect {
            batchPushViewModel.attemptToSelect(it)
        }
        findViewById<RecyclerView>(R.id.rvVolumes).adapter = adapter
        findViewById<RecyclerView>(R.id.rvVolumes).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RelativeLayout>(R.id.vSelectAll).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tvDelete).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tvPush).setOnClickListener(onClickListener)
        //监听录播列表变化
        batchPushViewModel.volumes.observe(this, Observer<List<PushVolumeModel>> {
            // A null or empty list hides the list and the dock and shows the empty view;
            // submitList is still called so the adapter clears its old rows.
            if (it.isNullOrEmpty()) {
                findViewById<RecyclerView>(R.id.rvVolumes).visibility = View.GONE
                findViewById<View>(R.id.empty).visibility = View.VISIBLE
                findViewById<Group>(R.id.dock).visibility = View.INVISIBLE
            } else {
                findViewById<RecyclerView>(R.id.rvVolumes).visibility = View.VISIBLE
                findViewById<View>(R.id.empty).visibility = View.GONE
                findViewById<Group>(R.id.dock).visibility = View.VISIBLE
            }
            adapter.submitList(it)
        })
        //全选
        batchPushViewModel.isSelectAll.observe(this, Observer<Boolean> {
            // A null value is treated as not selected.
            findViewById<ImageView>(R.id.ivSelectAllCheckStatus).setImageResource(if (it == true) R.drawable.ic_checked else R.drawable.ic_unchecked)
        })
        //显示加载窗
        batchPushViewModel.isLoading.observe(this, Observer<Boolean> {
            // While loading, the indicator cannot be cancelled by the user; any non-true value
            // ends it.
            if (it == true) {
                loadingView.loadingNoCancel()
            } else {
                loadingView.endloading()
            }
        })
        //保存推送列表
        batchPushViewModel.savePushListResult.observe(this, Observer<Result<Any>> {
            // Saving the list succeeds before the robot is told to play it; on failure the server
            // message is shown, or a generic one when it is missing.
            if (it?.success == true) {
                pushToRobot()
            } else {
                GlobalToast.showFailureToast(this, it?.msg ?: "未知错误")
            }
        })
        batchPushViewModel.showPushOptionResult.observe(this, Observer<Result<Any>> {
            if (it?.success == true) {
                // The decor view is only the anchor; the dialog centres itself in the window.
                batchPushOptionDialog.display(window.decorView)
            } else {
                GlobalToast.showFailureToast(this, it?.msg ?: "未知错误")
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Refreshing here reloads the list after returning from the student picker or the records
        // screen.
        batchPushViewModel.refresh()
    }

    override fun onPause() {
        super.onPause()
        // Dismissing on pause also runs the dialog's dismiss listener, which restores the window
        // alpha and clears the count field.
        batchPushOptionDialog.dismiss()
    }

    private fun savePushList(loop: Int) {
        val epalId = QuasaraApplication.curStudent?.epalId
        // The student is checked again because it can change between opening the dialog and
        // choosing an option.
        if (epalId.isNullOrBlank()) {
            //学生id为空，跳转到学生选择界面
            startActivity(Intent(this, StudentPickerActivity::class.java))
            GlobalToast.showFailureToast(this, "请选择学生后重新操作")
        } else {
            // A missing user is passed as an empty mobile rather than stopping the push.
            batchPushViewModel.push(
                QuasaraApplication.user?.mobile ?: "",
                epalId,
                loop
            )
        }
    }

    private fun pushToRobot() {
        // Opens the command-sending screen with the play-list command and a shared-element
        // transition bundle.
        SendCommandActivity.navigate(this, null, playListCommand(), sceneTransitionAnimationBundle(this))
    }

    override fun onDestroy() {
        super.onDestroy()
    }


}
