/*
 * Shows a grade's learning records as a list that the teacher can sort, filter and select, and
 * sends comments on the selected records either by hand or on a timer. The fragment arguments
 * carry teacherId, gradeId and an optional filter. onCreate builds the ViewModel from that filter.
 * onViewCreated wires the click handlers and the observers of the ViewModel's LiveData to the
 * views. onActivityCreated then creates the popup menus, time picker and loading view that those
 * handlers use. A manual comment opens AddAudioCommentNavActivity, and the log is reloaded when
 * that activity returns RESULT_OK.
 */
package com.zenritec.function.courseLogRating.filterByCourse

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.fragment.createLoadingView
import base.kotlin.util.BottomSheetView
import com.zenritec.chatui.R
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.chatui.view.calendarview.DayUtil
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.courseLogRating.LearningRecordListAdapter
import com.zenritec.function.courseLogRating.audioComment.AddAudioCommentNavActivity
import com.zenritec.function.courseLogRating.vo.CalendarFilter
import com.zenritec.function.courseLogRating.vo.CommentAudioModel
import com.zenritec.function.courseLogRating.vo.LearningLogFilter
import com.zenritec.function.courseLogRating.vo.RecordModel
import com.velnoro.view.LoadingView
import java.io.Serializable

class CourseLearningLogRatingFragment : Fragment() {

    /**
     * Request code passed to startActivityForResult and matched in onActivityResult; nothing else
     * changes it, so it stays 0.
     */
    private var requestCommentManually: Int = 0
    /**
     * Built in initFilterPopupMenu during onActivityCreated and shown by the vFilter click.
     */
    lateinit var filterPopupMenu: PopupMenu
    lateinit var sortPopupMenu: PopupMenu
    private lateinit var learningRecordListAdapter: LearningRecordListAdapter

    /**
     * Created in onActivityCreated and hidden in onPause, so onPause relies on onActivityCreated
     * having run first.
     */
    lateinit var timePicker: BottomSheetView
    /**
     * Filled by initTimeOptions in onCreate with 25 entries, which are fed to timePicker.show.
     */
    lateinit var timeOptions: MutableList<TimeOption>

    private lateinit var courseLearningLogRatingViewModel: CourseLearningLogRatingViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initTimeOptions()

