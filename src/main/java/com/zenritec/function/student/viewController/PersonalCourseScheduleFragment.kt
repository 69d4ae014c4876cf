/*
 * Shows one student's weekly course schedule as a list and lets the user edit it. The grade and
 * student ids from the arguments go into ArrangeCourseInWeekViewModel. That view model loads the
 * rows, receives every edit made through the row binders and pickers, and saves the result. The
 * fragment observes three LiveData streams from it: the row list fills the adapter, the load
 * status switches between the loading, content and fail pages, and the save status drives a
 * progress dialog and a toast. The steps follow the fragment lifecycle: view models are built in
 * onCreate, the adapter in renderContentPage, the pickers and observers in onViewCreated, and the
 * loading dialog in onActivityCreated.
 */
package com.zenritec.function.student.viewController

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.fragment.DefaultConcreteFragment
import base.fragment.Error
import base.fragment.NetworkState
import base.fragment.createLoadingView
import com.zenritec.chatui.R
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.markDownCourseMaterial.viewController.GapItemDecoration
import com.zenritec.function.student.viewModel.ArrangeCourseInWeekViewModel
import com.zenritec.function.student.viewModel.StudentInClassViewModel
import com.zenritec.function.student.vo.CourseInWeekday
import com.zenritec.function.student.vo.LearningSelfWeekDays
import com.zenritec.function.student.vo.Row
import com.velnoro.view.LoadingView
import me.drakeet.multitype.MultiTypeAdapter

// PersonalCourseScheduleFragment 代表 学生上课时间安排。
class PersonalCourseScheduleFragment : DefaultConcreteFragment() {

    /**
     * Assigned in initAdapter, which renderContentPage calls. The row observer in onViewCreated
     * calls setItems on it, so it must be assigned by the time that observer fires.
     */
    private lateinit var adapter: MultiTypeAdapter
    /**
     * Scoped to the host activity, so it is the same instance other fragments of that activity
     * get. Here it is used only to set the page title.
     */
    private lateinit var studentInClassViewModel: StudentInClassViewModel

    /**
     * Created in onActivityCreated. It shows blocking progress only while a save is running.
     */
    private lateinit var loadingDialog: LoadingView

    /**
     * Scoped to this fragment and built through ViewModelFactory with the ids read from the
     * arguments.
     */
    private lateinit var arrangeCourseInWeekViewModel: ArrangeCourseInWeekViewModel

    /**
     * Created in onViewCreated. The edit handlers read these fields only when a row is clicked, so
     * they just need to exist once rows are on screen.
     */
    private lateinit var timePickerWindow: TimePickerWindow<CourseInWeekday>
    private lateinit var advancedTimePickerWindow: AdvancedTimePickerWindow<CourseInWeekday>

    companion object {
        // Stores both ids in the arguments bundle, where onCreate reads them back.
        fun newInstance(gradeId: Int, studentId: Int): PersonalCourseScheduleFragment {
            val fragment = PersonalCourseScheduleFragment()
            val bundle = Bundle()
            bundle.putInt("gradeId", gradeId)
            bundle.putInt("studentId", studentId)
            fragment.arguments = bundle
            return fragment
        }

        // Nullable because Class.canonicalName can return null.
        val TAG: String? = PersonalCourseScheduleFragment::class.java.canonicalName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If there are no arguments, both ids fall back to -1. If a bundle exists but lacks a key,
        // Bundle.getInt returns 0 instead.
        val gradeId = arguments?.getInt("gradeId") ?: -1
        val studentId = arguments?.getInt("studentId") ?: -1

        // 学生一周上课时间。
        arrangeCourseInWeekViewModel = ViewModelProviders.of(this, ViewModelFactory(gradeId, studentId)).get(
                ArrangeCourseInWeekViewModel::class.java)

        // 是必须的
        studentInClassViewModel = activity?.run {
            // If the fragment has no activity, the elvis branch throws a plain Exception.
            ViewModelProviders.of(this).get(StudentInClassViewModel::class.java)
        } ?: throw Exception()

    }

