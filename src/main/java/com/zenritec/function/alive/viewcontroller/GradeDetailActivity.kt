/*
 * Shows one grade's details, with two tabs that swap fragments inside a single container and an
 * action to leave the grade. onCreate reads the "grade" and "studentId" extras and wires click
 * handlers that pass tab choices and the quit request to GradeDetailViewModel. It then observes
 * the view model's loading, quit-result and tab LiveData. Only the tab observer adds, shows or
 * hides the two fragments, so nothing appears in the container until the view model emits a tab. A
 * successful quit returns a result carrying the grade id and finishes the activity.
 */
package com.zenritec.function.alive.viewcontroller

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import base.fragment.createLoadingView
import base.kotlin.activity.BaseIMAppCompatActivity
import base.kotlin.util.showAlertDialog

import com.zenritec.chatui.R
import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.alive.viewmodel.ClassDetailTab
import com.zenritec.function.alive.viewmodel.GradeDetailViewModel
import com.zenritec.function.base.Result
import com.zenritec.newfeatures.tools.ImmersedStatusBarHelper
import com.zenritec.view.StatusBar
import com.velnoro.factory.TipDialogFactory
import com.velnoro.view.LoadingView
import com.velnoro.view.TipDialog

class GradeDetailActivity : BaseIMAppCompatActivity() {

