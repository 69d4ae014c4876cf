package com.zenritec.function.studentCourseSchedule.viewController

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.fragment.Error
import base.fragment.NetworkState
import base.fragment.createLoadingView
import com.zenritec.chatui.R
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.student.viewController.AdvancedTimePickerWindow
import com.zenritec.function.student.viewController.CourseInWeekdayItemBinder
import com.zenritec.function.student.viewController.TimePickerWindow
import com.zenritec.function.student.vo.CourseInWeekday
import com.zenritec.function.studentCourseSchedule.viewModel.PersonalGradeScheduleManageViewModel
import com.zenritec.function.studentCourseSchedule.viewModel.StudentCourseScheduleViewModel
import com.zenritec.function.studentCourseSchedule.vo.GradeCourseScheduleVO
import com.velnoro.view.LoadingView
import me.drakeet.multitype.MultiTypeAdapter

class PersonalGradeScheduleManageFragment : Fragment() {
    private lateinit var adapter: MultiTypeAdapter

    private lateinit var timePickerWindow: TimePickerWindow<CourseInWeekday>
    companion object {
        init {
            PersonalGradeScheduleManageFragment::class.java.canonicalName
        }

        // These argument keys must match the ones read back in onCreate.
        fun newInstance(studentId:Int,gradeCourseSchedule: GradeCourseScheduleVO) = PersonalGradeScheduleManageFragment().apply {
            val arguments = Bundle()
            arguments.putInt("studentId",studentId)
            arguments.putSerializable("gradeCourseSchedule",gradeCourseSchedule)
            this.arguments = arguments
        }
    }
    private lateinit var loadingDialog: LoadingView
    private lateinit var studentCourseScheduleViewModel: StudentCourseScheduleViewModel
    private lateinit var viewModel: PersonalGradeScheduleManageViewModel
    /**
     * Called to do initial creation of a fragment.  This is called after
     * [.onAttach] and before
     * [.onCreateView], but is not called if the fragment
     * instance is retained across Activity re-creation (see [.setRetainInstance]).
     *
     *
     * Note that this can be called while the fragment's activity is
     * still in the process of being created.  As such, you can not rely
     * on things like the activity's content view hierarchy being initialized
     * at this point.  If you want to do work once the activity itself is
     * created, see [.onActivityCreated].
     *
     * @param savedInstanceState If the fragment is being re-created from
     * a previous saved state, this is the state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The as? cast yields null both when the key is missing and when the stored value is not a
        // GradeCourseScheduleVO, so both cases fail below.
        val gradeCourseSchedule = arguments?.getSerializable("gradeCourseSchedule") as? GradeCourseScheduleVO
        val studentId = arguments?.getInt("studentId")
        // getInt returns 0 for a missing key, so the <=0 check is what rejects an absent or
        // non-positive id; studentId is null only when arguments itself is null.
        if (gradeCourseSchedule == null || studentId == null||studentId<=0){
            throw Exception("can't receive data from last page")
        }
        // Scoped to the activity so the title and the finished schedule reach the host and any
        // fragment sharing it; the fragment cannot start without an attached activity.
        studentCourseScheduleViewModel = activity?.let {
            ViewModelProviders.of(it).get(StudentCourseScheduleViewModel::class.java)
        } ?: throw Exception("invalid activity")
        // Scoped to this fragment; the factory supplies the student id and schedule that were
        // validated above.
        viewModel = ViewModelProviders.of(this,PersonalGradeScheduleManageViewModelFactory(studentId,gradeCourseSchedule)).get(PersonalGradeScheduleManageViewModel::class.java)
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * [.onCreate] and [.onActivityCreated].
     *
     *
     * If you return a View from here, you will later be called in
     * [.onDestroyView] when the view is being released.
     *
     * @param inflater The LayoutInflater object that can be used to inflate
     * any views in the fragment,
     * @param container If non-null, this is the parent view that the fragment's
     * UI should be attached to.  The fragment should not add the view itself,
     * but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     *
     * @return Return the View for the fragment's UI, or null.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = LayoutInflater.from(requireContext()).inflate(R.layout.fragment_arrange_course,container,false).also {contentView->
        val rvContent = contentView.findViewById<RecyclerView>(R.id.rv_content)

        rvContent.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL,false)
        // adapter is lateinit and must be built before it is set on the RecyclerView; its
        // callbacks rely on viewModel already being set in onCreate.
        initAdapter()
        rvContent.adapter =  adapter
        contentView.findViewById<TextView>(R.id.tv_save).setOnClickListener{
            viewModel.save()
        }
        // This screen hides the layout's own toolbar and sets the title through the shared view
        // model instead.
        contentView.findViewById<View>(R.id.toolBar).visibility = View.GONE
    }


    /**
     * Called immediately after [.onCreateView]
     * has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once
     * they know their view hierarchy has been completely created.  The fragment's
     * view hierarchy is not however attached to its parent at this point.
     *
     * @param view The View returned by [.onCreateView].
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created here rather than in initAdapter; the edit handlers only run on item clicks,
        // which happen after the view exists.
        timePickerWindow = TimePickerWindow(requireContext())
        AdvancedTimePickerWindow<CourseInWeekday>(requireContext())
        studentCourseScheduleViewModel.title.value = "上课时间调整"
        viewModel.saveStudyRuleStatus().observe(this@PersonalGradeScheduleManageFragment, Observer {
            when(it?.status){
                NetworkState.LOADED->{
                    // Hide the loading dialog before leaving the page, then hand the saved result
                    // to the activity-scoped view model so the previous page can pick it up.
                    loadingDialog.endloading()
                    fragmentManager?.popBackStack()
                    it.data?.let {
                        studentCourseScheduleViewModel.finishModifyCourseSchedule(it)
                    }
                    GlobalToast.showSuccessToast(activity, "操作成功")
                }
                NetworkState.LOADING->{
                    loadingDialog.loadingNoCancel("操作中,请稍候")
                }
                else->{
                    loadingDialog.endloading()
                    // status may be null here as well as failed; a network error gets its own
                    // message, otherwise the server message, else a generic one.
                    val error = it?.status?.error
                    GlobalToast.showFailureToast(activity, if (error == Error.ERROR_NETWORK) "请检查网络是否可用" else error?.msg ?: "未知错误")
                }
            }
        })
        viewModel.weekDays().observe(this@PersonalGradeScheduleManageFragment, Observer {
            // A null list clears the screen; the whole list is rebound on every emission.
            adapter.items = it?: emptyList<Any>()
            adapter.notifyDataSetChanged()
        })
    }

    /**
     * Called when the fragment's activity has been created and this
     * fragment's view hierarchy instantiated.  It can be used to do final
     * initialization once these pieces are in place, such as retrieving
     * views or restoring state.  It is also useful for fragments that use
     * [.setRetainInstance] to retain their instance,
     * as this callback tells the fragment when it is fully associated with
     * the new activity instance.  This is called after [.onCreateView]
     * and before [.onViewStateRestored].
     *
     * @param savedInstanceState If the fragment is being re-created from
     * a previous saved state, this is the state.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // loadingDialog is only assigned here, but the status observer registered in onViewCreated
        // is only delivered once the fragment is at least STARTED, which comes after this
        // callback.
        loadingDialog = createLoadingView(activity!!)
    }

    private fun initAdapter() {
        adapter = MultiTypeAdapter()
        val courseItemBinder = CourseInWeekdayItemBinder().apply {
            setHandleWeekdayCheckChangeAction {
                viewModel.attemptToCheckWeekday(it)
            }
        }.apply {
            setOnEditTimeListener(object : CourseInWeekdayItemBinder.OnEditTimeListener{
                // Each handler splits the current "HH:mm:ss" time and opens the picker on it
                override fun handleEditMTimeAction(weekDay: CourseInWeekday) {
                    // Falls back to 07:00:00 when no morning time is set. "07:00:00" splits to
                    // ["07","00","00"]; index 0 is the hour, index 1 the minute, and seconds are
                    // ignored. The string must hold at least two fields or the index lookup
                    // throws.
                    val timeStr = weekDay.mtime?.timeStr?:"07:00:00"
                    // dropLastWhile only strips trailing empty pieces, e.g. "07:30:" gives
                    // ["07","30"].
                    val timeStrs = timeStr.split(":".toRegex()).dropLastWhile{
                        it.isEmpty()
                    }.toTypedArray()
                    val selectedHour = timeStrs[0]
                    val selectedMin = timeStrs[1]
                    // The picker calls back with the chosen time string, which is passed on to the
                    // view model for this weekday.
                    timePickerWindow.show(weekDay,{
                        weekday:CourseInWeekday,s:String->
                        viewModel.modifyMPeriod(weekday,s)
                    },selectedHour,selectedMin,activity!!.window!!.decorView)
                }

                override fun handleEditCTimeAction(weekDay: CourseInWeekday) {
                    // Same parsing as the morning handler, with 13:00:00 as the default.
                    val timeStr = weekDay.ctime?.timeStr?:"13:00:00"
                    val timeStrs = timeStr.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val selectedHour = timeStrs[0]
                    val selectedMin = timeStrs[1]
                    timePickerWindow.show(weekDay,{
                        weekday:CourseInWeekday,s:String->
                        viewModel.modifyCPeriod(weekday,s)
                    },selectedHour,selectedMin,activity!!.window!!.decorView)
                }

                override fun handleEditETimeAction(weekDay: CourseInWeekday) {
                    // Same parsing as the morning handler, with 20:00:00 as the default.
                    val timeStr = weekDay.etime?.timeStr?:"20:00:00"
                    val timeStrs = timeStr.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val selectedHour = timeStrs[0]
                    val selectedMin = timeStrs[1]
                    timePickerWindow.show(weekDay,{
                        weekday:CourseInWeekday,s:String->
                        viewModel.modifyEPeriod(weekday,s)
                    },selectedHour,selectedMin,activity!!.window!!.decorView)
                }

                override fun handleEditLiveTimeAction(weekDay: CourseInWeekday) {
                }
            })
        }
        adapter.register(CourseInWeekday::class.java,courseItemBinder)
    }


    /**
     * Called when the view previously created by [.onCreateView] has
     * been detached from the fragment.  The next time the fragment needs
     * to be displayed, a new view will be created.  This is called
     * after [.onStop] and before [.onDestroy].  It is called
     * *regardless* of whether [.onCreateView] returned a
     * non-null view.  Internally it is called after the view's state has
     * been saved but before it has been removed from its parent.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
