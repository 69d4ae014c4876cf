/*
 * Shows a student's course feedback screen, built from the course and student ids and course name
 * in the launching intent. A view model made by a factory supplies a load status, a list of time
 * filter entries and the currently selected entry. Tapping an entry asks the view model to select
 * it, and each non-null selection swaps in a feedback fragment for that entry's payload. A share
 * button turns the selected payload into a share link and hands it to the share activity.
 */
package com.zenritec.function.courseLog.viewController.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.kotlin.activity.BaseIMAppCompatActivity
import com.zenritec.chatui.R
import com.zenritec.function.alive.viewcontroller.BottomFeatureListWindow
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.courseLog.viewController.adapter.feedback.CommandFeedBackTimeFilterItemBinder
import com.zenritec.function.courseLog.viewController.fragment.CommandFeedBackFragment
import com.zenritec.function.courseLog.viewModel.StudentCourseCommandRepliesContainerViewModel
import com.zenritec.function.courseLog.viewModel.StudentCourseCommandRepliesContainerViewModelFactory
import com.zenritec.function.courseLog.vo.CommandFeedBackTimeFilter
import com.zenritec.function.punch.ConfigShareOptionActivity
import com.zenritec.function.punch.ShareContent
import com.zenritec.view.StatusBar
import me.drakeet.multitype.MultiTypeAdapter

class StudentCourseCommandRepliesActivity : BaseIMAppCompatActivity() {

    /**
     * Each option's code decides the share mode: code 1 gives mode 1, and every other code gives
     * mode 0.
     */
    val shareOptions: List<Feature> = listOf(
            Feature(1, "朋友圈"),
            Feature(2, "好友")
    )