    override fun renderContentPage(inflater: LayoutInflater, container: ViewGroup?): View {
        // attachToRoot is false because the caller of renderContentPage attaches the returned
        // view.
        val view = LayoutInflater.from(requireContext()).inflate(
                R.layout.fragment_arrange_course,
                container,
                false)
        val rvContent: RecyclerView = view.findViewById(R.id.rvContent)

        rvContent.addItemDecoration(GapItemDecoration())

        rvContent.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

        // Must run before the next assignment, because adapter is lateinit and is still unset at
        // this point.
        initAdapter()

        rvContent.adapter = adapter

        val tvSave: TextView = view.findViewById(R.id.tvSave)
        tvSave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(e: View?) {
                // Starts the save. Its progress arrives through saveStudyRuleStatus, which
                // onViewCreated observes.
                arrangeCourseInWeekViewModel.save()
            }
        })

        return view
    }

    private fun initAdapter() {
        adapter = MultiTypeAdapter()


        // Binds CourseInWeekday rows. The weekday check toggle and the four time-edit actions are
        // each forwarded to the view model.
        val binder = CourseInWeekdayItemBinder().apply {
            setHandleWeekdayCheckChangeAction { weekDayInfo: CourseInWeekday ->
                arrangeCourseInWeekViewModel.attemptToCheckWeekday(weekDayInfo)
            }
            setOnEditTimeListener(object : CourseInWeekdayItemBinder.OnEditTimeListener {
                override fun handleEditMTimeAction(weekDay: CourseInWeekday) {
                    // When mtime is null, the picker opens at 07:00. The string is split on ":",
                    // so "07:00:00" gives ["07","00","00"], and only the first two parts become
                    // the preselected hour and minute.
                    val time = weekDay.mtime?.timeStr ?: "07:00:00"
                    // dropLastWhile removes trailing empty pieces, so "07:30:" becomes
                    // ["07","30"].
                    val timeStrs = time.split(Regex(":")).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val selectedHour = timeStrs[0]
                    val selectedMin = timeStrs[1]
                    // The chosen time string comes back through the lambda and goes to
                    // modifyMPeriod. The popup is anchored to the activity's decor view.
                    timePickerWindow.show(weekDay,
                                          { w: CourseInWeekday, s: String ->
                                              arrangeCourseInWeekViewModel.modifyMPeriod(w, s)
                                          },
                                          selectedHour,
                                          selectedMin,
                                          activity!!.window!!.decorView)
                }

                override fun handleEditCTimeAction(weekDay: CourseInWeekday) {
                    // Same flow as the mtime edit, except the picker opens at 13:00 when ctime is
                    // null and the result goes to modifyCPeriod.
                    val time = weekDay.ctime?.timeStr ?: "13:00:00"
                    val timeStrs = time.split(Regex(":")).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val selectedHour = timeStrs[0]
                    val selectedMin = timeStrs[1]
                    timePickerWindow.show(weekDay,
                                          { w: CourseInWeekday, s: String ->
                                              arrangeCourseInWeekViewModel.modifyCPeriod(w, s)
                                          },
                                          selectedHour,
                                          selectedMin,
                                          activity!!.window!!.decorView)
                }

                override fun handleEditETimeAction(weekDay: CourseInWeekday) {
                    // Same flow again, with a 20:00 default when etime is null and the result
                    // going to modifyEPeriod.
                    val time = weekDay.etime?.timeStr ?: "20:00:00"
                    val timeStrs = time.split(Regex(":")).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val selectedHour = timeStrs[0]
                    val selectedMin = timeStrs[1]
                    timePickerWindow.show(weekDay,
                                          { w: CourseInWeekday, s: String ->
                                              arrangeCourseInWeekViewModel.modifyEPeriod(w, s)
                                          },
                                          selectedHour,
                                          selectedMin,
                                          activity!!.window!!.decorView)
                }

                override fun handleEditLiveTimeAction(weekDay: CourseInWeekday) {
                    // "25" 表示尚未设置直播时间
                    val timeStr = weekDay.liveTime?.timeStr ?: "25:00:00"
                    // Splitting the "25:00:00" fallback yields hour "25", which is the value the
                    // branch below tests for.
                    val timeStrs = timeStr.split(Regex(":")).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val hour = timeStrs[0]
                    val minute = timeStrs[1]
                    // An unset live time opens the advanced picker at 00:00 with the last argument
                    // true. A stored value such as "18:30:00" opens it at "18", "30" with false.
                    // Both branches send the result to modifyLivePeriod.
                    if (hour == "25") {
                        advancedTimePickerWindow.show(weekDay,
                                                      { w: CourseInWeekday, s: String ->
                                                          arrangeCourseInWeekViewModel.modifyLivePeriod(w, s)
                                                      },
                                                      "00",
                                                      "00",
                                                      activity!!.window!!.decorView,
                                                      true)
                    } else {
                        advancedTimePickerWindow.show(weekDay,
                                                      { w: CourseInWeekday, s: String ->
                                                          arrangeCourseInWeekViewModel.modifyLivePeriod(w, s)
                                                      },
                                                      hour,
                                                      minute,
                                                      activity!!.window!!.decorView,
                                                      false)
                    }
                }
            })
        }
        // MultiTypeAdapter picks a binder by the item's class, so every CourseInWeekday in the
        // list is drawn by this binder.
        adapter.register(CourseInWeekday::class.java,
                binder)

        // LearningSelfWeekDays items get their own binder. It passes the index of the toggled
        // weekday to modifyLearningSelfRule.
        adapter.register(LearningSelfWeekDays::class.java,
                         LearningSelfWeekDaysItemBinder(object : OnWeekdayCheckChange {
                             override fun onWeekDayCheck(index: Int) {
                                 arrangeCourseInWeekViewModel.modifyLearningSelfRule(index)
                             }
                         }))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Writes the title into the activity-scoped view model, which any observer of that
        // LiveData sees.
        studentInClassViewModel.title.value = "上课时间安排"


        // Both popups need a context, which is why they are built here and not when the fields are
        // declared.
        timePickerWindow = TimePickerWindow(requireContext())
        advancedTimePickerWindow = AdvancedTimePickerWindow(requireContext())

        // Starts the first load. setRetry registers the same call so the fail page can run it
        // again.
        arrangeCourseInWeekViewModel.get()
        setRetry {
            arrangeCourseInWeekViewModel.get()
        }

        // Tied to viewLifecycleOwner, so the observer stops when the view is destroyed.
        arrangeCourseInWeekViewModel.weekDays().observe(viewLifecycleOwner, object : Observer<List<Row>> {
            override fun onChanged(weekDays: List<Row>?) {

                // Replaces the whole item list and redraws every row. A null list becomes empty.
                adapter.setItems(weekDays ?: emptyList<Any>())
                adapter.notifyDataSetChanged()

            }

        })

        arrangeCourseInWeekViewModel.getCourseScheduleStatus().observe(viewLifecycleOwner,
                                                                       object : Observer<NetworkState> {
                                                                           override fun onChanged(networkState: NetworkState?) {
                                                                               // LOADING and LOADED map directly to the loading and
                                                                               // content pages. Any other state, including null,
                                                                               // falls through to the fail page.
                                                                               if (networkState == NetworkState.LOADING) {
                                                                                   displayLoadingPage()
                                                                               } else if (networkState == NetworkState.LOADED) {
                                                                                   displayContentPage()
                                                                               } else {


                                                                                   // A network error and an empty result get fixed
                                                                                   // texts. Every other case uses the error's own msg,
                                                                                   // or a generic text if there is none.
                                                                                   val msg = when {
                                                                                       networkState?.error == Error.ERROR_NETWORK -> {
                                                                                           "请检查网络是否可用"
                                                                                       }
                                                                                       networkState?.error == Error.ERROR_EMPTY   -> {
                                                                                           "没找到相关信息"
                                                                                       }
                                                                                       else                                       -> {
                                                                                           networkState?.error?.msg ?: "未知错误"
                                                                                       }
                                                                                   }

                                                                                   // Sets the fail page text first, then shows the
                                                                                   // page.
                                                                                   configFailPage(msg, true)
                                                                                   displayFailPage()
                                                                               }
                                                                           }

                                                                       })

        arrangeCourseInWeekViewModel.saveStudyRuleStatus().observe(viewLifecycleOwner, object : Observer<NetworkState> {
            override fun onChanged(networkState: NetworkState?) {

                // While the save is running, the dialog cannot be dismissed by the user.
                if (networkState == NetworkState.LOADING) {
                    loadingDialog.loadingNoCancel("操作中,请稍候")
                } else if (networkState == NetworkState.LOADED) {
                    loadingDialog.endloading()
                    // On success, this fragment is popped off the back stack before the success
                    // toast is shown.
                    fragmentManager?.popBackStack()
                    GlobalToast.showSuccessToast(activity, "操作成功")

                } else {
                    loadingDialog.endloading()

                    // Unlike the load observer, there is no separate case for ERROR_EMPTY here.
                    // Every error except a network error shows its own msg or the generic text.
                    val msg: String = when {
                        networkState?.error == Error.ERROR_NETWORK -> {
                            "请检查网络是否可用"
                        }
                        else                                       -> {
                            networkState?.error?.msg ?: "未知错误"
                        }
                    }

                    // A failed save shows a toast and leaves the fragment open, so the user's
                    // edits stay on screen.
                    GlobalToast.showFailureToast(activity, msg)
                }
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The dialog is tied to the activity, which must be attached at this point for the !! to
        // pass.
        loadingDialog=createLoadingView(activity!!)
    }

    /**
     * Only delegates to the base class and adds no cleanup of its own.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
