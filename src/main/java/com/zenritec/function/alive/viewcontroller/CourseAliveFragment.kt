/*
 * Shows one grade's courses as an expandable list of main courses with sub-courses, and turns taps
 * on them into actions chosen from a bottom feature menu. Course data and load state come from a
 * CourseListViewModel scoped to this fragment and built from the gradeId and studentId arguments.
 * Start and continue learning, class quit and launch-mode changes go to a GradeListViewModel
 * shared through the host activity. onCreate builds both view models and the feature lists,
 * onViewCreated wires listeners and LiveData observers, and onActivityCreated creates the popup
 * window and loading view those listeners use later.
 */
package com.zenritec.function.alive.viewcontroller

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import base.fragment.createLoadingView
import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.R
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.alive.model.MainCourse
import com.zenritec.function.alive.model.ParamCourse
import com.zenritec.function.alive.model.SubCourse
import com.zenritec.function.alive.viewcontroller.adapter.CourseAdapter
import com.zenritec.function.alive.viewmodel.CourseListViewModel
import com.zenritec.function.alive.viewmodel.CourseListViewModelFactory
import com.zenritec.function.alive.viewmodel.GradeListViewModel
import com.zenritec.function.alive.viewmodel.GradeListViewModelFactory
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.base.Result
import com.zenritec.function.courseLog.viewController.activity.StudentCourseCommandRepliesActivity
import com.zenritec.function.main.homework.CommitHomeworkActivity
import com.velnoro.view.LoadingView
import kotlin.properties.Delegates

class CourseAliveFragment : Fragment() {

