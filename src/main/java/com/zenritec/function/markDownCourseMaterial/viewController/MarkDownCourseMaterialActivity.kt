/*
 * Lets the user pick course materials and attach them to a classroom. The activity hosts a
 * browsing fragment in a container, keeps a dock with a count of selected files, and hands sending
 * to a view model built from the intent's classroom and teacher ids. A status stream from the view
 * model drives the UI: a loading view while it submits, the lesson-preparation screen on success,
 * and a failure toast otherwise. A back-stack listener hides the dock while the selected-resources
 * fragment is on top. Cancel and back first pop fragments, then ask for confirmation before
 * leaving with a non-empty selection.
 */
package com.zenritec.function.markDownCourseMaterial.viewController

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import base.activity.BaseActivity
import base.fragment.createLoadingView
import base.fragment.NetworkState
import base.kotlin.util.showAlertDialog

import com.zenritec.chatui.R
import com.zenritec.chatui.activity.PrepareLessonsMainActivity
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.markDownCourseMaterial.viewController.fragment.CourseMaterialExplorerFragment
import com.zenritec.function.markDownCourseMaterial.viewController.fragment.SelectedCourseMaterialsFragment
import com.zenritec.function.markDownCourseMaterial.viewModel.MarkDownCourseMaterialViewModel
import com.zenritec.function.markDownCourseMaterial.viewModel.MarkownCourseMaterialViewModelFactory
import com.velnoro.factory.TipDialogFactory
import com.velnoro.view.LoadingView
import com.velnoro.view.TipDialog

class MarkDownCourseMaterialActivity : BaseActivity() {
    private lateinit var tvTitle: TextView
    private lateinit var vDock :View
    private lateinit var tvCourseMaterialItemCounts: TextView
    private lateinit var markDownCourseMaterialViewModel: MarkDownCourseMaterialViewModel
    private lateinit var loadingView: LoadingView
    private lateinit var alterDialog: TipDialog
    /**
     * Kept as a field so the same listener instance can be removed again in onDestroy.
     */
    private val onBackStackChangedListener = FragmentManager.OnBackStackChangedListener { switchDockVisibility() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_mark_down_course_material)
        supportFragmentManager.addOnBackStackChangedListener(onBackStackChangedListener)
        alterDialog = TipDialogFactory.createExtraDialog(this)
        // The factory receives the classroom and teacher ids from the extras, with -1 when an
        // extra is missing or the intent is null. ViewModelProviders returns the same view model
        // after recreation, so the selection and the submit status survive rotation.
        markDownCourseMaterialViewModel = ViewModelProviders.of(this, MarkownCourseMaterialViewModelFactory(intent?.getIntExtra("classRoomId", -1) ?: -1, intent?.getIntExtra("teacherId", -1)?: -1)).get(MarkDownCourseMaterialViewModel::class.java)
        loadingView = this.createLoadingView()
        tvTitle = findViewById(R.id.tv_localsidebar_curtitle)
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            attemptToFinish()
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener{
            attemptToFinish()
        }
        findViewById<View>(R.id.view_selected_resources).setOnClickListener {
            showSelectedResources()
        }
        vDock =  findViewById(R.id.vDock)