        // When no LearningLogFilter is in the arguments, it falls back to a CalendarFilter for
        // today's date, zero-padded to yyyy-MM-dd, so month 3 becomes "03" and day 11 stays "11".
        // Bundle.getInt already yields 0 for a missing key, so the ?: 0 only matters when
        // arguments itself is null.
        val filter = arguments?.getSerializable("filter") as? LearningLogFilter ?:
        CalendarFilter(
            DayUtil.getCurrentDate().let {
                "${it.year}-${
                    if (it.month < 10) {
                        "0" + it.month
                    } else {
                        it.month
                    }
                }-${if (it.day < 10) "0" + it.day else it.day}"
            }, arguments?.getInt("gradeId") ?: 0
        )
        // The ViewModel is scoped to this fragment and kept across configuration changes, so the
        // factory's filter only takes effect when the ViewModel is first created.
        courseLearningLogRatingViewModel = ViewModelProviders.of(
            this,
            LearningLogRatingViewModelFactory(filter)
        )[CourseLearningLogRatingViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_learning_log_rating, container, false)

    companion object {
        // Stores every parameter in the arguments bundle, so the values survive fragment
        // re-creation and are read back in onCreate and the click handlers.
        fun newInstance(
            teacherId: Int,
            gradeId: Int,
            filter: LearningLogFilter
        ): CourseLearningLogRatingFragment {
            return CourseLearningLogRatingFragment().apply {
                arguments = Bundle().apply {
                    putInt("teacherId", teacherId)
                    putInt("gradeId", gradeId)
                    putSerializable("filter", filter)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // One listener serves all five controls and dispatches on view id. Each branch that opens
        // a popup or picker first calls stop() on the ViewModel.
        val onClickListener: (View) -> Unit = {
            when (it.id) {
                R.id.ivSelectAllStatus ->
                    courseLearningLogRatingViewModel.handleRecordSelectAllStatusChange()
                R.id.vSort -> {
                    courseLearningLogRatingViewModel.stop()
                    sortPopupMenu.show()
                }
                R.id.vFilter -> {
                    courseLearningLogRatingViewModel.stop()
                    filterPopupMenu.show()
                }
                R.id.tvCommentManually ->
                    courseLearningLogRatingViewModel.commitCommentManually()
                // The picker callback receives the chosen TimeOption. Its value, the number of
                // hours with 0 meaning immediate, is committed together with teacherId and gradeId
                // read from the arguments.
                R.id.tvCommentAutomatically ->
                    timePicker.show(null, timeOptions) { _, time ->
                        courseLearningLogRatingViewModel.stop()
                        timePicker.hide()
                        courseLearningLogRatingViewModel.commitCommentAutomatically(
                            arguments?.getInt("teacherId") ?: 0,
                            arguments?.getInt("gradeId") ?: 0,
                            time.value
                        )
                    }
            }
        }

        requireView().findViewById<ImageView>(R.id.ivSelectAllStatus).setOnClickListener(
            onClickListener
        )
        requireView().findViewById<LinearLayout>(R.id.vSort).setOnClickListener(onClickListener)
        requireView().findViewById<LinearLayout>(R.id.vFilter).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tvCommentAutomatically).setOnClickListener(
            onClickListener
        )
        requireView().findViewById<TextView>(R.id.tvCommentManually).setOnClickListener(
            onClickListener
        )

        // The adapter reports row actions back through this callback object, and every action is
        // delegated to the ViewModel.
        learningRecordListAdapter =
            LearningRecordListAdapter().apply {
                resolveLearningRecordAction(object : LearningRecordListAdapter.LearningRecordAction {
                    override fun handleCheckChange(record: RecordModel) {
                        courseLearningLogRatingViewModel.handelRecordCheckChange(record)
                    }

                    override fun handleTeacherAudioPlay(record: RecordModel) {
                        // A teacher recording that is null or blank only shows an "invalid audio"
                        // toast. Otherwise the clip id gets the prefix "t", so record 42 gives
                        // "t42" and its student clip "s42", keeping the two clips of one record
                        // apart.
                        record.teacherSound.let {
                            if (it.isNullOrBlank()) GlobalToast.showFailureToast(activity, "无效音频") else
                                courseLearningLogRatingViewModel.handleAudioBubbleClickAction(
                                    CommentAudioModel(
                                        "t" + record.recordId,
                                        it
                                    )
                                )
                        }
                    }

                    override fun handleStudentAudioPlay(record: RecordModel) {
                        courseLearningLogRatingViewModel.handleAudioBubbleClickAction(
                            CommentAudioModel(
                                "s" + record.recordId,
                                record.audioUrl
                            )
                        )
                    }
                })
            }.also {
                requireView().findViewById<RecyclerView>(R.id.rv_contents).adapter = it
            }
        requireView().findViewById<RecyclerView>(R.id.rv_contents).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)


        // Only non-null play states are forwarded back into the ViewModel.
        courseLearningLogRatingViewModel.playStatus.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                courseLearningLogRatingViewModel.handelAudioPlayStatusChange(it)
            }
        })

        // Loading, content and failure panels follow the load status, so exactly one is shown for
        // Loading, Success or Fail. The retry listener is set again on each failure and reloads
        // the log.
        courseLearningLogRatingViewModel.getLogsStatus.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<View>(R.id.loading).isVisible =
                it is LoadStatus.Loading
            requireView().findViewById<View>(R.id.content).isVisible =
                it is LoadStatus.Success
            if (it is LoadStatus.Fail) {
                requireView().findViewById<View>(R.id.fail).isVisible = true
                requireView().findViewById<View>(R.id.fail).findViewById<TextView>(R.id.tv_errorMsg)
                    .text = it.msg ?: "未知错误"
                requireView().findViewById<View>(R.id.fail).findViewById<Button>(R.id.btnRetry)
                    .setOnClickListener {
                        courseLearningLogRatingViewModel.getLearningLog()
                    }
            } else {
                requireView().findViewById<View>(R.id.fail).isVisible = false
            }
        })

        // A null or empty list shows the empty view and hides both the list and the action dock,
        // so the comment buttons cannot be reached with no records.
        courseLearningLogRatingViewModel.visibleRecords.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<ViewGroup>(R.id.rv_contents).isVisible =
                !it.isNullOrEmpty()
            requireView().findViewById<View>(R.id.empty).isVisible =
                it.isNullOrEmpty()
            requireView().findViewById<LinearLayout>(R.id.vDock).isVisible =
                !it.isNullOrEmpty()
            learningRecordListAdapter.submitList(it)
        })

        // Any sort value other than Desc or Asc clears the label.
        courseLearningLogRatingViewModel.sortLiveData.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.tvSortMode).text = when (it) {
                Sort.Desc -> "成绩降序"
                Sort.Asc -> "成绩升序"
                else -> ""
            }
        })

        courseLearningLogRatingViewModel.filterLiveData.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.tvFilterMode).text = when (it) {
                Filter.HasNotBeenComment -> "未评价"
                Filter.HasBeenComment -> "已评价"
                Filter.ALL -> "全部"
                else -> ""
            }
        })

        // selectAll() is called once here and the LiveData it returns is observed; only true shows
        // the checked icon, while false or null shows the unchecked one.
        courseLearningLogRatingViewModel.selectAll().observe(viewLifecycleOwner, Observer {
            requireView().findViewById<ImageView>(R.id.ivSelectAllStatus)
                .setImageResource(
                    if (it == true) R.drawable.ic_checked_light_orange else R.drawable.ic_unchecked
                )
        })

        // loadingView is a lateinit set in onActivityCreated. LiveData delivers only once the
        // owner is started, which happens after onActivityCreated, so it is initialised by the
        // time this runs.
        courseLearningLogRatingViewModel.isLoading.observe(viewLifecycleOwner, Observer {
            if (it == true) loadingView.loadingNoCancel() else loadingView.endloading()
        })

        // A null result falls into the failure branch, and its message falls back to "unknown
        // error".
        courseLearningLogRatingViewModel.commitCommentAutomaticallyStatus.observe(
            viewLifecycleOwner,
            Observer {
                if (it != null && it.success) {
                    GlobalToast.showSuccessToast(requireContext(), "操作成功")
                } else {
                    GlobalToast.showFailureToast(requireContext(), it?.msg ?: "未知错误")
                }
            })

        courseLearningLogRatingViewModel.commitCommentManuallyStatus.observe(
            viewLifecycleOwner,
            Observer {
                if (it != null && it.success) {
                    // A successful result with an empty or null record list does nothing. A
                    // non-empty list is passed as the "records" extra along with teacherId, and
                    // the result comes back in onActivityResult.
                    it.data?.let {
                        if (!it.isEmpty()) {
                            val bundle = Bundle()
                            val mArrayList = it as? Serializable
                            bundle.putSerializable("records", mArrayList)
                            courseLearningLogRatingViewModel.stop()
                            startActivityForResult(
                                Intent(activity, AddAudioCommentNavActivity::class.java)
                                    .putExtras(bundle)
                                    .putExtra(
                                        "teacherId",
                                        arguments?.getInt("teacherId") ?: 0
                                    ),
                                requestCommentManually
                            )
                        }
                    }
                } else {
                    GlobalToast.showFailureToast(requireContext(), it?.msg ?: "未知错误")
                }
            })
    }

    /**
     * Runs after onViewCreated, so the click handlers wired there can show these menus and the
     * picker, which exist before the user can interact.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initSortPopupMenu(requireView().findViewById(R.id.tvSortMode))
        initFilterPopupMenu(requireView().findViewById(R.id.tvFilterMode))
        requireActivity().let {
            timePicker = BottomSheetView(it)
            loadingView = createLoadingView(it)
        }
    }

    override fun onPause() {
        super.onPause()
        timePicker.hide()
    }

    /**
     * Reloads the log only for the manual-comment request and only on RESULT_OK, so a cancelled
     * comment screen leaves the list as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestCommentManually && resultCode == Activity.RESULT_OK) {
            courseLearningLogRatingViewModel.getLearningLog()
        }
    }

    private lateinit var loadingView: LoadingView

    /**
     * Builds options for 0 through 24 hours inclusive, 25 in all. Id and value both equal the hour
     * count, and hour 0 is labelled as taking effect immediately.
     */
    private fun initTimeOptions() {
        timeOptions = ArrayList()
        for (i in 0..24) {
            if (i != 0) {
                timeOptions.add(TimeOption(i, i.toString() + "小时之后", i))
            } else {
                timeOptions.add(TimeOption(i, "立即生效", i))
            }
        }
    }

    /**
     * The popup is anchored to the sort label. Item id 0 sorts ascending and any other id sorts
     * descending.
     */
    private fun initSortPopupMenu(anchorView: View) {
        sortPopupMenu = PopupMenu(requireActivity(), anchorView).apply {
            menu.apply {
                add(0, 0, 0, "成绩升序")
                add(0, 1, 1, "成绩降序")
            }
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    0 -> courseLearningLogRatingViewModel.sort(Sort.Asc)
                    else -> courseLearningLogRatingViewModel.sort(Sort.Desc)
                }
                return@setOnMenuItemClickListener false
            }
        }
    }

    /**
     * The popup is anchored to the filter label. Id 0 selects commented records, id 1 uncommented
     * ones, and any other id shows all.
     */
    private fun initFilterPopupMenu(anchorView: View) {
        filterPopupMenu = PopupMenu(requireActivity(), anchorView).apply {
            menu.apply {
                add(0, 0, 0, "老师已评")
                add(0, 1, 1, "老师未评")
                add(0, 2, 2, "全部")
            }
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    0 -> courseLearningLogRatingViewModel.filter(Filter.HasBeenComment)
                    1 -> courseLearningLogRatingViewModel.filter(Filter.HasNotBeenComment)
                    else -> courseLearningLogRatingViewModel.filter(Filter.ALL)
                }
                return@setOnMenuItemClickListener false
            }
        }
    }
}