    /**
     * Assigned near the end of onCreate; the share click listener reads it, so it must be created
     * before any share tap.
     */
    private lateinit var bottomFeatureListWindow: BottomFeatureListWindow<Feature>
    private lateinit var stuCourseCommandRepliesContainerViewModel: StudentCourseCommandRepliesContainerViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setContentView so the inflated layout picks up this theme.
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_student_course_replies)

        findViewById<StatusBar>(R.id.statusBar).setOnExitBtnClickListener(object : StatusBar.OnExitBtnClickListener {
            override fun onExitBtnClick() {
                finish()
            }
        })

        val courseId = intent.getIntExtra("courseId", 0)
        val studentId = intent.getIntExtra("studentId", 0)
        intent.getIntExtra("classRoomId", 0)
        val courseName = intent.getStringExtra("courseName") ?: ""
        // A missing or blank course name falls back to the fixed default title.
        findViewById<StatusBar>(R.id.statusBar).setTitle(courseName.takeIf { it.isNotBlank() } ?: "学习反馈")

        // The provider keeps the view model across configuration changes, so the factory's ids
        // only matter when it is first created.
        stuCourseCommandRepliesContainerViewModel = ViewModelProviders.of(this, StudentCourseCommandRepliesContainerViewModelFactory(studentId, courseId, courseName))
                .get(StudentCourseCommandRepliesContainerViewModel::class.java)

        val adapter = MultiTypeAdapter()

        // Rows are time filter entries; a tap only requests a selection, and the screen reacts
        // later through selectedRecords.
        adapter.register(CommandFeedBackTimeFilter::class.java, CommandFeedBackTimeFilterItemBinder {
            stuCourseCommandRepliesContainerViewModel.attemptToSelectTime(it)
        })
        findViewById<RecyclerView>(R.id.rvCommandCategories).adapter = adapter
        findViewById<RecyclerView>(R.id.rvCommandCategories).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        stuCourseCommandRepliesContainerViewModel.loadStatus().observe(this, object : Observer<LoadStatus> {
            override fun onChanged(it: LoadStatus?) {
                // Each state shows only its own view; a null status hides loading, content and
                // fail views alike.
                findViewById<View>(R.id.loading).visibility = if (it is LoadStatus.Loading) View.VISIBLE else View.GONE
                findViewById<RelativeLayout>(R.id.content).visibility = if (it is LoadStatus.Success) View.VISIBLE else View.GONE
                if (it is LoadStatus.Fail) {
                    findViewById<View>(R.id.fail).visibility = View.VISIBLE
                    findViewById<View>(R.id.fail).findViewById<TextView>(R.id.tv_errorMsg).text = it.msg ?: "未知错误"
                    // The listener is set again on every Fail; retry calls get() on the same view
                    // model whose status this observer shows.
                    findViewById<View>(R.id.fail).findViewById<Button>(R.id.btnRetry).setOnClickListener {
                        stuCourseCommandRepliesContainerViewModel.get()
                    }
                } else {
                    findViewById<View>(R.id.fail).visibility = View.GONE
                }
            }
        })

        stuCourseCommandRepliesContainerViewModel.records().observe(this, Observer {
            // A null or empty list hides the feedback container and shows the empty view instead.
            findViewById<View>(R.id.vCommandFeedBack).visibility = if (it != null && it.isNotEmpty()) View.VISIBLE else View.GONE
            findViewById<View>(R.id.empty).visibility = if (it != null && it.isNotEmpty()) View.GONE else View.VISIBLE
            // Null is replaced by an empty list so the adapter never holds null items.
            adapter.items = it ?: emptyList<Any>()
            adapter.notifyDataSetChanged()
        })

        observeSelectedTime()

        bottomFeatureListWindow = BottomFeatureListWindow<Feature>(this)

        // Sharing is only offered once a time entry with a non-blank payload is selected
        findViewById<AppCompatTextView>(R.id.tvShare).setOnClickListener {
            stuCourseCommandRepliesContainerViewModel.selectedRecords.value?.apply {
                this.payload?.takeIf { it.isNotBlank() }?.let { timeSn ->
                    bottomFeatureListWindow.display(window.decorView, shareOptions) {
                        val shareOption = if (it.code == 1) {
                            1
                        } else {
                            0
                        }
                        // A missing student name falls back to a fixed default nickname.
                        val studentNickName: String = intent.getStringExtra("studentName") ?: "我"
                        // A non-blank course name is wrapped in title marks; otherwise it adds
                        // nothing to the description.
                        val courseName = intent.getStringExtra("courseName")?.takeIf { it.isNotBlank() }?.run {
                            "《$this》"
                        } ?: ""
                        val title = "激活双语大脑,成就英语超人!"
                        val desc = "$studentNickName" + "的新作$courseName,快来看看TA的表现吧!"
                        // The selected entry's payload goes in as the timeSn query value, so the
                        // link points at that entry's record.
                        val link = "https://wechat.courselog.example/wechat/lesson/moment/html/record_details.html?timeSn=$timeSn"
                        val shareParameters = ShareParameters(link, title, desc, R.drawable.course_replay_share_msg_logo)
                        startActivity(Intent(this@StudentCourseCommandRepliesActivity, ConfigShareOptionActivity::class.java)
                                .putExtra("shareContent", ShareContent(shareParameters, shareOption)))
                        // The window is closed only after the share activity has been started.
                        bottomFeatureListWindow.dimiss()
                    }
                }
            }
        }
    }

    private fun observeSelectedTime() {
        // A null selection does nothing, so the last fragment stays shown.
        stuCourseCommandRepliesContainerViewModel.selectedRecords.observe(this, object : Observer<CommandFeedBackTimeFilter?> {
            override fun onChanged(it: CommandFeedBackTimeFilter?) {
                it?.run {
                    supportFragmentManager.beginTransaction().apply {
                        // replace keeps one feedback fragment in the container, and a new
                        // selection swaps it out.
                        replace(R.id.vCommandFeedBack, CommandFeedBackFragment.newInstance(payload))
                        // Allowing state loss lets a selection that arrives after the state has
                        // been saved commit without throwing.
                        commitAllowingStateLoss()
                    }
                }
            }
        })
    }
}