    companion object {
        /**
         * Request code for the grade detail screen; onActivityResult reacts to a result only when
         * it carries this code.
         */
        private const val REQUEST_CLASS_DETAIL = 0

        /**
         * Stores the three values under the same keys that onCreate, the menu handlers and the
         * learning-record launch read back, so renaming a key here means renaming it at every read
         * as well.
         */
        fun newInstance(epalId: String, studentId: Int, gradeId: Int): CourseAliveFragment {
            val fragment = CourseAliveFragment()
            val arguments = Bundle()
            arguments.putInt("gradeId", gradeId)
            arguments.putInt("studentId", studentId)
            arguments.putString("epalId", epalId)
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Scoped to this fragment, so it holds the course list, load status and refresh state for this
     * one grade only.
     */
    lateinit private var courseListViewModel: CourseListViewModel
    /**
     * Created in onActivityCreated, not in onCreate, and both row-click handlers show their menus
     * through it.
     */
    lateinit private var bottomFeatureListWindow: BottomFeatureListWindow<Feature>

    /**
     * Backed by Delegates.notNull, so reading it before initFeature runs throws
     * IllegalStateException instead of returning null; outside code can read it but only this
     * class can assign it.
     */
    internal var featureMainCourse: List<Feature> by Delegates.notNull()
        private set
    internal var featureSubCourse: List<Feature> by Delegates.notNull()
        private set

    /**
     * Assigned in onActivityCreated; the isLoading observer is attached earlier, but LiveData only
     * delivers once the view lifecycle is started, which is after that assignment.
     */
    lateinit private var loadingView: LoadingView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt falls back to -1 only when the arguments Bundle itself is null; a Bundle without
        // the key yields 0, and every check below that needs studentId > 0 also rejects 0.
        val studentId = arguments?.getInt("studentId") ?: -1
        val gradeId = arguments?.getInt("gradeId") ?: -1
        // The factory passes the grade and student ids in, so the view model is bound to them from
        // the start; ViewModelProviders returns the same instance across configuration changes.
        courseListViewModel = ViewModelProviders.of(this, CourseListViewModelFactory(gradeId, studentId)).get(CourseListViewModel::class.java)
        initFeature()
        activity?.let {
            // Uses the activity as owner, so every other owner that asks the same activity gets
            // the same GradeListViewModel; with no activity attached, onCreate throws rather than
            // leaving the lateinit field unset.
            gradeListViewModel = ViewModelProviders.of(it, GradeListViewModelFactory(arguments?.getInt("studentId")
                    ?: -1))
                    .get(GradeListViewModel::class.java)
        } ?: throw Exception("invalid activity")
    }

    /**
     * Builds one Feature per menu action; the integer code is what the when blocks in the menu
     * callbacks switch on, so a code and its branch must change together.
     */
    private fun initFeature() {
        val featureStartLearning = Feature(0, "开始上课")
        val featureContinueLearning = Feature(1, "继续上课")
        val featureLocate = Feature(2, "从这里开始")
        val featureLearningRecord = Feature(3, "学习记录")
        val featureCommitHomework = Feature(4, "交作业")
        val featureCanCel = Feature(5, "取消")

        val featureCourseRatingDetail = Feature(6, "查看老师点评")


        // The list order is the order the entries appear in the menu; code 6 goes first and is
        // offered only for main courses.
        featureMainCourse = listOf(featureCourseRatingDetail, featureStartLearning, featureContinueLearning, featureLocate,
                featureLearningRecord, featureCommitHomework, featureCanCel)
        // Sub-courses get only codes 0, 1, 4 and 5, so the branches for codes 2 and 3 in
        // onChildItemClick cannot be reached from this list.
        featureSubCourse = listOf(featureStartLearning, featureContinueLearning, featureCommitHomework, featureCanCel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_course_alive, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Opens the grade detail screen for a result; the grade comes from the view model and may
        // still be null if the list has not loaded.
        requireView().findViewById<CardView>(R.id.cvClassDetailNav).setOnClickListener {
            val studentId = arguments?.getInt("studentId") ?: -1
            val intent = Intent(requireContext(), GradeDetailActivity::class.java)
                    .putExtra("grade", courseListViewModel.grade)
                    .putExtra("studentId", studentId)
            startActivityForResult(intent, REQUEST_CLASS_DETAIL)
        }
        val courseAdapter = CourseAdapter(requireContext())
        // The adapter reports the current expanded state, so the handler flips it: an expanded
        // group collapses, and a collapsed group expands with animation.
        courseAdapter.onExpandAction = { groupPosition, isExpand ->
            if (isExpand) {
                requireView().findViewById<ExpandableListView>(R.id.lvCourses).collapseGroup(groupPosition)
            } else {
                requireView().findViewById<ExpandableListView>(R.id.lvCourses).expandGroup(groupPosition, true)
            }
        }
        courseAdapter.onItemClickListener = (object : CourseAdapter.OnItemClickListener {
            // Before the menu is shown, two guards apply: a course whose courseId and classroomId
            // are both -1 gets a toast and no menu, and so does any tap while a refresh is
            // running.
            override fun onGroupItemClick(course: MainCourse) {
                // 目前认为课堂ID为-1就属于复习课堂
                if (course.courseId == -1 && course.classroomId == -1) {
                    GlobalToast.showFailureToast(requireContext(), "该课堂属于复习课堂,请展开辅课进行操作")
                    return
                }

                if (courseListViewModel.isRefreshing.value == true) {
                    GlobalToast.showFailureToast(requireActivity(), "数据刷新中,请稍后重新点击操作")
                    return
                }
                // The lambda runs with the Feature the user picks; studentId and epalId are read
                // from the arguments at that moment, and the course ids come from the tapped row.
                bottomFeatureListWindow.display(activity!!.window.decorView, featureMainCourse) {
                    val studentId = arguments?.getInt("studentId") ?: -1
                    val classRooId = course.classroomId
                    val courseId = course.courseId
                    val gradeId = course.gradeId
                    val epalId = arguments?.getString("epalId") ?: ""
                    when (it.code) {
                        0 -> {
                            // Hands the course to the activity-scoped view model, with scheduleId
                            // 0 when the grade is not loaded yet.
                            gradeListViewModel.setStartLearningAction(ParamCourse(classRooId, courseId, course.courseName,
                                    gradeId, courseListViewModel.grade?.scheduleId ?: 0
                            ))

                        }

                        1 -> {
                            gradeListViewModel.setContinueLearningAction(ParamCourse(classRooId, courseId, course.courseName,
                                    gradeId, courseListViewModel.grade?.scheduleId ?: 0
                            ))
                        }

                        2 -> {
                            // Missing values become defaults before the call: joinDate becomes "",
                            // and scheduleId, courseId and classroomId become 0. The outcome
                            // arrives through locationCourseProgressResult.
                            courseListViewModel.location(courseListViewModel.grade?.joinDate ?: "",
                                    courseListViewModel.grade?.scheduleId ?: 0, epalId,
                                    courseId ?: 0, classRooId ?: 0,
                                    course.executeDay)
                        }

                        3 -> {
                            // 跳转到学习记录界面
                            if (studentId > 0 && classRooId != null && classRooId > 0 &&
                                    courseId != null && courseId > 0 && epalId.isNotBlank() &&
                                    gradeId != null && gradeId > 0
                            ) {
                                startActivity(
                                        Intent(activity!!, StudentCourseCommandRepliesActivity::class.java)
                                                .putExtra("courseId", courseId)
                                                .putExtra("studentId", studentId)
                                                .putExtra("classRoomId", classRooId)
                                                .putExtra("studentName", QuasaraApplication.curStudent?.name)
                                                .putExtra("courseName", course.courseName ?: "")

                                )
                            } else {
                                GlobalToast.showFailureToast(requireContext(), "课程数据异常")
                            }
                        }
                        4 -> {
                            // Unlike code 3, this check ignores epalId and gradeId and needs only
                            // positive student, classroom and course ids.
                            if (studentId > 0 && classRooId != null && classRooId > 0 && courseId != null && courseId > 0) {

                                startActivity(Intent(requireContext(), CommitHomeworkActivity::class.java)
                                        .putExtra("courseId", courseId)
                                        .putExtra("studentId", studentId)
                                        .putExtra("classRoomId", classRooId))
                            } else {
                                GlobalToast.showFailureToast(requireContext(), "课程数据异常")
                            }
                        }

                        5 -> {
                            // Only closes the popup; no data changes.
                            bottomFeatureListWindow.dimiss()
                        }

                        6 -> {
                            // Needs only a positive student and course id, and does nothing, with
                            // no toast, when either check fails.
                            if (studentId > 0 && courseId != null && courseId > 0) {
                                startActivity(Intent(requireContext(), CourseRatingDetailActivity::class.java)
                                        .putExtra("courseId", courseId)
                                        .putExtra("studentId", studentId)
                                )
                            }
                        }
                    }
                }
            }

            override fun onChildItemClick(course: SubCourse?) {
                // With the safe calls, a null course does not match this guard and falls through
                // to the refresh check and the menu, where every id then reads as null.
                if (course?.courseId == -1 && course.classroomId == -1) {
                    GlobalToast.showFailureToast(requireContext(), "该课堂属于复习课堂")
                    return
                }

                if (courseListViewModel.isRefreshing.value == true) {
                    GlobalToast.showFailureToast(requireActivity(), "数据刷新中,请稍后重新点击操作")
                    return
                }
                bottomFeatureListWindow.display(activity!!.window.decorView, featureSubCourse) {
                    val studentId = arguments?.getInt("studentId") ?: -1
                    val classRooId = course?.classroomId
                    val courseId = course?.courseId
                    val gradeId = course?.gradeId
                    val epalId = arguments?.getString("epalId") ?: ""
                    when (it.code) {
                        0 -> {
                            // A null course name becomes "", and classroom, course and grade ids
                            // go through as they are, null included.
                            gradeListViewModel.setStartLearningAction(ParamCourse(classRooId, courseId, course?.courseName
                                    ?: "", gradeId, courseListViewModel.grade?.scheduleId ?: 0
                            ))
                        }

                        1 -> {
                            gradeListViewModel.setContinueLearningAction(ParamCourse(classRooId, courseId, course?.courseName
                                    ?: "", gradeId, courseListViewModel.grade?.scheduleId ?: 0))
                        }

                        2 -> {
                            // Same call as the main-course branch, except that a missing
                            // executeDay falls back to 1.
                            courseListViewModel.location(courseListViewModel.grade?.joinDate ?: "",
                                    courseListViewModel.grade?.scheduleId ?: 0, epalId,
                                    courseId ?: 0, classRooId ?: 0,
                                    course?.executeDay ?: 1)
                        }

                        3 -> {
                            // 跳转到学习记录界面
                            if (studentId > 0 && classRooId != null && classRooId > 0 &&
                                    courseId != null && courseId > 0 && epalId.isNotBlank() &&
                                    gradeId != null && gradeId > 0
                            ) {
                                startActivity(
                                        Intent(activity!!, StudentCourseCommandRepliesActivity::class.java)
                                                .putExtra("courseId", courseId)
                                                .putExtra("studentId", studentId)
                                                .putExtra("classRoomId", classRooId)
                                                .putExtra("studentName", QuasaraApplication.curStudent?.name)
                                                .putExtra("courseName", course?.courseName ?: "")

                                )
                            } else {
                                GlobalToast.showFailureToast(requireContext(), "课程数据异常")
                            }
                        }
                        4 -> {
                            if (studentId > 0 && classRooId != null && classRooId > 0 && courseId != null && courseId > 0) {
                                startActivity(Intent(requireContext(), CommitHomeworkActivity::class.java)
                                        .putExtra("courseId", courseId)
                                        .putExtra("studentId", studentId)
                                        .putExtra("classRoomId", classRooId))
                            } else {
                                GlobalToast.showFailureToast(requireContext(), "课程数据异常")
                            }
                        }

                        5 -> {
                            bottomFeatureListWindow.dimiss()
                        }
                    }
                }
            }
        })
        requireView().findViewById<ExpandableListView>(R.id.lvCourses).setAdapter(courseAdapter)
        // Returning true consumes the click, so a tap on a group header does not toggle it; groups
        // open and close only through the adapter's onExpandAction.
        requireView().findViewById<ExpandableListView>(R.id.lvCourses).setOnGroupClickListener { _, _, _, _ ->
            true
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // The swipe spinner is switched off at once; the isRefreshing observer below turns it
            // back on while the view model is actually refreshing.
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
            courseListViewModel.refresh()
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setColorSchemeColors(Color.parseColor("#d2f6ff"), Color.parseColor("#91b0e4"))

        // While loading is true, a loading dialog is shown that the user cannot cancel; any other
        // value, null included, ends it.
        courseListViewModel.isLoading.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                loadingView.loadingNoCancel()
            } else {
                loadingView.endloading()
            }
        })

        // A null result or one with success false shows the failure toast with its msg, which may
        // be null.
        courseListViewModel.locationCourseProgressResult.observe(viewLifecycleOwner, Observer {
            if (it != null && it.success) {
                GlobalToast.showSuccessToast(requireContext(), "修改成功")
            } else {
                GlobalToast.showFailureToast(requireContext(), it?.msg)
            }
        })

        // Exactly one of the loading, empty and list panels is visible for the Loading, Empty and
        // Success states; Fail hides all three and shows the fail panel with its message.
        courseListViewModel.loadStatus().observe(viewLifecycleOwner, Observer {
            requireView().findViewById<View>(R.id.loading).visibility = if (it is LoadStatus.Loading) View.VISIBLE else View.GONE
            requireView().findViewById<View>(R.id.empty).visibility = if (it is LoadStatus.Empty) View.VISIBLE else View.GONE
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).visibility = if (it is LoadStatus.Success) View.VISIBLE else View.GONE
            if (it is LoadStatus.Fail) {
                requireView().findViewById<View>(R.id.fail).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.fail).findViewById<TextView>(R.id.tv_errorMsg).text =
                        it.msg ?: "未知错误"
                // The retry listener is set again on every Fail emission, and each one replaces
                // the previous listener; tapping it reloads the course list.
                requireView().findViewById<View>(R.id.fail).findViewById<Button>(R.id.btnAct).setOnClickListener {
                    courseListViewModel.getCourseList()
                }
            } else {
                requireView().findViewById<View>(R.id.fail).visibility = View.GONE
            }
        })

        courseListViewModel.courseListLiveData.observe(viewLifecycleOwner, Observer {
            // A null list clears the adapter; notifyDataSetChanged then redraws the groups.
            courseAdapter.setItems(it ?: listOf())
            courseAdapter.notifyDataSetChanged()
        })

        courseListViewModel.selectedPosition.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                // Scrolls the list to the group the view model selects; null values are ignored.
                requireView().findViewById<ExpandableListView>(R.id.lvCourses).setSelectedGroup(it)
            }
        })

        courseListViewModel.isRefreshing.observe(viewLifecycleOwner, Observer {
            // Drives the swipe spinner and is also what both row handlers check to block the menu
            // during a refresh.
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = it == true
        })

        courseListViewModel.refreshResult.observe(viewLifecycleOwner, Observer {
            // A null result is treated as a failure, and the toast shows its msg or a fixed
            // fallback text.
            if (it != null && it.success) {
                GlobalToast.showSuccessToast(requireActivity(), "刷新成功")
            } else {
                GlobalToast.showFailureToast(requireActivity(), it?.msg ?: "未知错误")
            }
        })

    }

    /**
     * Assigned in onCreate, which throws if there is no activity, so it is set before any view
     * callback can read it.
     */
    lateinit private var gradeListViewModel: GradeListViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both objects need the activity; the menu handlers and the isLoading observer use them
        // after this point.
        bottomFeatureListWindow = BottomFeatureListWindow(activity!!)
        loadingView = createLoadingView(activity!!)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A quit result is forwarded only when the returned intent carries a gradeId; a missing
        // intent or extra yields -1 and is ignored.
        if (requestCode == REQUEST_CLASS_DETAIL && resultCode == RESULT_QUIT_SUCCESS) {
            val gradeId = data?.getIntExtra("gradeId", -1) ?: -1
            if (gradeId != -1) {
                gradeListViewModel.handleQuitClassAction(gradeId)
            }
        } else if (requestCode == REQUEST_CLASS_DETAIL && resultCode == RESULT_MODIFY_LAUNCH_MODE_SUCCESS) {
            data?.getIntExtra("mode", 0)
            // Forwards a launch-mode change to the shared view model; the returned intent is read
            // but not passed on.
            gradeListViewModel.handleClassLaunchModify()
        }
    }
}
