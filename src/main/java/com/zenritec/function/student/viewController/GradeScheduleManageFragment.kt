/*
 * Shows an editable weekly class schedule for one grade and saves it. onCreate reads the grade id
 * and students from the arguments set by newInstance. From them it builds a
 * GradeScheduleManageViewModel scoped to this fragment and gets a StudentInClassViewModel shared
 * with the host activity. onViewCreated sets the shared title, requests the schedule and observes
 * the view model. A MultiTypeAdapter renders CourseInWeekday and LearningSelfWeekDays rows, and
 * their binders pass check changes and picked times to the view model. The save button calls
 * save(), and the save-status LiveData drives the loading dialog, the toasts and the back-stack
 * pop.
 */
package com.zenritec.function.student.viewController

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.fragment.Error
import base.fragment.NetworkState
import base.fragment.createLoadingView

import com.zenritec.chatui.R
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.markDownCourseMaterial.viewController.GapItemDecoration
import com.zenritec.function.student.viewModel.GradeScheduleManageViewModel
import com.zenritec.function.student.viewModel.GradeScheduleManageViewModelFactory
import com.zenritec.function.student.viewModel.StudentInClassViewModel
import com.zenritec.function.student.vo.CourseInWeekday
import com.zenritec.function.student.vo.LearningSelfWeekDays
import com.zenritec.function.student.vo.Student
import com.velnoro.view.LoadingView

import java.io.Serializable

import me.drakeet.multitype.MultiTypeAdapter

class GradeScheduleManageFragment : Fragment() {

    /**
     * Built by initAdapter during onCreateView, so the list and the weekDays observer both use
     * this one instance.
     */
    private lateinit var adapter: MultiTypeAdapter

    /**
     * Created in onActivityCreated and used only inside the save-status observer.
     */
    private lateinit var loadingDialog: LoadingView


    /**
     * Scoped to the activity, so setting its title reaches whatever else observes it there.
     */
    private lateinit var studentInClassViewModel: StudentInClassViewModel

    /**
     * Assigned only when onCreate finds a usable grade id and a non-empty student list.
     */
    lateinit var gradeScheduleManageViewModel: GradeScheduleManageViewModel

