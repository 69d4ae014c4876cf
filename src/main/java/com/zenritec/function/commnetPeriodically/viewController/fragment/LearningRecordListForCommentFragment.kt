/*
 * Shows a teacher's list of learning records for one course, with a score sort, a comment-status
 * filter, select-all, a score-band pie chart, and entry points for automatic and manual comments.
 * The fragment reads the course, teacher and grade ids from its arguments and builds its views in
 * renderContentPage. In onViewCreated it observes LearningRecordListForCommentViewModel streams
 * and pushes each value into the adapter, labels, pie chart or status pages. User actions go the
 * other way: click handlers, popup menus and adapter callbacks all call into the same view model.
 * The popup menus, the loading view and the time picker are created in onActivityCreated, and they
 * need the views bound earlier.
 */
package com.zenritec.function.commnetPeriodically.viewController.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.fragment.DefaultConcreteFragment
import base.fragment.Error
import base.fragment.NetworkState
import base.fragment.createLoadingView
import base.kotlin.util.BottomSheetView
import com.zenritec.chatui.R
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.commnetPeriodically.viewController.LearningRecordListAdapter
import com.zenritec.function.commnetPeriodically.viewController.activity.AddAudioCommentNavActivity
import com.zenritec.function.commnetPeriodically.viewController.piechart.PieChart
import com.zenritec.function.commnetPeriodically.viewModel.CommentAudioModel
import com.zenritec.function.commnetPeriodically.viewModel.LearningRecordListForCommentViewModel
import com.zenritec.function.commnetPeriodically.vo.RecordModel
import com.velnoro.view.LoadingView
import java.io.Serializable

class LearningRecordListForCommentFragment : DefaultConcreteFragment() {
    private lateinit var learningRecordListViewModel: LearningRecordListForCommentViewModel
    private lateinit var tvSortByScore: TextView
    private lateinit var learningRecordListAdapter: LearningRecordListAdapter
    private lateinit var sortPopupMenu: PopupMenu
    private lateinit var filterPopupMenu: PopupMenu
    private lateinit var tvFilter: TextView

    private lateinit var pieChartContainer: View
    private lateinit var tvRange1: TextView
    private lateinit var tvRange2: TextView
    private lateinit var tvRange3: TextView
    private lateinit var tvRange4: TextView
    private lateinit var tvRange5: TextView

    private lateinit var ivSelectAllStatus: ImageView

    private lateinit var pieChartView: PieChart

