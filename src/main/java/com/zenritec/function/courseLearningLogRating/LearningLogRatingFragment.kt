/*
 * Shows a grade's learning records in a list, lets the teacher enter edit mode to select single
 * records or all of them, and starts manual or automatic batch commenting. The arguments bundle
 * built by newInstance (gradeId, gradeName, courseFilter, teacherId) is read back in several
 * places, so those keys must stay in step. Clicks are forwarded to the fragment-scoped rating view
 * model, and that model's LiveData drives which panels, labels and list items are shown. Results
 * from the course picker and the comment screen return through onActivityResult and reach the
 * activity-scoped filter view model through setFilter or reload.
 */
package com.zenritec.function.courseLearningLogRating

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.fragment.createLoadingView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenritec.chatui.R
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.courseLearningLogRating.adapter.PlayableLearningRecordItemBinder
import com.zenritec.function.courseLearningLogRating.adapter.UnplayableLearningRecordItemBinder
import com.zenritec.function.courseLearningLogRating.filter.LearningLogCourseFilterActivity
import com.zenritec.function.courseLearningLogRating.viewmodel.CommentAudioModel
import com.zenritec.function.courseLearningLogRating.viewmodel.LearningLogRatingFilterViewModel
import com.zenritec.function.courseLearningLogRating.viewmodel.LearningLogRatingFilterViewModelFactory
import com.zenritec.function.courseLearningLogRating.viewmodel.LearningLogRatingViewModel
import com.zenritec.function.courseLearningLogRating.viewmodel.LearningLogRatingViewModelFactory
import com.zenritec.function.courseLearningLogRating.vo.CourseCommandParam
import com.zenritec.function.courseLearningLogRating.vo.CourseFilter
import com.zenritec.function.courseLearningLogRating.vo.LearningRecordVO
import com.zenritec.function.courseLearningLogRating.vo.PlayableLearningRecordVO
import com.zenritec.function.courseLearningLogRating.vo.UnplayableLearningRecordVO
import com.zenritec.function.courseLog.viewController.activity.StudentCourseCommandRepliesActivity
import com.zenritec.view.StatusBar
import com.velnoro.view.LoadingView
import java.io.Serializable
import me.drakeet.multitype.MultiTypeAdapter

/**
 * 1、处理记录可播放与不可播放的两种样式
 * 2、对记录进行展示：单选和全选操作进行支持
 * 3、批量点评：手动点评、自动点评
 */
class LearningLogRatingFragment: Fragment() {
    /**
     * Obtained with the host activity as the store owner, so it outlives this fragment's view;
     * here it is only used through setFilter and reload.
     */
    private lateinit var learningLogRatingFilterViewModel: LearningLogRatingFilterViewModel // 所选课程过滤条件的 view model
    /**
     * Fragment-scoped model that owns the records, edit mode, selection, audio playback and
     * commenting state observed in onViewCreated; it is assigned in onCreate, so nothing may touch
     * it earlier.
     */
    internal lateinit var learningLogRatingViewModel: LearningLogRatingViewModel
    /**
     * Picks an item binder by the runtime class of each list item; the binders for the playable
     * and unplayable record types are registered in onViewCreated.
     */
    private lateinit var learningRecordListAdapter: MultiTypeAdapter

    /**
     * Request codes 0 and 1 are the only thing onActivityResult uses to tell the course picker's
     * result from the comment screen's result.
     */
    private var requestCodePickCourse: Int = 0 //选择课程过滤条件
    private val requestCodeComment = 1 //评语评价