    internal lateinit var gradeDetailViewModel: GradeDetailViewModel
    private lateinit var loadingView: LoadingView
    /**
     * Created once in onCreate and reused for every quit confirmation through the showAlertDialog
     * extension.
     */
    internal lateinit var mAlertDialog: TipDialog


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_alive_class_detail)
        ImmersedStatusBarHelper.apply(this, resources.getColor(R.color.themecolor))
        // Scoping the view model to this activity keeps it across configuration changes; the
        // observers below reattach to its LiveData after recreation.
        gradeDetailViewModel = ViewModelProviders.of(this).get(GradeDetailViewModel::class.java)
        loadingView = createLoadingView(this)
        mAlertDialog = TipDialogFactory.createExtraDialog(this@GradeDetailActivity)
        findViewById<StatusBar>(R.id.statusBar).setOnExitBtnClickListener(object : StatusBar.OnExitBtnClickListener {
            override fun onExitBtnClick() {
                this@GradeDetailActivity.finish()
            }
        })
        // The safe cast gives null when the extra is missing or of another type. The title then
        // falls back to the default text, as it also does for a null or blank name.
        val grade = (intent?.getSerializableExtra("grade") as? ParamGrade)
        findViewById<StatusBar>(R.id.statusBar).setTitle(grade?.gradeName?.takeIf { it.isBlank().not() }
                ?: "班级详情")

        // Missing ids default to -1, which the quit branch rejects because it requires a positive
        // id.
        val studentId = intent?.getIntExtra("studentId", -1) ?: -1
        val onClickListener: (View) -> Unit = {
            when (it.id) {
                R.id.tvQuitNav -> {
                    val gradeId = grade?.gradeId
                    val epalId = QuasaraApplication.curStudent?.epalId
                    // For example, gradeId 0 or studentId -1 shows the data-error toast and never
                    // reaches the view model.
                    if (gradeId != null && gradeId > 0 && studentId > 0) {
                        if (epalId != null && epalId.isNotBlank()) {
                            // quitClass runs only from the dialog's confirm callback, so
                            // dismissing the dialog sends no request.
                            mAlertDialog.showAlertDialog("退出班级后将不再展示该班的课堂记录,是否退出班级?", {
                                gradeDetailViewModel.quitClass(studentId, gradeId, epalId)
                            })
                        } else {
                            GlobalToast.showFailureToast(this@GradeDetailActivity, "当前学生无绑定机器人")
                        }
                    } else {
                        GlobalToast.showFailureToast(this@GradeDetailActivity, "数据异常")
                    }
                }
                R.id.tvTabProfile -> {
                    gradeDetailViewModel.setTab(ClassDetailTab.Profile)
                }
                R.id.vTabLiveHistory -> {
                    gradeDetailViewModel.setTab(ClassDetailTab.LiveHistory)
                }
            }
        }
        findViewById<AppCompatTextView>(R.id.tvQuitNav).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tvTabProfile).setOnClickListener(onClickListener)
        findViewById<LinearLayout>(R.id.vTabLiveHistory).setOnClickListener(onClickListener)

        // Any value other than true, including null, ends the loading view.
        gradeDetailViewModel.isLoading.observe(this, Observer<Boolean> {
            if (it == true) {
                loadingView.loadingNoCancel()
            } else {
                loadingView.endloading()
            }
        })

        // A null result or one without success shows its msg, or a fallback text when msg is null.
        // Only success sets the result and closes the screen.
        gradeDetailViewModel.quitClassResult.observe(this, Observer<Result<Boolean>> {
            if (it?.success == true) {
                GlobalToast.showSuccessToast(this@GradeDetailActivity, "修改成功")
                setResult(RESULT_QUIT_SUCCESS, Intent().putExtra("gradeId", grade?.gradeId))
                this@GradeDetailActivity.finish()
            } else {
                GlobalToast.showFailureToast(this@GradeDetailActivity, it?.msg ?: "未知错误")
            }
        })

        // The colors are parsed once here and reused on every tab emission.
        val selectedTextColor = Color.parseColor("#333333")
        val unselectedTextColor = Color.parseColor("#666666")
        val selectedBackgroundColor = Color.parseColor("#F5F6F9")
        val unselectedBackgroundColor = Color.parseColor("#E4E5E8")
        // Both tab views are restyled on each emission. Any value other than Profile, null
        // included, takes the live-history branch. Each show or hide call commits its own
        // transaction.
        gradeDetailViewModel.tab.observe(this, Observer {
            findViewById<TextView>(R.id.tvTabProfile).setTextColor(if (it == ClassDetailTab.Profile) selectedTextColor else unselectedTextColor)
            findViewById<TextView>(R.id.tvTabLiveHistory).setTextColor(if (it == ClassDetailTab.LiveHistory) selectedTextColor else unselectedTextColor)
            findViewById<TextView>(R.id.tvTabProfile).setBackgroundColor(if (it == ClassDetailTab.Profile) selectedBackgroundColor else unselectedBackgroundColor)
            findViewById<LinearLayout>(R.id.vTabLiveHistory).setBackgroundColor(if (it == ClassDetailTab.LiveHistory) selectedBackgroundColor else unselectedBackgroundColor)
            if (it == ClassDetailTab.Profile) {
                showProfileFragment()
                hideLiveHistoryFragment()
            } else {
                showLiveHistoryFragment()
                hideProfileFragment()
            }
        })
    }

    /**
     * The fragment is looked up by tag first. If it is absent, it is created and added in the same
     * transaction before being shown, so repeated calls reuse one instance.
     * commitAllowingStateLoss lets this run after state is saved, at the cost that the change may
     * not survive a restore.
     */
    private fun showProfileFragment() {
        val grade = (intent?.getSerializableExtra("grade") as? ParamGrade)
        val studentId = intent?.getIntExtra("studentId", -1) ?: -1
        supportFragmentManager.beginTransaction().apply {
            val fragment = (supportFragmentManager.findFragmentByTag(ClassProfileFragment.TAG)
                    as? ClassProfileFragment) ?: ClassProfileFragment.newInstance(grade, studentId).also {
                this@apply.add(R.id.vcontainer, it, ClassProfileFragment.TAG)
            }
            this@apply.show(fragment)
        }.commitAllowingStateLoss()
    }

    /**
     * Hiding also creates and adds the fragment when it is absent. As a result, the first tab
     * emission instantiates both fragments and leaves the unselected one added but hidden.
     */
    private fun hideProfileFragment() {
        val grade = (intent?.getSerializableExtra("grade") as? ParamGrade)
        val studentId = intent?.getIntExtra("studentId", -1) ?: -1
        supportFragmentManager.beginTransaction().apply {
            val fragment = (supportFragmentManager.findFragmentByTag(ClassProfileFragment.TAG)
                    as? ClassProfileFragment) ?: ClassProfileFragment.newInstance(grade, studentId).also {
                this@apply.add(R.id.vcontainer, it, ClassProfileFragment.TAG)
            }
            this@apply.hide(fragment)
        }.commitAllowingStateLoss()
    }

    /**
     * When the grade extra or its id is missing, 0 is passed to the new fragment.
     */
    private fun showLiveHistoryFragment() {
        val grade = (intent?.getSerializableExtra("grade") as? ParamGrade)
        val gradeId = grade?.gradeId
        supportFragmentManager.beginTransaction().apply {
            val liveHistoryFragment = (supportFragmentManager.findFragmentByTag(LiveHistoryFragment.TAG)
                    as? LiveHistoryFragment) ?: LiveHistoryFragment.newInstance(gradeId ?: 0).also {
                this@apply.add(R.id.vcontainer, it, LiveHistoryFragment.TAG)
            }
            this@apply.show(liveHistoryFragment)
        }.commitAllowingStateLoss()
    }

    /**
     * Mirrors hideProfileFragment: it adds the fragment under its tag if it is not found, then
     * hides it.
     */
    private fun hideLiveHistoryFragment() {
        val grade = (intent?.getSerializableExtra("grade") as? ParamGrade)
        val gradeId = grade?.gradeId
        supportFragmentManager.beginTransaction().apply {
            val liveHistoryFragment = (supportFragmentManager.findFragmentByTag(LiveHistoryFragment.TAG)
                    as? LiveHistoryFragment) ?: LiveHistoryFragment.newInstance(gradeId ?: 0).also {
                this@apply.add(R.id.vcontainer, it, LiveHistoryFragment.TAG)
            }
            this@apply.hide(liveHistoryFragment)
        }.commitAllowingStateLoss()
    }
}