    /**
     * These ids are null only when no arguments bundle exists. Bundle.getInt returns 0 for a
     * missing key, so with any bundle all three ids become non-null, possibly 0.
     */
    private var courseId: Int? = null
    private var teacherId: Int? = null
    private var gradeId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            courseId = getInt("courseId")
            teacherId = getInt("teacherId")
            gradeId = getInt("gradeId")
        }
        // The options are built here, before any view exists, because the automatic-comment picker
        // reads timeOptions when it is clicked.
        initTimeOptions()
        learningRecordListViewModel = ViewModelProviders.of(this)[LearningRecordListForCommentViewModel::class.java]
    }

    /**
     * Holds the delay choices from initTimeOptions. It is lateinit, so onCreate must fill it
     * before the picker can be shown.
     */
    lateinit var timeOptions: MutableList<TimeOption>
    override fun renderContentPage(inflater: LayoutInflater, container: ViewGroup?): View {
        val contentView =
            inflater.inflate(R.layout.fragment_record_list_for_comment, container, false)
        ivSelectAllStatus = contentView.findViewById<ImageView>(R.id.iv_select_all_status).apply {
            setOnClickListener {
                learningRecordListViewModel.handleRecordSelectAllStatusChange()
            }
        }
        pieChartView = contentView.findViewById(R.id.piechart)

        contentView.findViewById<TextView>(R.id.tv_comment_automatically).setOnClickListener {
            // The nested run blocks only check that all three ids are non-null. Inside them, this
            // is rebound to each Int, which is why the call below reads the properties with !!. If
            // any id is null, control falls through to the failure toast.
            teacherId?.run {
                courseId?.run {
                    gradeId?.run {
                        timePicker.show(
                            null,
                            timeOptions
                        ) { _, option ->
                            learningRecordListViewModel.stop()
                            timePicker.hide()
                            learningRecordListViewModel.commentAutomatically(teacherId!!, gradeId!!, courseId!!, option.value)

                        }
                        // Skips the failure toast once the picker has been shown.
                        return@setOnClickListener
                    }
                }
            }
            GlobalToast.showFailureToast(activity, "数据异常")
        }
        contentView.findViewById<TextView>(R.id.tv_comment_manual).setOnClickListener {
            val findSelectedRecords = learningRecordListViewModel.findSelectedRecords()
            // A null or empty selection stops here with a toast, and no activity is started.
            if (findSelectedRecords.isNullOrEmpty()) {
                GlobalToast.showFailureToast(activity, "请勾选学习记录")
                return@setOnClickListener
            }
            val bundle = Bundle()
            // The selection goes into the bundle only if it is Serializable. Otherwise as? yields
            // null, and null is stored under "records".
            bundle.putSerializable("records", findSelectedRecords as? Serializable)
            learningRecordListViewModel.stop()
            // Request code 0 is never checked on return, because onActivityResult reloads on any
            // RESULT_OK.
            startActivityForResult(
                Intent(activity, AddAudioCommentNavActivity::class.java)
                    .putExtras(bundle)
                    .putExtra("teacherId", teacherId)
                    .putExtra("courseId", courseId),
                0
            )
        }
        tvSortByScore = contentView.findViewById<TextView>(R.id.tv_sort_by_score).apply {
            setOnClickListener {
                learningRecordListViewModel.stop()
                sortPopupMenu.show()
            }
        }
        tvFilter = contentView.findViewById<TextView>(R.id.tv_filter).apply {
            setOnClickListener {
                learningRecordListViewModel.stop()
                filterPopupMenu.show()
            }
        }
        pieChartContainer = contentView.findViewById<View>(R.id.pieChartContainer)

        // These five labels are filled by the pie chart observer, one per fixed score band.
        tvRange1 = contentView.findViewById(R.id.tv1)
        tvRange2 = contentView.findViewById(R.id.tvRange2)
        tvRange3 = contentView.findViewById(R.id.tvRange3)
        tvRange4 = contentView.findViewById(R.id.tvRange4)
        tvRange5 = contentView.findViewById(R.id.tvRange5)

        // The adapter must exist before it is attached to the RecyclerView. Its callbacks reach
        // learningRecordListViewModel, which onCreate has already set.
        initAdapter()
        contentView.findViewById<RecyclerView>(R.id.rv_learningRecords).apply {
            adapter = learningRecordListAdapter
            layoutManager = LinearLayoutManager(this@LearningRecordListForCommentFragment.activity)
        }
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Drives the page state. LOADING and LOADED switch pages, and every other state shows a
        // retryable failure page. ERROR_EMPTY and ERROR_NETWORK map to fixed texts; any other
        // error shows its own msg or a generic fallback.
        learningRecordListViewModel.grabStudentStatus().observe(this, Observer {
            when (it) {
                NetworkState.LOADING -> displayLoadingPage()
                NetworkState.LOADED -> displayContentPage()
                else -> {
                    val msg = when (it?.error) {
                        Error.ERROR_EMPTY -> "学习记录为空"
                        Error.ERROR_NETWORK -> "请检查服务器是否可用"
                        else -> it?.error?.msg ?: "未知错误"
                    }
                    configFailPage(msg, retryEnable = true)
                    displayFailPage()
                }
            }
        })
        // The retry button on the failure page reloads through the same retry() that runs after a
        // successful automatic comment or a RESULT_OK return.
        setRetry {
            learningRecordListViewModel.retry()
        }

        // Only true shows the checked icon; false and null both show the unchecked one.
        learningRecordListViewModel.selectAll().observe(this, Observer {
            ivSelectAllStatus.setImageResource(
                when (it) {
                    true -> R.drawable.ic_checked
                    else -> R.drawable.ic_unchecked
                }
            )
        })
        learningRecordListViewModel.records().observe(this, Observer {
            learningRecordListAdapter.submitList(it)
        })
        // Non-null play status values are handed back to the view model, and null is ignored.
        learningRecordListViewModel.playStatus.observe(this, Observer {
            it?.run {
                learningRecordListViewModel.handelAudioPlayStatusChange(it)
            }
        })
        // Shows the non-cancelable loadingView while an automatic comment is in flight. On
        // success, the list is reloaded with retry(). On any failure state, the loading view is
        // closed and the error text is shown as a toast.
        learningRecordListViewModel.commitCommentAutomaticallyStatus()
            .observe(this, Observer {
                when (it) {
                    NetworkState.IDLE -> loadingView.endloading()
                    NetworkState.LOADING -> loadingView.loadingNoCancel()
                    NetworkState.LOADED -> {
                        loadingView.endloading()
                        GlobalToast.showSuccessToast(activity, "自动评论成功")
                        learningRecordListViewModel.retry()
                    }
                    else -> {
                        loadingView.endloading()
                        val msg = when (it?.error) {
                            Error.ERROR_NETWORK -> "请检查网络是否可用"
                            else -> it?.error?.msg ?: "未知错误"
                        }
                        GlobalToast.showFailureToast(activity, msg)
                    }
                }
            })
        learningRecordListViewModel.commitCommentManuallyStatus()
            .observe(this, Observer {

            })
        // Only failure states produce a toast here; IDLE, LOADING and LOADED return without any
        // visible change.
        learningRecordListViewModel.commitCommentManuallyStatus()
            .observe(this, Observer {
                when (it) {
                    NetworkState.IDLE -> return@Observer
                    NetworkState.LOADING -> return@Observer
                    NetworkState.LOADED -> return@Observer
                    else -> {
                        val msg = when (it?.error) {
                            Error.ERROR_NETWORK -> "请检查网络是否可用"
                            else -> it?.error?.msg ?: "未知错误"

                        }
                        GlobalToast.showFailureToast(activity, msg)
                    }
                }
            })
        // Only Asc and Desc update the label. Any other value, including null, leaves the text as
        // it was.
        learningRecordListViewModel.sort().observe(this, Observer {
            when (it) {
                LearningRecordListForCommentViewModel.Sort.Asc -> tvSortByScore.text = "成绩升序"
                LearningRecordListForCommentViewModel.Sort.Desc -> tvSortByScore.text = "成绩降序"
                else -> {
                }
            }
        })
        learningRecordListViewModel.filter().observe(this, Observer {
            when (it) {
                LearningRecordListForCommentViewModel.Filter.HasNotBeenComment -> tvFilter.text =
                    "老师未评"
                LearningRecordListForCommentViewModel.Filter.HasBeenComment -> tvFilter.text =
                    "老师已评"
                LearningRecordListForCommentViewModel.Filter.ALL -> tvFilter.text = "全部"
                else -> {
                }
            }
        })
        // Loading starts after all observers above are registered, so the first states reach them.
        // courseId is passed as is and may be null.
        learningRecordListViewModel.grabLearningRecord(courseId)

        // A null or empty list clears the chart and hides its container. The labels below are
        // still written, each as 0% with a count of 0.
        learningRecordListViewModel.pieChartDatas().observe(this, Observer {
            pieChartView.setDataList(it ?: emptyList())
            pieChartContainer.visibility = when (it.isNullOrEmpty()) {
                true -> View.GONE
                false -> View.VISIBLE
            }
            // Counts come from each value truncated to Int. Example: bands with values 3, 5 and 2
            // give a totalCount of 10, so the band of 3 shows 30%. With 1 out of 3, integer
            // division gives 33%.
            val totalCount = it?.sumBy { it.value.toInt() } ?: 0
            // Share of totalCount in percent, 0 when there is nothing to count
            fun percent(count: Int) = if (totalCount == 0) 0 else 100 * count / totalCount
            // Bands are looked up by exact name, and a band missing from the list shows 0. An
            // entry under any other name still adds to totalCount but gets no label of its own.
            val range1Count = it?.find { it.name == "0~20" }?.value?.toInt() ?: 0
            tvRange1.text = "0~20分: ${percent(range1Count)}%($range1Count" + "人)"
            val range2Count = it?.find { it.name == "20~40" }?.value?.toInt() ?: 0
            tvRange2.text = "20~40分: ${percent(range2Count)}%($range2Count" + "人)"
            val range3Count = it?.find { it.name == "40~60" }?.value?.toInt() ?: 0
            tvRange3.text = "40~60分: ${percent(range3Count)}%($range3Count" + "人)"
            val range4Count = it?.find { it.name == "60~80" }?.value?.toInt() ?: 0
            tvRange4.text = "60~80分: ${percent(range4Count)}%($range4Count" + "人)"
            val range5Count = it?.find { it.name == "80~100" }?.value?.toInt() ?: 0
            tvRange5.text = "80~100分: ${percent(range5Count)}%($range5Count" + "人)"
            // The animation restarts on every new list, even when only the labels would change.
            pieChartView.startAnimation(2000)
        })
    }

    /**
     * loadingView and timePicker are lateinit and set only in onActivityCreated. The click
     * handlers and observers that use them depend on that step having run first.
     */
    private lateinit var loadingView: LoadingView
    lateinit var timePicker: BottomSheetView
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // tvSortByScore and tvFilter must already be bound by renderContentPage, since both menus
        // anchor to them.
        initSortPopupMenu(tvSortByScore)
        initFilterPopupMenu(tvFilter)
        // activity!! throws if the fragment has no activity at this point.
        loadingView = createLoadingView(activity!!)
        timePicker = BottomSheetView(activity!!)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, including a cancel, leaves the list as it was.
        if (resultCode == Activity.RESULT_OK) {
            learningRecordListViewModel.retry()
        }
    }

    override fun onStop() {
        super.onStop()
        // The view model is stopped whenever the fragment is no longer visible, as it is before
        // each menu, picker or comment activity is opened.
        learningRecordListViewModel.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // release() is tied to onDestroy rather than onDestroyView, so it runs once per fragment
        // instance, not once per view.
        learningRecordListViewModel.release()
    }

    private fun initAdapter() {
        learningRecordListAdapter = LearningRecordListAdapter().apply {
            resolveLearningRecordAction(object : LearningRecordListAdapter.LearningRecordAction {
                override fun handleCheckChange(record: RecordModel) {
                    learningRecordListViewModel.handleRecordChangeChange(record)
                }

                // The two clips of one record get ids prefixed "s" and "t", so the same recordId
                // yields two distinct audio models.
                override fun handleStudentAudioPlay(record: RecordModel) {
                    learningRecordListViewModel.handleAudioBubbleClickAction(
                        CommentAudioModel(
                            "s" + record.recordId, record.audioUrl
                        )
                    )
                }

                override fun handleTeacherAudioPlay(record: RecordModel) {
                    val url = record.teacherSound
                    when {
                        // A null or blank teacher sound only shows a toast and never reaches the
                        // view model.
                        url.isNullOrBlank() -> GlobalToast.showFailureToast(activity, "无效音频")
                        else -> {
                            learningRecordListViewModel.handleAudioBubbleClickAction(
                                CommentAudioModel(
                                    "t" + record.recordId, url
                                )
                            )
                        }
                    }
                }
            })
        }
    }

    private fun initTimeOptions() {
        // Option 0 takes effect at once, option i delays by i hours
        timeOptions = mutableListOf()
        // 0 until 25 gives 25 entries, i = 0 to 24, so the longest delay offered is 24 hours.
        for (i in 0 until 25) {
            if (i != 0) timeOptions.add(TimeOption(i, "${i}小时之后", i))
            else timeOptions.add(TimeOption(i, "立即生效", i))
        }
    }

    private fun initSortPopupMenu(anchorView: View) {
        sortPopupMenu = PopupMenu(activity!!, anchorView)
        sortPopupMenu.menu.apply {
            add(0, 0, 0, "成绩升序")
            add(0, 1, 1, "成绩降序")
        }
        // Item id 0 selects ascending, and any other id (here only 1) selects descending. The
        // listener returns false, so the click is reported as not consumed.
        sortPopupMenu.setOnMenuItemClickListener {
            when (it.itemId) {
                0 -> learningRecordListViewModel.sort(LearningRecordListForCommentViewModel.Sort.Asc)
                else -> learningRecordListViewModel.sort(LearningRecordListForCommentViewModel.Sort.Desc)
            }
            return@setOnMenuItemClickListener false
        }
    }

    private fun initFilterPopupMenu(anchorView: View) {
        filterPopupMenu = PopupMenu(activity!!, anchorView)
        filterPopupMenu.menu.apply {
            add(0, 0, 0, "老师已评")
            add(0, 1, 1, "老师未评")
            add(0, 2, 2, "全部")
        }
        filterPopupMenu.setOnMenuItemClickListener {
            // Id 0 maps to already commented, 1 to not yet commented, and anything else to ALL.
            when (it.itemId) {
                0 -> learningRecordListViewModel.filter(LearningRecordListForCommentViewModel.Filter.HasBeenComment)
                1 -> learningRecordListViewModel.filter(LearningRecordListForCommentViewModel.Filter.HasNotBeenComment)
                else -> learningRecordListViewModel.filter(LearningRecordListForCommentViewModel.Filter.ALL)
            }
            return@setOnMenuItemClickListener false
        }
    }

    companion object {
        val TAG = LearningRecordListForCommentFragment::class.java.simpleName
        /**
         * Writes the same three keys that onCreate reads back. Renaming a key on one side only
         * would turn that id into 0 through getInt's default.
         */
        fun newInstance(
            courseId: Int,
            teacherId: Int,
            gradeId: Int
        ): LearningRecordListForCommentFragment {
            val fragment = LearningRecordListForCommentFragment()
            val bundle = Bundle()
            bundle.putInt("courseId", courseId)
            bundle.putInt("teacherId", teacherId)
            bundle.putInt("gradeId", gradeId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