    companion object {
        /**
         * The courseFilter is stored only when it is non-null, so the safe cast in onCreate yields
         * null otherwise; a null gradeName makes the status bar title fall back to its default.
         */
        fun newInstance(gradeId: Int, gradeName: String?, courseFilter: CourseFilter?, teacherId: Int): LearningLogRatingFragment {
            val fragment = LearningLogRatingFragment()
            val args = Bundle()
            args.putInt("gradeId", gradeId)
            args.putString("gradeName", gradeName)
            if (null != courseFilter) args.putSerializable("courseFilter", courseFilter)
            args.putInt("teacherId", teacherId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, and the elvis covers a null arguments bundle,
        // so gradeId is 0 in either case.
        val gradeId = arguments?.getInt("gradeId") ?: 0
        val courseFilter = arguments?.getSerializable("courseFilter") as? CourseFilter
        // The lambda's assignment yields Unit, which is non-null, so the exception is thrown only
        // when the fragment has no activity.
        activity?.let {
            learningLogRatingFilterViewModel = ViewModelProviders
                .of(it, LearningLogRatingFilterViewModelFactory(gradeId))
                .get(LearningLogRatingFilterViewModel::class.java)
        } ?: throw Exception("invalid activity")
        learningLogRatingViewModel = ViewModelProviders
            .of(this, LearningLogRatingViewModelFactory(gradeId, courseFilter))
            .get(LearningLogRatingViewModel::class.java)
        // Seeds the title with the filter's course name or the default label; the courseName
        // observer also maps a blank value to that same label.
        learningLogRatingViewModel.courseName.value = courseFilter?.courseName ?: "课程列表"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_learning_log_rating_modify, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // One listener serves all six clickable views registered below and dispatches on the view
        // id.
        val onClickListener: (View) -> Unit = {v ->
            when (v.id) {
                R.id.ivSelectAllStatus -> learningLogRatingViewModel.attemptToSelectAll()
                R.id.tvCommandFeedBacksNav -> {
                    val bundle = Bundle()
                    // Course and classroom ids come from the first loaded record; with a null or
                    // empty list both become -1, for example an empty list gives courseId = -1 and
                    // classroomId = -1.
                    val params = CourseCommandParam(
                        gradeId = arguments?.getInt("gradeId") ?: 0,
                        courseId = learningLogRatingViewModel.records.value?.firstOrNull()?.courseId ?: -1,
                        classroomId = learningLogRatingViewModel.records.value?.firstOrNull()?.classRoomId ?: -1)
                    bundle.putSerializable("comment_params_bundle",  params)

                    val teacherId = arguments?.getInt("teacherId") ?: 0
                    val classroomName = learningLogRatingViewModel.courseName.value?:"学习反馈"
                    startActivity(Intent(requireActivity(), CourseCommandFeedBacksActivity::class.java)
                        .putExtras(bundle)
                        .putExtra("teacherId", teacherId)
                        .putExtra("classroomName", classroomName)
                    )
                }
                // A missing teacherId argument reaches the view model as 0; the outcome comes back
                // through isLoading and commitCommentAutomaticallyStatus.
                R.id.tvCommentAutomatically -> {
                    val teacherId = arguments?.getInt("teacherId") ?: 0
                    learningLogRatingViewModel.attemptToBacthCommentAutomatically(teacherId)
                }
                // The result arrives through commentManuallyAction, which opens the rating screen
                // on success.
                R.id.tvCommentManually -> {
                    val teacherId = arguments?.getInt("teacherId") ?: 0
                    learningLogRatingViewModel.attemptToBatchCommentManually(teacherId)
                }
                // Toggles edit mode; the isEditing observer then shows the selection dock and
                // switches this label between the cancel and rate texts.
                R.id.tvBatchRating -> learningLogRatingViewModel.switchEditStatus()
                R.id.tvCourseName -> {
                    val gradeId = arguments?.getInt("gradeId") ?: 0
                    // The picked course returns to onActivityResult under requestCodePickCourse.
                    startActivityForResult(
                        Intent(requireContext(), LearningLogCourseFilterActivity::class.java)
                            .putExtra("gradeId", gradeId)
                        , requestCodePickCourse)
                }
            }
        }
        view.findViewById<TextView>(R.id.tvCourseName)
            .setOnClickListener(onClickListener)
        view.findViewById<AppCompatTextView>(R.id.tvBatchRating)
            .setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.ivSelectAllStatus)
            .setOnClickListener(onClickListener)

        view.findViewById<TextView>(R.id.tvCommentManually)
            .setOnClickListener(onClickListener)
        view.findViewById<TextView>(R.id.tvCommentAutomatically)
            .setOnClickListener(onClickListener)
        view.findViewById<TextView>(R.id.tvCommandFeedBacksNav)
            .setOnClickListener(onClickListener) //评语反馈

        // The status bar's exit button closes the whole host activity, not just this fragment.
        view.findViewById<StatusBar>(R.id.statusBar).run {
            setOnExitBtnClickListener(object : StatusBar.OnExitBtnClickListener {
                override fun onExitBtnClick() {
                    activity?.finish()
                }
            })
        }
        view.findViewById<StatusBar>(R.id.statusBar)
            .setTitle(arguments?.getString("gradeName")?:"学习记录")

        learningRecordListAdapter = MultiTypeAdapter()
        val playableLearningRecordItemBinder = PlayableLearningRecordItemBinder()
        playableLearningRecordItemBinder.setOnEditListener(object : PlayableLearningRecordItemBinder.OnEditListener{
            override fun onPlay(record: PlayableLearningRecordVO) {
                // The record id is passed as a string key so the view model can tell which
                // record's comment audio bubble was tapped.
                learningLogRatingViewModel.handleAudioBubbleClickAction(
                    CommentAudioModel(
                    key = record.recordId.toString(),
                    resource = record.teacherCommentAudio
                )
                )
            }

            override fun onCheck(record: PlayableLearningRecordVO) {
                learningLogRatingViewModel.attemptToSelect(record)
            }

            override fun detailNav(record: PlayableLearningRecordVO) {
                // A null course name is passed on as an empty string; the ids are checked inside
                // courseLearningRecordDetail.
                courseLearningRecordDetail(
                    record.studentId, record.classRoomId, record.courseId,
                    learningLogRatingViewModel.courseName.value ?: "", record.studentName)
            }
        })
        learningRecordListAdapter.register(PlayableLearningRecordVO::class.java, playableLearningRecordItemBinder)
        val unplayableLearningRecordItemBinder = UnplayableLearningRecordItemBinder()
        unplayableLearningRecordItemBinder.setOnEditListener(object : UnplayableLearningRecordItemBinder.OnEditListener{
            override fun onCheck(record: UnplayableLearningRecordVO) {
                learningLogRatingViewModel.attemptToSelect(record)
            }

            override fun detailNav(record: UnplayableLearningRecordVO) {
                courseLearningRecordDetail(
                    record.studentId, record.classRoomId, record.courseId,
                    learningLogRatingViewModel.courseName.value ?: "", record.studentName)
            }
        })
        learningRecordListAdapter.register(UnplayableLearningRecordVO::class.java, unplayableLearningRecordItemBinder)
        view.findViewById<RecyclerView>(R.id.rvRecords).run {
            this.adapter = learningRecordListAdapter
            this.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        }

        //所有的页面数据观察
        learningLogRatingViewModel.getLogsStatus.observe(this, Observer { value: LoadStatus ->
            requireView().findViewById<View>(R.id.loading).visibility = if (value is LoadStatus.Loading) View.VISIBLE else View.GONE
            // Loading shows only the loading panel and Success only the content panel; the fail
            // panel is shown only for Fail, and its retry listener is set again on every Fail and
            // calls getRecords_2.
            requireView().findViewById<View>(R.id.content).visibility = if (value is LoadStatus.Success) View.VISIBLE else View.GONE
            if (value is LoadStatus.Fail) {
                requireView().findViewById<View>(R.id.fail).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.fail).findViewById<TextView>(R.id.tv_errorMsg).text = value.msg ?: "未知错误"
                requireView().findViewById<View>(R.id.fail).findViewById<Button>(R.id.bt_retry).setOnClickListener {
                    this.learningLogRatingViewModel.getRecords_2()
                }
            } else {
                requireView().findViewById<View>(R.id.fail).visibility = View.GONE
            }
        })
        // A null list is treated like an empty one: the records container and the rate button are
        // hidden and the empty view is shown.
        learningLogRatingViewModel.records.observe(this, Observer { list: List<LearningRecordVO>? ->
            requireView().findViewById<LinearLayout>(R.id.vRecordsContainer).visibility = if (!list.isNullOrEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            requireView().findViewById<View>(R.id.empty).visibility = if (!list.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvBatchRating).visibility = if (list.isNullOrEmpty()) {
                View.GONE
            }else {
                View.VISIBLE
            }
            // The adapter's items are replaced with the whole list and fully redrawn, with no
            // per-item diff.
            learningRecordListAdapter.items = list ?: emptyList<Any>()
            learningRecordListAdapter.notifyDataSetChanged()
        })
        // A null edit flag counts as not editing, so the dock stays hidden.
        learningLogRatingViewModel.isEditing.observe(this, Observer { isEditing: Boolean? ->
            requireView().findViewById<LinearLayout>(R.id.vDock).visibility = if (isEditing == true) View.VISIBLE else View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.tvBatchRating).text = if (isEditing == true) "取消" else "评价"
        })
        learningLogRatingViewModel.isSelectedAll.observe(this, Observer { isSelected: Boolean? ->
            val ivSelectAllStatus = requireView().findViewById<ImageView>(R.id.ivSelectAllStatus)
            val res =
                if (isSelected == true) R.drawable.ic_check_box_ring_checked else R.drawable.ic_check_box_ring_unchecked
            // The checkbox drawable is loaded at the image view's current width and height.
            Glide.with(ivSelectAllStatus.context)
                .load(res)
                .apply(RequestOptions.overrideOf(ivSelectAllStatus.width, ivSelectAllStatus.height))
                .into(ivSelectAllStatus)

        })
        learningLogRatingViewModel.courseName.observe(this, Observer { courseName: String? ->
            requireView().findViewById<TextView>(R.id.tvCourseName).text =
                if (courseName.isNullOrBlank()) "课程列表" else courseName
        })

        //各功能按钮操作结果返回监听
        observeCommentManuallyAction()
        // Audio play status changes are forwarded back to the view model, which handles them.
        observeAudioPlayStatus()
        observeCommentAutomaticallyStatus()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The loading dialog is created here; the isLoading observer that uses it only fires once
        // this fragment is started, which happens after this callback.
        loadingView = createLoadingView(requireContext())
    }

