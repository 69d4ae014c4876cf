/*
 * Hosts a course-material picking screen: a fragment container starts with an explorer fragment,
 * and a preview button puts the list of selected files on top through the back stack. The view
 * model holds the selected files and a submit status, and is built from the classroom and teacher
 * ids in the launching intent. The activity observes both: it updates a counter, and shows a
 * loader, opens the lesson screen or shows a failure toast. Submitting, back presses and the
 * top-bar buttons all lead to the view model's attach call or to leaving.
 */
package com.zenritec.function.markDownCourseMaterial.live

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import base.activity.BaseActivity
import base.fragment.NetworkState
import base.fragment.createLoadingView
import base.kotlin.util.showAlertDialog
import com.zenritec.chatui.R
import com.zenritec.chatui.activity.PrepareLessonsLiveMainActivity
import com.zenritec.chatui.view.GlobalToast
import com.velnoro.factory.TipDialogFactory
import com.velnoro.view.LoadingView
import com.velnoro.view.TipDialog

class MarkDownCourseMaterialActivity : BaseActivity() {
    private lateinit var markDownCourseMaterialViewModel: MarkDownCourseMaterialViewModel
    private lateinit var vDock: View
    private lateinit var alterDialog: TipDialog
    private lateinit var loadingView: LoadingView
    private lateinit var tvTitle: TextView
    /**
     * Runs on every back stack push or pop, including pops from the system back key, so the dock
     * follows whatever fragment is now on top.
     */
    private val onBackStackChangedListener=FragmentManager.OnBackStackChangedListener{
        switchDockVisibility()
    }
    private lateinit var tvCourseMaterialItemCounts:TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_mark_down_course_material)
        // Registered before any transaction here so the first commit is also seen; it is removed
        // again in onDestroy.
        supportFragmentManager.addOnBackStackChangedListener(onBackStackChangedListener)
        alterDialog = TipDialogFactory.createExtraDialog(this)
        // Missing extras fall back to -1 for both ids. On recreation the existing view model is
        // returned and the factory is not asked again.
        markDownCourseMaterialViewModel = ViewModelProviders.of(
            this, MarkownCourseMaterialViewModelFactory(
                intent?.getIntExtra("classRoomId", -1) ?: -1,
                intent?.getIntExtra("teacherId", -1) ?: -1
            )
        )[MarkDownCourseMaterialViewModel::class.java]

        loadingView = createLoadingView(this)
        tvTitle=findViewById(R.id.tv_localsidebar_curtitle)
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            attemptToFinish()
        }
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            attemptToFinish()
        }

        findViewById<View>(R.id.btn_preview).setOnClickListener {
            showSelectedResources()
        }
        vDock = findViewById(R.id.vDock)
        val classRoomId = intent?.getIntExtra("classRoomId", -1) ?: -1
        val teacherId = intent?.getIntExtra("teacherId", -1) ?: -1
        findViewById<TextView>(R.id.btn_submit).setOnClickListener {
            markDownCourseMaterialViewModel.attach(classRoomId, teacherId)
        }
        tvCourseMaterialItemCounts=findViewById(R.id.tv_notepad)
        // After a configuration change the fragment manager restores the explorer itself, so it is
        // looked up by tag first and only created when absent, which avoids a second copy in the
        // container.
        var courseMaterialExplorerFragment =
            supportFragmentManager.findFragmentByTag(CourseMaterialExplorerFragment.TAG) as? CourseMaterialExplorerFragment
        if (courseMaterialExplorerFragment == null) {
            courseMaterialExplorerFragment = CourseMaterialExplorerFragment.newInstance(
                "素材库",
                intent.getIntExtra("operateId", -1),
                intent.getIntExtra("parentFileId", -1)
            )
            // Added without addToBackStack, so the explorer is the base level, where the back
            // handling below treats the screen as at its root.
            supportFragmentManager.beginTransaction()
                .add(R.id.fcv, courseMaterialExplorerFragment, CourseMaterialExplorerFragment.TAG)
                .commit()
        }
        // The counter shows 0 both for an empty list and before any value has been published.
        markDownCourseMaterialViewModel.selectedCourseMaterialFiles().observe(this, Observer {
            tvCourseMaterialItemCounts.text=(it?.size ?: 0).toString()
        })
        // After recreation, a finished status kept by the view model is delivered once more; it was
        // already handled before, so only a pending LOADING is shown again.
        var restoredStatusPending = markDownCourseMaterialViewModel.relateCourseMaterialStatus().value != null
        markDownCourseMaterialViewModel.relateCourseMaterialStatus().observe(this, Observer {
            if (restoredStatusPending) {
                restoredStatusPending = false
                if (it != NetworkState.LOADING) return@Observer
            }
            // Any state other than LOADING or LOADED, including null, is treated as a failure and
            // shows its error message or a fallback text.
            if (it == NetworkState.LOADING) {
                loadingView.loadingNoCancel("提交中,请稍候")
            } else if (it == NetworkState.LOADED) {
                loadingView.endloading()
                startActivity(
                    Intent(
                        this,
                        PrepareLessonsLiveMainActivity::class.java
                    ).putExtra("getAudioInfoDetail", true)
                )
            } else {
                loadingView.endloading()
                GlobalToast.showFailureToast(this, it?.error?.msg ?: "未知错误")
            }
        })
    }

    private fun attemptToFinish() {
        // With fragments on the back stack, go back one level instead of leaving
        if (supportFragmentManager.backStackEntryCount == 0 || fragmentManager == null) {
            // At the root, an empty or unpublished selection closes at once; otherwise the
            // dialog's first action attaches with the ids kept in the view model and its second
            // finishes.
            if ((markDownCourseMaterialViewModel.selectedCourseMaterialFiles()
                    .value?.size ?: 0) == 0
            )
                finish() else
                alterDialog.showAlertDialog(
                    "是否保存已选择的素材资源",
                    { markDownCourseMaterialViewModel.attach(
                        markDownCourseMaterialViewModel.classRoomId,
                        markDownCourseMaterialViewModel.teacherId
                    ) },
                    { finish() })
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    private fun showSelectedResources() {
        // Returning early when the selected list is already on top stops repeated taps from
        // stacking duplicates; with one entry named "show selectedResources", count is 1, entry 0
        // matches, and nothing is committed.
        val count = supportFragmentManager.backStackEntryCount
        if (count > 0) {
            val last = supportFragmentManager.getBackStackEntryAt(count - 1)
            if (last?.name == "show selectedResources") {
                return
            }
        }
        val fcv = supportFragmentManager.beginTransaction()
        val classRoomId = intent?.getIntExtra("classRoomId", -1) ?: -1
        val teacherId = intent?.getIntExtra("teacherId", -1) ?: -1
        // Replace removes the explorer from the container, but popping this back stack entry puts
        // it back.
        fcv.replace(R.id.fcv, SelectedCourseMaterialsFragment.newInstance(classRoomId, teacherId))
        // switchDockVisibility and the check above compare against this exact name, so all three
        // strings must stay equal.
        fcv.addToBackStack("show selectedResources")
        fcv.commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        supportFragmentManager.removeOnBackStackChangedListener(onBackStackChangedListener)
    }

    /**
     * Mirrors attemptToFinish, but leaves through super.onBackPressed, which pops one entry when
     * the back stack is not empty.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount == 0 ||
            fragmentManager == null
        ) {
            if ((markDownCourseMaterialViewModel.selectedCourseMaterialFiles()
                    .value?.size ?: 0) == 0
            ) super.onBackPressed() else
                alterDialog.showAlertDialog(
                    "是否保存已选择的素材资源",
                    {  markDownCourseMaterialViewModel.attach(
                        markDownCourseMaterialViewModel.classRoomId,
                        markDownCourseMaterialViewModel.teacherId
                    ) },
                    { super.onBackPressed() })
        } else {
            super.onBackPressed()
        }

    }
    // The dock is hidden while the selected resources list is on top
    private fun switchDockVisibility(){
        var entryName:String?=null
        val entryCount=supportFragmentManager.backStackEntryCount
        if (entryCount>0){
            entryName=supportFragmentManager.getBackStackEntryAt(entryCount-1)?.name
        }
        if(entryName=="show selectedResources"){
            vDock.visibility=View.GONE
        }else{
            vDock.visibility=View.VISIBLE
        }


    }

}