        // The same extras are read again for the send button, with the same -1 default.
        val classRoomId = intent?.getIntExtra("classRoomId", -1) ?: -1
        val teacherId = intent?.getIntExtra("teacherId", -1) ?: -1
        findViewById<TextView>(R.id.tvSend).setOnClickListener {
            markDownCourseMaterialViewModel.attach(classRoomId, teacherId)
        }
        tvCourseMaterialItemCounts = findViewById(R.id.tv_notepad)
        // The explorer is added only when no fragment exists under its tag. After recreation the
        // fragment manager restores it, and adding it again would stack a second copy.
        if (supportFragmentManager?.findFragmentByTag(CourseMaterialExplorerFragment.TAG) as? CourseMaterialExplorerFragment == null) {
            val courseMaterialExplorerFragment = CourseMaterialExplorerFragment.newInstance("素材库", intent.getIntExtra("operateId", -1), intent.getIntExtra("parentFileId", -1))
            supportFragmentManager?.beginTransaction()?.apply {
                add(R.id.container, courseMaterialExplorerFragment, CourseMaterialExplorerFragment.TAG)
                commit()
            }
        }
        // A null list is shown as a count of 0.
        markDownCourseMaterialViewModel.selectedCourseMaterialFiles().observe(this, Observer { selectedCourseMaterialFiles ->
            tvCourseMaterialItemCounts.text = "${selectedCourseMaterialFiles?.size ?: 0}"
        })
        // After recreation, a finished status kept by the view model is delivered once more; it was
        // already handled before, so only a pending LOADING is shown again.
        var restoredStatusPending = markDownCourseMaterialViewModel.relateCourseMaterialStatus().value != null
        markDownCourseMaterialViewModel.relateCourseMaterialStatus().observe(this,Observer{
           if (restoredStatusPending) {
               restoredStatusPending = false
               if (it != NetworkState.LOADING) return@Observer
           }
           when{
               it == NetworkState.LOADING -> loadingView.loadingNoCancel("提交中,请稍候")
               it == NetworkState.LOADED -> {
                   loadingView.endloading()
                   startActivity(Intent(this,PrepareLessonsMainActivity::class.java).putExtra("getAudioInfoDetail",true))
               }
               else ->{
                   loadingView.endloading()
                   GlobalToast.showFailureToast(this,it?.error?.msg?: "未知错误")
               }
           }
        })
    }

    /**
     * Shared by the cancel text and the back icon. When the back stack has entries, only the top
     * fragment is popped. Otherwise the activity finishes at once if nothing is selected, with a
     * null list counting as zero. If files are selected, a dialog asks instead. The positive
     * button only starts attach, so leaving then depends on the status observer. The negative
     * button finishes without saving.
     */
    private fun attemptToFinish(){
        if (supportFragmentManager?.backStackEntryCount != 0 && fragmentManager != null) {
            supportFragmentManager?.popBackStack()
        } else {
            //判断是否已经选择资源
            if (markDownCourseMaterialViewModel.selectedCourseMaterialFiles().value?.size ?: 0 == 0) {
                finish()
            } else {
                alterDialog.showAlertDialog("是否保存已选择的素材资源", handlePositiveBtnClick = {
                    markDownCourseMaterialViewModel.attach(markDownCourseMaterialViewModel.classRoomId, markDownCourseMaterialViewModel.teacherId)
                }, handleNegativeBtnClick = {
                    finish()
                })
            }
        }
    }

    private fun showSelectedResources() {
        //如果当前已经处理展示资源的fragment 栈顶就不再展示,以防多次点击
        val count = supportFragmentManager?.backStackEntryCount ?: 0
        // Checks the name of the top entry so that repeated taps do not push the
        // selected-resources fragment twice.
        if(count>0){
            val entry = supportFragmentManager?.getBackStackEntryAt(count-1)
            if(entry!=null && entry.name!=null && entry.name == "show selectedResources"){
                return
            }
        }
        val f = supportFragmentManager?.beginTransaction()
        val classRoomId =intent?.getIntExtra("classRoomId", -1) ?: -1
        val teacherId = intent?.getIntExtra("teacherId", -1) ?: -1
        // Uses replace so the explorer's view gives way. The entry name matches the one checked
        // here and in switchDockVisibility, and popping it brings the explorer back.
        f?.replace(
            R.id.container,
            SelectedCourseMaterialsFragment.newInstance(classRoomId,teacherId)
        )
            ?.addToBackStack("show selectedResources")
            ?.commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        supportFragmentManager.removeOnBackStackChangedListener(onBackStackChangedListener)
    }

    /**
     * Follows the same steps as attemptToFinish. The trailing lambda is the negative handler,
     * which runs the default back behaviour instead of finish.
     */
    override fun onBackPressed() {
        if (supportFragmentManager?.backStackEntryCount != 0 && fragmentManager != null) {
            super.onBackPressed()
        } else {
            //判断是否已经选择资源
            if (markDownCourseMaterialViewModel.selectedCourseMaterialFiles().value?.size ?: 0 == 0) {
                super.onBackPressed()
            } else {
                alterDialog.showAlertDialog("是否保存已选择的素材资源", handlePositiveBtnClick = {
                    markDownCourseMaterialViewModel.attach(markDownCourseMaterialViewModel.classRoomId,markDownCourseMaterialViewModel.teacherId)
                }){
                    super.onBackPressed()
                }
            }
        }
    }

    /**
     * Runs after every back-stack change. For example, after showSelectedResources the count is 1
     * and the top name matches, so the dock is hidden. After popping, the count is 0 and the dock
     * is shown again. Any other top entry also shows the dock.
     */
    private fun switchDockVisibility() {
        val count = supportFragmentManager?.backStackEntryCount ?: 0
        if (count > 0){
            val backStatus = supportFragmentManager?.getBackStackEntryAt(count-1)
            if(backStatus?.name == "show selectedResources"){
                vDock.visibility = View.GONE
                return
            }
        }
        vDock.visibility = View.VISIBLE
    }
}