    private lateinit var loadingView: LoadingView
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == requestCodePickCourse && resultCode == Activity.RESULT_OK -> {
                // A missing extra or a null intent gives -1, and the filter changes only when both
                // ids are positive, for example courseId 12 with classRoomId -1 is ignored.
                val courseId = data?.getIntExtra("courseId", -1) ?: -1
                val classRoomId = data?.getIntExtra("classRoomId", -1) ?: -1
                if (courseId > 0 && classRoomId > 0) {
                    learningLogRatingFilterViewModel.setFilter(CourseFilter(
                        gradeId = arguments?.getInt("gradeId") ?: 0,
                        courseId = courseId,
                        classRoomId = classRoomId,
                        courseName = data?.getStringExtra("courseName") ?: "未知课程"))
                }
            }

            // After the comment screen reports success, the filter view model is told to reload.
            requestCode == requestCodeComment && resultCode == Activity.RESULT_OK -> {
                learningLogRatingFilterViewModel.reload()
            }
        }
    }

    /**
     * 评语评价结果处理
     */
    private fun observeCommentManuallyAction() {
        // A null event counts as failure; a non-null event passes unless its success flag is
        // exactly false.
        learningLogRatingViewModel.commentManuallyAction.observe(this, Observer {
            if (it == null || it.success == false) {
                GlobalToast.showFailureToast(requireContext(), it?.msg ?: "未知错误")
                return@Observer
            }
            activity?.run {
                val bundle = Bundle()
                // If the data is not Serializable the cast yields null and the bundle carries a
                // null entry under that key.
                bundle.putSerializable("records", it.data as? Serializable)
                // Started from the fragment rather than the activity, so the result comes back to
                // this fragment's onActivityResult under requestCodeComment.
                this@LearningLogRatingFragment.startActivityForResult(Intent(this, RatingOptionalPartsActivity::class.java)
                    .putExtras(bundle), this@LearningLogRatingFragment.requestCodeComment)
            }
        })
    }

    private fun observeAudioPlayStatus() {
        // Null statuses are ignored; every other value is handed back to the view model.
        learningLogRatingViewModel.playStatus.observe(this, Observer {
            if (it == null) return@Observer
            this.learningLogRatingViewModel.handelAudioPlayStatusChange(it)
        })
    }

    private fun observeCommentAutomaticallyStatus() {
        // Shows a loading dialog that cannot be cancelled while isLoading is true; false or null
        // closes it.
        learningLogRatingViewModel.isLoading.observe(this, Observer {
            if (it == true) loadingView.loadingNoCancel("正在提交评论")
            else loadingView.endloading()
        })
        learningLogRatingViewModel.commitCommentAutomaticallyStatus.observe(this, Observer {
            // Only an explicit success triggers the success toast and a reload; a null event or a
            // false flag shows the failure toast with the message or a fallback text.
            if (it?.success == true ) {
                GlobalToast.showSuccessToast(requireContext(), "评论成功")
                this.learningLogRatingFilterViewModel.reload()
            } else GlobalToast.showFailureToast(requireContext(), it?.msg ?: "位置错误")
        })
    }

    /**
     * Opens a student's detail screen only when all three ids are positive, otherwise it shows a
     * data error toast; activity!! throws if the fragment is detached.
     */
    private fun courseLearningRecordDetail(studentId: Int, classRooId: Int, courseId: Int, courseName: String, studentName: String){
        if (studentId > 0 && classRooId > 0 && courseId > 0) {
            startActivity(Intent(activity!!, StudentCourseCommandRepliesActivity::class.java)
                .putExtra("courseId", courseId)
                .putExtra("studentId", studentId)
                .putExtra("classRoomId", classRooId)
                .putExtra("studentName", studentName)
                .putExtra("courseName", courseName))
        } else GlobalToast.showFailureToast(requireContext(), "课程数据异常")
    }
}
