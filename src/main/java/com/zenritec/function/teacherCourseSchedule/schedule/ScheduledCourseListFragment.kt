/*
 * Shows a class's scheduled courses in a list and lets the teacher act on each one through a
 * bottom option window. onCreate gets an activity-wide TeacherCourseScheduleViewModel and a
 * ScheduledCourseListRootViewModel shared through the parent fragment, built from the ClassModel
 * argument. onViewCreated wires the adapter and observes the view model's LiveData, and
 * onActivityCreated creates the option window and loading view that click handlers and observers
 * use later. Each option either calls the view model at once or opens a picker activity;
 * onActivityResult sends the picked time or live mode on to the view model. Results come back as
 * LiveData and become toasts or new screens.
 */
package com.zenritec.function.teacherCourseSchedule.schedule

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R
import com.zenritec.chatui.activity.PrepareLessonsLiveMainActivity
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.alive.viewcontroller.BottomFeatureListWindow
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.teacherCourseSchedule.schedule.vo.DefaultScheduleCourseVO
import com.zenritec.function.teacherCourseSchedule.schedule.vo.LiveCourseVO
import com.zenritec.function.teacherCourseSchedule.viewcontroller.activity.TeacherCourseRemarkActivity
import com.zenritec.function.teacherCourseSchedule.viewmodel.Tab
import com.zenritec.function.teacherCourseSchedule.viewmodel.TeacherCourseScheduleViewModel
import com.zenritec.function.teacherCourseSchedule.vo.ClassType
import com.zenritec.function.teacherCourseSchedule.vo.LiveCourseFeature
import com.zenritec.preparelesson.classlist.model.LiveCourseTypeVO
import com.zenritec.preparelesson.classprofile.LiveCourseTypeActivity
import com.zenritec.view.StatusBar
import com.velnoro.view.LoadingView

import me.drakeet.multitype.MultiTypeAdapter

class ScheduledCourseListFragment : Fragment() {

    /**
     * Comes from the host activity's store, so tab changes made here reach the other screens of
     * that activity.
     */
    private lateinit var teacherCourseScheduleViewModel: TeacherCourseScheduleViewModel
    /**
     * Comes from the parent fragment's store, so sibling fragments under the same parent see the
     * same course list and results.
     */
    private lateinit var scheduledCourseListRootViewModel: ScheduledCourseListRootViewModel
    /**
     * Assigned only in onActivityCreated; the list item click handlers call it, so they rely on
     * that having run.
     */
    private lateinit var optionPicker: BottomFeatureListWindow<LiveCourseFeature>

    /**
     * Both lists are built by initCourseOptions during onCreate, before any item can be clicked.
     */
    private lateinit var liveCourseOptions: List<LiveCourseFeature>
    private lateinit var otherCourseOptions: List<LiveCourseFeature>