    companion object {
        val TAG = GradeScheduleManageFragment::class.java.simpleName

        /**
         * The list is cast to Serializable, so the list object passed in must implement it at
         * runtime, or the cast throws ClassCastException.
         */
        fun newInstance(gradeId: Int, students: List<Student>): GradeScheduleManageFragment {
            val fragment = GradeScheduleManageFragment()
            val bundle = Bundle()
            bundle.putInt("gradeId", gradeId)
            bundle.putSerializable("students", students as Serializable)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, so gradeId is null only when there are no
        // arguments at all.
        val gradeId = arguments?.getInt("gradeId")
        // A safe cast: anything that is not a List becomes null, and the element type is not
        // checked at runtime.
        val students = arguments?.getSerializable("students") as? List<Student>
        // In both failure branches the view models stay uninitialized, and onViewCreated tests for
        // this before using them.
        if (gradeId == null || gradeId < 0) {
            GlobalToast.showFailureToast(requireContext(), "数据异常")
            this.fragmentManager?.popBackStack()
        } else {
            if (students == null || students.isEmpty()) {
                this.fragmentManager?.popBackStack()
                GlobalToast.showFailureToast(requireContext(),"当前没有可以操作的学生")
            } else {
                gradeScheduleManageViewModel = ViewModelProviders.of(this, GradeScheduleManageViewModelFactory(gradeId, students)).get(GradeScheduleManageViewModel::class.java)
                // Throws if the fragment has no activity yet.
                studentInClassViewModel = ViewModelProviders.of(activity ?: throw Exception()).get(StudentInClassViewModel::class.java)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val containerView = LayoutInflater.from(requireContext()).inflate(R.layout.fragment_arrange_course, container, false)
        // Vertical list with GapItemDecoration spacing between rows.
        containerView.findViewById<RecyclerView>(R.id.rvContent).apply {
            addItemDecoration(GapItemDecoration())
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        }
        // Must run before the next line, which hands the adapter to the RecyclerView.
        initAdapter()
        containerView.findViewById<RecyclerView>(R.id.rvContent).adapter = adapter
        containerView.findViewById<TextView>(R.id.tvSave).apply {
            setOnClickListener {
                gradeScheduleManageViewModel.save()
            }
        }

        return containerView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The pickers are created before the guard, so they exist even when the view models do
        // not.
        timePickerWindow = TimePickerWindow(requireContext())
        advancedTimePickerWindow = AdvancedTimePickerWindow(requireContext())
        if (!::gradeScheduleManageViewModel.isInitialized || !::studentInClassViewModel.isInitialized) {
            return
        }
        // Read from the activity-scoped view model, so the host can show this as the screen title.
        studentInClassViewModel.title.value = "上课时间安排"

        // Requests the schedule; the rows arrive later through weekDays().
        gradeScheduleManageViewModel.get()

        // A null list is replaced with an empty one, and the whole list is redrawn on every
        // emission.
        gradeScheduleManageViewModel.weekDays().observe(this, Observer {
            adapter.apply {
                items = it ?: listOf<Any>()
                adapter.notifyDataSetChanged()
            }
        })
        // LOADING shows a dialog that cannot be cancelled. LOADED ends it, pops the back stack
        // through the entry named "showPicker" (inclusive) and shows a success toast. A network
        // error shows a network toast. Any other state shows the error's msg, or a fallback text
        // when there is none.
        gradeScheduleManageViewModel.saveStudyRuleStatus().observe(this, Observer {
            if (it == NetworkState.LOADING) {
                loadingDialog.loadingNoCancel("操作中,请稍候")
            } else if (it == NetworkState.LOADED) {
                loadingDialog.endloading()
                fragmentManager?.popBackStack("showPicker", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                GlobalToast.showSuccessToast(activity, "操作成功")
            } else if (it?.error == Error.ERROR_NETWORK) {
                loadingDialog.endloading()
                GlobalToast.showFailureToast(activity, "请检查网络是否可用")
            }else{
                loadingDialog.endloading()
                GlobalToast.showFailureToast(activity,it?.error?.msg?:"未知错误")
            }
        })

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadingDialog = createLoadingView(requireContext())
    }

    /**
     * Typed on CourseInWeekday so the picker hands the edited row back to its callback.
     */
    lateinit var advancedTimePickerWindow: AdvancedTimePickerWindow<CourseInWeekday>

    lateinit var timePickerWindow: TimePickerWindow<CourseInWeekday>

    private fun initAdapter() {
        adapter = MultiTypeAdapter()
        // Binder for day rows: a check toggle goes to attemptToCheckWeekday, and each time field
        // opens a picker.
        adapter.register(CourseInWeekday::class.java, CourseInWeekdayItemBinder().apply {
            setHandleWeekdayCheckChangeAction { weekDay ->
                gradeScheduleManageViewModel.attemptToCheckWeekday(weekDay)
            }
            setOnEditTimeListener(object : CourseInWeekdayItemBinder.OnEditTimeListener {
                override fun handleEditMTimeAction(data: CourseInWeekday) {
                    // Splits the stored time, or a default, into parts. A null mtime gives
                    // "07:00:00", which becomes ["07","00","00"]: times[0] is the hour, times[1]
                    // is the minute, and the seconds are ignored. dropLastWhile removes trailing
                    // empty parts, so "07:30:" gives ["07","30"].
                    val times: Array<String> = (data.mtime?.timeStr ?: "07:00:00")
                            .split(":".toRegex())
                            .dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                    // The picker calls back with the row and the picked string, which go to
                    // modifyMPeriod.
                    timePickerWindow.show(
                            data, { wk, pickerString ->
                        gradeScheduleManageViewModel.modifyMPeriod(wk, pickerString)
                    }, times[0], times[1], activity!!.window!!.decorView)
                }


                override fun handleEditCTimeAction(data: CourseInWeekday) {
                    // Same as the morning field, with a 13:00 default and modifyCPeriod as the
                    // target.
                    val times: Array<String> = (data.ctime?.timeStr ?: "13:00:00")
                            .split(":".toRegex())
                            .dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                    timePickerWindow.show(
                            data, { wk, pickerString ->
                        gradeScheduleManageViewModel.modifyCPeriod(wk, pickerString)
                    }, times[0], times[1], activity!!.window!!.decorView)
                }

                override fun handleEditETimeAction(data: CourseInWeekday) {
                    // Same again, with a 20:00 default and modifyEPeriod as the target.
                    val times: Array<String> = (data.etime?.timeStr ?: "20:00:00")
                            .split(":".toRegex())
                            .dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                    timePickerWindow.show(
                            data, { wk, pickerString ->
                        gradeScheduleManageViewModel.modifyEPeriod(wk, pickerString)
                    }, times[0], times[1], activity!!.window!!.decorView)
                }

                override fun handleEditLiveTimeAction(data: CourseInWeekday) {
                    // When liveTime is null, the "25:00:00" default makes times[0] equal "25",
                    // which selects the first branch below.
                    val times: Array<String> = (data.liveTime?.timeStr ?: "25:00:00")
                            .split(":".toRegex())
                            .dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                    // Hour "25" marks a live time that has not been set yet
                    if (times[0] == "25") {
                        // An unset live time passes 00:00, which the picker shows at its first
                        // hour (06:00), and passes true as the last argument.
                        advancedTimePickerWindow.show(
                                data,
                                { wk, pickerString ->
                                    gradeScheduleManageViewModel.modifyLivePeriod(wk, pickerString)
                                }, "00", "00", activity!!.window!!.decorView,true
                        )
                    } else {
                        // A live time that is already set opens at its stored hour and minute and
                        // passes false.
                        advancedTimePickerWindow.show(
                                data,
                                { wk, pickerString ->
                                    gradeScheduleManageViewModel.modifyLivePeriod(wk, pickerString)
                                }, times[0], times[1], activity!!.window!!.decorView,false
                        )
                    }
                }
            })
        })
        // Self-study weekday rows report the index of the toggled day to modifyLearningSelfRule.
        adapter.register(LearningSelfWeekDays::class.java, LearningSelfWeekDaysItemBinder(object : OnWeekdayCheckChange {
            override fun onWeekDayCheck(index: Int) {
                gradeScheduleManageViewModel.modifyLearningSelfRule(index)
            }
        }))

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