    companion object {

        val TAG = ScheduledCourseListRootFragment::class.java.simpleName

        // The model is stored under "class", the key that onCreate, onViewCreated and the
        // start-class branch read back; a null model is stored as null.
        fun newInstance(classModel: ClassModel?): ScheduledCourseListFragment {
            return ScheduledCourseListFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("class", classModel)
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The safe cast yields null when the argument is absent or of another type, and that null
        // reaches the view model factory.
        val classModel = arguments?.getSerializable("class") as? ClassModel

        // Throws when the fragment has no activity, for example after it is detached.
        teacherCourseScheduleViewModel = ViewModelProviders.of(activity ?: throw IllegalStateException("invalid activity"))
                .get(TeacherCourseScheduleViewModel::class.java)
                ?: throw IllegalStateException("invalid activity")
        // Needs a parent fragment, so this fragment works only as a child. The factory's
        // ClassModel matters only the first time; later calls on the same parent return the
        // existing view model.
        scheduledCourseListRootViewModel = ViewModelProviders.of(parentFragment
                ?: throw IllegalStateException("invalid scheduledRootFragment"),
                ScheduledCourseListRootViewModelFactory(classModel))
                .get(ScheduledCourseListRootViewModel::class.java)
                ?: throw IllegalStateException("invalid scheduledRootFragment")

        initCourseOptions()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_live_course_schedule, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Exit closes the whole host activity rather than popping this fragment.
        view.findViewById<StatusBar>(R.id.statusBar).setOnExitBtnClickListener { activity?.finish() }
        requireView().findViewById<TextView>(R.id.tvAliveCourseLabel).setOnClickListener {
            teacherCourseScheduleViewModel.setSelectedTab(Tab.Alive)
        }
        val classModel = arguments?.getSerializable("class") as? ClassModel
        // The class type decides below whether this fragment can add courses.
        val classType = scheduledCourseListRootViewModel.getClassType(classModel)

        // The add entry shows only for the two personal class types; any other type, including
        // null, hides it.
        requireView().findViewById<TextView>(R.id.tvAddCourseNav).visibility = if (classType == ClassType.PersonalElectricClass || classType == ClassType.PersonalNormalClass) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tvAddCourseNav).setOnClickListener {
            // Replaces content_container and adds to the back stack so Back returns here;
            // commitAllowingStateLoss lets the commit run even after state is saved, but then the
            // change may be lost on restore.
            fragmentManager?.beginTransaction()?.replace(R.id.content_container, AddScheduledCourseOptionsFragment.newInstance(classModel), AddScheduledCourseOptionsFragment.TAG)
                    ?.addToBackStack(null)
                    ?.commitAllowingStateLoss()
        }

        // One adapter holds both item kinds; each VO class is bound to its own binder and its own
        // option list.
        val adapter = MultiTypeAdapter()
        // Non-live items offer otherCourseOptions (codes 6, 7, 2, 3, 4); code 4 reaches the empty
        // else branch.
        adapter.register(DefaultScheduleCourseVO::class.java, DefaultScheduledCourseItemBinder { course ->
            optionPicker.display(activity!!.window.decorView, otherCourseOptions){ feature ->
                when (feature.code) {
                    2 /*课堂备注*/ -> {
                        scheduledCourseListRootViewModel.getCourseRemark(course)
                    }
                    3 /*删除 */ -> {
                        scheduledCourseListRootViewModel.deleteCourse(course)
                    }
                    // Sends the course id (0 when null) and the current start time to the date
                    // picker; the result returns under requestCodeEditStartTime.
                    6 /*修改开始时间  */ -> {
                        startActivityForResult(
                                Intent(requireContext(), DatePickerActivity::class.java).putExtras(Bundle().apply {
                                    // onActivityResult reads "payload" from the result intent, so
                                    // the picker has to send this payload back under the same key.
                                    putSerializable("payload", CoursePayload(course.courseId ?: 0))
                                }).putExtra("dateString", course.startTime),
                                requestCodeEditStartTime
                        )
                    }
                    // Same flow as the start time, but it sends the end time and uses
                    // requestCodeEditEndTime, so the pick goes to modifyCourseEndTime.
                    7/*修改截止时间 */ -> {
                        startActivityForResult(
                                Intent(requireContext(), DatePickerActivity::class.java).putExtras(Bundle().apply {
                                    putSerializable("payload", CoursePayload(course.courseId ?: 0))
                                }).putExtra("dateString", course.endTime),
                                requestCodeEditEndTime
                        )
                    }
                    else -> {
                    }
                }
            }
        })
        // Live items offer liveCourseOptions (codes 0, 1, 5, 2, 3, 4).
        adapter.register(LiveCourseVO::class.java, LiveCourseCourseItemBinder { course ->
            optionPicker.display(activity!!.window.decorView, liveCourseOptions){ feature ->
                when (feature.code) {
                    0/* 开始上课 */ -> {
                        // A class cannot start without a start time. The teacher gets a failure
                        // toast and a date picker under the start-time code; after saving, they
                        // must choose start-class again.
                        if (course.liveCourseStartTime.isNullOrBlank()) {
                            GlobalToast.showFailureToast(requireContext(),"请先设置上课时间")
                            startActivityForResult(
                                    Intent(requireContext(), DatePickerActivity::class.java).putExtras(Bundle().apply {
                                        putSerializable("payload", CoursePayload(course.courseId ?: 0))
                                    }).putExtra("dateString", course.liveCourseStartTime),
                                    requestCodeEditStartTime
                            )
                        } else {
                            // The view model looks up the class group; its answer comes through
                            // getClassGroupIdResult, which opens the live screen.
                            val classModel = arguments?.getSerializable("class") as? ClassModel
                            scheduledCourseListRootViewModel.getClassGroupId(classModel, course)
                        }
                    }
                    // Uses the start-time request code, so the picked live time is saved through
                    // modifyCourseStartTime.
                    1/* 修改直播时间 */ -> {
                        startActivityForResult(
                                Intent(requireContext(), DatePickerActivity::class.java).putExtras(Bundle().apply {
                                    putSerializable("payload", CoursePayload(course.courseId ?: 0))
                                }).putExtra("dateString", course.liveCourseStartTime),
                                requestCodeEditStartTime
                        )
                    }
                    2/*课堂备注*/ -> {
                        scheduledCourseListRootViewModel.getCourseRemark(course)
                    }
                    3/* 删除 */ -> {
                        scheduledCourseListRootViewModel.deleteCourse(course)
                    }
                    5 /*修改直播课类型 */ -> {
                        // liveMode 1 maps to learningNoRule and any other value to
                        // learningSynchronized; the type is sent under "courseType".
                        val liveCourseTypeVO = if (course.liveMode == 1) LiveCourseTypeVO.learningNoRule else LiveCourseTypeVO.learningSynchronized
                        startActivityForResult(
                                Intent(requireActivity(), LiveCourseTypeActivity::class.java).putExtras(Bundle().apply {
                                    putSerializable("payload", CoursePayload(course.courseId ?: 0))
                                    putSerializable("courseType", liveCourseTypeVO)
                                }),
                                requestCodeSetCourseType
                        )
                    }
                    else -> {
                    }
                }
            }
        })
        // Rows are laid out in a single vertical column.
        requireView().findViewById<RecyclerView>(R.id.rvCourses).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rvCourses).layoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.VERTICAL,
                false
        )

        // Each emission replaces the whole list; null becomes an empty list, and
        // notifyDataSetChanged redraws every row.
        scheduledCourseListRootViewModel.courses().observe(viewLifecycleOwner, Observer {
            adapter.items = it ?: emptyList<Any>()
            adapter.notifyDataSetChanged()
        })

        // Status picks the panel: content for Success or Empty, spinner for Loading, error panel
        // for Fail. Any other status hides all three.
        scheduledCourseListRootViewModel.loadStatusLiveData().observe(viewLifecycleOwner, Observer {

            requireView().findViewById<View>(R.id.content).visibility = if (it is LoadStatus.Success || it is LoadStatus.Empty) View.VISIBLE else View.GONE
            requireView().findViewById<View>(R.id.loading).visibility = if (it is LoadStatus.Loading) View.VISIBLE else View.GONE
            if (it is LoadStatus.Fail) {
                val msg = it.msg ?: "未知错误"
                requireView().findViewById<View>(R.id.fail).findViewById<TextView>(R.id.tv_errorMsg).text = msg
                // The retry listener is set again on each Fail; tapping it reloads the courses
                // through the view model.
                requireView().findViewById<View>(R.id.fail).findViewById<View>(R.id.retry)
                        .setOnClickListener {
                            scheduledCourseListRootViewModel.loadCourses()
                        }
                requireView().findViewById<View>(R.id.fail).visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(R.id.fail).visibility = View.GONE
            }
        })

        // Drives a blocking loading dialog apart from the list's load status: true shows it with
        // no cancel, and false or null ends it.
        scheduledCourseListRootViewModel.isLoading
                .observe(viewLifecycleOwner, Observer {
                    if (it == true) {
                        // loadingView is assigned in onActivityCreated; LiveData delivers only
                        // once the view is started, which comes after that.
                        loadingView.loadingNoCancel()
                    } else {
                        loadingView.endloading()
                    }
                })

        scheduledCourseListRootViewModel.getClassGroupIdResult
                .observe(viewLifecycleOwner, Observer {
                    // Only a successful result with data opens the live screen; a null result, a
                    // failure or missing data shows the message, or a default one.
                    if (it != null && it.success && it.data != null) {
                        val classId = it.data!!.classId
                        val courseId = it.data!!.courseId
                        val classroomId = it.data!!.classroomId
                        val groupId = it.data!!.groupId
                        val courseName = it.data!!.courseName
                        startActivity(
                                Intent(requireContext(), PrepareLessonsLiveMainActivity::class.java)
                                        .putExtra("classId", classId)
                                        .putExtra("courseId", courseId)
                                        .putExtra("classroomId", classroomId)
                                        .putExtra("courseName", courseName)
                                        .putExtra("groupId", groupId)
                        )
                    } else {
                        GlobalToast.showFailureToast(requireContext(), it?.msg ?: "未知错误")
                    }
                })

        // A null result counts as failure and shows the default failure text.
        scheduledCourseListRootViewModel.saveCourseScheduleResult.observe(viewLifecycleOwner, Observer {
            if (it != null && it.success) {
                Toast.makeText(requireContext(), "操作成功", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireContext(), it?.msg ?: "操作失败", Toast.LENGTH_SHORT).show()
            }
        })

        scheduledCourseListRootViewModel.deleteCourseResultResult.observe(viewLifecycleOwner, Observer {
            if (it != null && it.success) {
                Toast.makeText(requireContext(), "操作成功", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireContext(), it?.msg ?: "操作失败", Toast.LENGTH_SHORT).show()
            }
        })

        // Opens the remark screen with classCourseId and the whole remark model only when the
        // result succeeds with data; otherwise it shows a failure toast.
        scheduledCourseListRootViewModel.getCourseRemarkResult.observe(viewLifecycleOwner, Observer {
            if (it != null && it.success && it.data != null) {
                startActivity(
                        Intent(requireContext(), TeacherCourseRemarkActivity::class.java)
                                .putExtra("courseId", it.data!!.classCourseId)
                                .putExtra("courseRemarkModel", it.data)
                )
            } else {
                GlobalToast.showFailureToast(requireContext(), it?.msg ?: "未知错误")
            }
        })

    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Needs the activity, so the window is created here; item clicks and observers come after
        // this point.
        optionPicker = BottomFeatureListWindow(activity!!)

        loadingView = LoadingView(activity)
    }

    /**
     * The three codes tell onActivityResult which picker answered: 0 is the start or live time, 1
     * the end time, 2 the live course type.
     */
    var requestCodeEditStartTime = 0
    val requestCodeEditEndTime = 1
    val requestCodeSetCourseType = 2
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled; a cancelled picker, or any other result, is ignored with no
        // message.
        if (requestCode == requestCodeEditStartTime && resultCode == Activity.RESULT_OK) {
            val coursePayload = data?.getSerializableExtra("payload") as? CoursePayload
            // A missing date becomes "", so a single blank check rejects both a missing and a
            // blank date and shows the failure toast.
            val time = data?.getStringExtra("dateString") ?: ""
            if (coursePayload != null && time.isNotBlank()) {
                scheduledCourseListRootViewModel.modifyCourseStartTime(
                        coursePayload.id,
                        time
                )
            } else {
                Toast.makeText(requireContext(), "操作失败", Toast.LENGTH_SHORT).show()
            }
        } else if (requestCode == requestCodeEditEndTime && resultCode == Activity.RESULT_OK) {
            val coursePayload = data?.getSerializableExtra("payload") as? CoursePayload
            val time = data?.getStringExtra("dateString") ?: ""
            if (coursePayload != null && time.isNotBlank()) {
                scheduledCourseListRootViewModel.modifyCourseEndTime(
                        coursePayload.id,
                        time
                )
            } else {
                Toast.makeText(requireContext(), "操作失败", Toast.LENGTH_SHORT).show()
            }
        } else if (requestCode == requestCodeSetCourseType && resultCode == Activity.RESULT_OK) {
            val coursePayload = data?.getSerializableExtra("payload") as? CoursePayload
            // -1 stands for "no live mode"; a null intent or a missing extra both give -1 and lead
            // to the failure toast.
            val liveMode = data?.getIntExtra("liveMode", -1) ?: -1
            if (coursePayload != null && liveMode != -1) {
                scheduledCourseListRootViewModel.modifyLiveMode(
                        coursePayload.id,
                        liveMode
                )
            } else {
                Toast.makeText(requireContext(), "操作失败", Toast.LENGTH_SHORT).show()
            }
        }

    }

    /**
     * Assigned in onActivityCreated and used by the isLoading observer.
     */
    private lateinit var loadingView: LoadingView

    /**
     * Each code here is the value the when blocks in onViewCreated match on, and list order is
     * display order. Code 4 sits in both lists but no branch handles it, and f1, f2 and f6 appear
     * only for live items.
     */
    private fun initCourseOptions() {
        val f1 = LiveCourseFeature(
                0,
                "开始上课"
        )
        val f2 = LiveCourseFeature(
                1,
                "修改直播时间"
        )

        val f3 = LiveCourseFeature(
                2,
                "课堂备注"
        )
        val f4 = LiveCourseFeature(
                3,
                "删除"
        )
        val f5 = LiveCourseFeature(
                4,
                "取消"
        )
        val f6 = LiveCourseFeature(
                5,
                "直播课类型"
        )
        val f7 = LiveCourseFeature(
                6,
                "修改开始时间"
        )
        val f8 = LiveCourseFeature(
                7,
                "修改截止时间"
        )
        // Live order shown: 0, 1, 5, 2, 3, 4.
        liveCourseOptions = listOf(
                f1, f2, f6, f3, f4, f5
        )
        // Non-live order shown: 6, 7, 2, 3, 4.
        otherCourseOptions = listOf(
                f7, f8, f3, f4, f5
        )
    }

}
