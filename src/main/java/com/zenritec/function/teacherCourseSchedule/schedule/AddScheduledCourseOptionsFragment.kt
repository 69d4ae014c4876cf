/*
 * Lists course options that can be scheduled for a class and lets the user choose which to
 * include, set each one's course type and start or end time, search by keyword, and save. The
 * fragment reads a ClassModel from its arguments and shares a ScheduledCourseListRootViewModel
 * held by the parent fragment. It seeds its own AddScheduledCourseOptionsViewModel with the
 * parent's current course list. Clicks from the list binders, the search box and the save button
 * go to that view model, and its LiveData streams drive the load-state panels, list items,
 * keyboard, toasts and loading dialog. Time edits go out to DatePickerActivity and come back
 * through onActivityResult, which matches them by request code and by a CoursePayload that carries
 * the course id.
 */
package com.zenritec.function.teacherCourseSchedule.schedule

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel
import com.zenritec.chatui.utils.KeyBoardUtil
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.teacherCourseSchedule.schedule.vo.DefaultScheduleCourseOption
import com.zenritec.function.teacherCourseSchedule.schedule.vo.LiveCourseOption
import com.zenritec.function.teacherCourseSchedule.schedule.vo.ScheduleCourseOption
import com.zenritec.function.teacherCourseSchedule.schedule.vo.ScheduleCourseType
import com.zenritec.view.StatusBar
import com.velnoro.view.LoadingView

import me.drakeet.multitype.MultiTypeAdapter

/**
 * Must be hosted as a child fragment, because onCreate throws IllegalStateException when
 * parentFragment is null.
 */
class AddScheduledCourseOptionsFragment : Fragment() {

    /**
     * Assigned in onCreate, so reading it any earlier throws UninitializedPropertyAccessException.
     */
    lateinit var addScheduledCourseOptionsViewModel: AddScheduledCourseOptionsViewModel

    /**
     * Held by the parent fragment rather than by this one, so its course list outlives this screen
     * and receives the saved result.
     */
    private lateinit var scheduledCourseListRootViewModel: ScheduledCourseListRootViewModel

    /**
     * Built in onActivityCreated; LiveData delivers values only once the fragment is started,
     * which is later, so the isLoading observer finds it initialized.
     */
    private lateinit var loadingView: LoadingView

    /**
     * These two request codes tell the start-time and end-time picker results apart in
     * onActivityResult, so they must stay different.
     */
    private val requestCodeEditStartTime = 0
    private val requestCodeEditEndTime = 1


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadingView = LoadingView(activity)
    }

    /**
     * The root view model is fetched first because its current courses() value seeds the factory
     * of this fragment's own view model.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The safe cast yields null when the argument is missing or of another type, and that null
        // is passed to both factories.
        val classModel: ClassModel? = arguments?.getSerializable("class") as? ClassModel

        scheduledCourseListRootViewModel = parentFragment?.let {
            ViewModelProviders.of(it, ScheduledCourseListRootViewModelFactory(classModel))
                .get(ScheduledCourseListRootViewModel::class.java)
        } ?: throw IllegalStateException("invalid scheduledRootFragment")

        // If the parent has no course list yet, an empty list is used. On recreation the provider
        // returns the existing instance, so these factory arguments matter only on first creation.
        addScheduledCourseOptionsViewModel = ViewModelProviders.of(this, AddScheduledCourseOptionsViewModelFactory(classModel,
            scheduledCourseListRootViewModel.courses().value ?: listOf()))
            .get(AddScheduledCourseOptionsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.activity_live_course_list, container, false)

    override fun onViewCreated(view: View, bundle1: Bundle?) {
        super.onViewCreated(view, bundle1)
        val statusBar: StatusBar = view.findViewById(R.id.statusBar)
        statusBar.setTitle("添加定时课堂")
        statusBar.setOnExitBtnClickListener(object : StatusBar.OnExitBtnClickListener {
            override fun onExitBtnClick() {
                fragmentManager?.popBackStack()
            }
        })
        // MultiTypeAdapter picks a binder by the item's class: LiveCourseOption items use
        // LiveCourseOptionItemBinder, and DefaultScheduleCourseOption items use
        // ScheduledCourseOptionItemBinder.
        val adapter = MultiTypeAdapter().apply {
            register(LiveCourseOption::class.java, LiveCourseOptionItemBinder(object : OnEditLiveCourseListener {
                override fun onCheckCourseType(option: LiveCourseOption, courseType: ScheduleCourseType) {
                    addScheduledCourseOptionsViewModel.attemptToCheckCourseType(option, courseType)
                }

                override fun onCheckedChange(option: LiveCourseOption) {
                    addScheduledCourseOptionsViewModel.attemptToCheckCourse(option)
                }

                override fun onEditStartTime(option: LiveCourseOption) {
                    val bundle = Bundle()
                    // A null courseId is sent as 0. The id travels through the picker and back so
                    // that the result updates the right option.
                    bundle.putSerializable("payload", CoursePayload(option.courseId ?: 0))

                    // The current start time is sent under "dateString" with request code 0.
                    startActivityForResult(Intent(requireContext(), DatePickerActivity::class.java)
                        .putExtras(bundle)
                        .putExtra("dateString", option.liveCourseStartTime), requestCodeEditStartTime)
                }
            }))
            register(DefaultScheduleCourseOption::class.java, ScheduledCourseOptionItemBinder(object : OnEditOptionListener {
                override fun onCheckCourseType(option: ScheduleCourseOption, courseType: ScheduleCourseType) {
                    addScheduledCourseOptionsViewModel.attemptToCheckCourseType(option, courseType)
                }

                override fun onCheckedChange(option: ScheduleCourseOption) {
                    addScheduledCourseOptionsViewModel.attemptToCheckCourse(option)
                }

                override fun onEditStartTime(option: ScheduleCourseOption) {
                    val bundle = Bundle()
                    bundle.putSerializable("payload", CoursePayload(option.courseId ?: 0))
                    // Picks the current start time by concrete type; any other subtype sends an
                    // empty string.
                    val datetime = when (option) {
                        is LiveCourseOption -> option.liveCourseStartTime
                        is DefaultScheduleCourseOption -> option.startTime
                        else -> ""
                    }

                    startActivityForResult(Intent(requireContext(), DatePickerActivity::class.java)
                        .putExtras(bundle)
                        .putExtra("dateString", datetime), requestCodeEditStartTime)
                }

                // Only DefaultScheduleCourseOption supplies an end time here; every other option
                // sends an empty string.
                override fun onEditEndTime(option: ScheduleCourseOption) {
                    val bundle = Bundle()
                    val datetime = when (option) {
                        is DefaultScheduleCourseOption -> option.endTime
                        else -> ""
                    }
                    bundle.putSerializable("payload", CoursePayload(option.courseId ?: 0))

                    // The end time is sent under "timeString" with requestCodeEditEndTime.
                    startActivityForResult(Intent(requireContext(), DatePickerActivity::class.java)
                        .putExtras(bundle)
                        .putExtra("timeString", datetime), requestCodeEditEndTime)
                }
            }))
        }

        requireView().findViewById<RecyclerView>(R.id.rvLiveCourses).apply {
            this.adapter = adapter
            this.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        }

        // Each panel is set on every status change: content shows only on Success, the fail panel
        // only on Fail, empty only on Empty, and loading only on Loading.
        addScheduledCourseOptionsViewModel.loadCourseStatus.observe(this, Observer {
            requireView().findViewById<View>(R.id.content).visibility = if (it is LoadStatus.Success) View.VISIBLE else View.GONE

            if (it is LoadStatus.Fail) {
                requireView().findViewById<View>(R.id.fail).visibility = View.VISIBLE
                // A Fail status with a null message falls back to a default error text.
                val msg = it.msg ?: "未知错误"

                requireView().findViewById<View>(R.id.fail).findViewById<TextView>(R.id.tv_errorMsg).text = msg
                // The reload listener is set again on every Fail, which replaces the one set
                // before, so a tap always retries the load once.
                requireView().findViewById<View>(R.id.fail).findViewById<View>(R.id.btnReload).setOnClickListener {
                    addScheduledCourseOptionsViewModel.loadCourses()
                }
            } else {
                requireView().findViewById<View>(R.id.fail).visibility = View.GONE
            }

            requireView().findViewById<View>(R.id.empty).visibility = if (it is LoadStatus.Empty) View.VISIBLE else View.GONE

            requireView().findViewById<View>(R.id.loading).visibility = if (it is LoadStatus.Loading) View.VISIBLE else View.GONE
        })
        // The whole list is replaced and fully rebound on each emission; a null value clears it.
        addScheduledCourseOptionsViewModel.visibleCourses.observe(this, Observer {
            adapter.items = it ?: listOf<Any>()
            adapter.notifyDataSetChanged()
        })

        // Passes the parent's course list as it is at click time, so the save works against the
        // latest shared list.
        requireView().findViewById<AppCompatTextView>(R.id.tvSave).setOnClickListener {
            addScheduledCourseOptionsViewModel
                .save(scheduledCourseListRootViewModel.courses().value ?: listOf())
        }
        requireView().findViewById<TextView>(R.id.tvCancelSearch).setOnClickListener {
            addScheduledCourseOptionsViewModel.attemptToCancelSearchMode()
        }
        // Touching the box turns on search mode. Returning false leaves the touch for the EditText
        // to handle, so it still gets focus and the cursor.
        requireView().findViewById<EditText>(R.id.edtSearch).setOnTouchListener { _, _ ->
          addScheduledCourseOptionsViewModel.attemptToEnableSearchMode()
            false
        }
        // Only the IME search action is handled and consumed; other actions return false and keep
        // their default behavior.
        requireView().findViewById<EditText>(R.id.edtSearch).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val s = requireView().findViewById<EditText>(R.id.edtSearch).text.toString().trim()
                // Input that is blank after trimming shows a failure toast and starts no search; a
                // real keyword is searched and the keyboard is closed.
                if (s.isEmpty()) {
                    GlobalToast.showFailureToast(requireContext(), "请输入关键字搜索", Toast.LENGTH_SHORT)
                } else {
                    addScheduledCourseOptionsViewModel.search(s)
                    KeyBoardUtil.hideKeyboard(requireView().findViewById<EditText>(R.id.edtSearch))
                }

                true
            } else false
        }

        // When search mode is on, the cancel button shows and the keyboard opens; when it is off
        // or null, both are hidden.
        addScheduledCourseOptionsViewModel.isSearch.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.tvCancelSearch).visibility = if (it == true) View.VISIBLE else View.GONE

            if (it == true) {
                KeyBoardUtil.showKeyboard(requireView().findViewById<EditText>(R.id.edtSearch))
            } else KeyBoardUtil.hideKeyboard(requireView().findViewById<EditText>(R.id.edtSearch))
        })

        // Writes the view model's keyword back into the search box; null clears it.
        addScheduledCourseOptionsViewModel.keyword.observe(this, Observer {
            requireView().findViewById<EditText>(R.id.edtSearch).setText(it ?: "")
        })

        // Every emission shows the same toast and the emitted value is ignored.
        addScheduledCourseOptionsViewModel.modifyTimeFailAction.observe(this, Observer {
            Toast.makeText(requireContext(), "截止时间必须大于开始时间", Toast.LENGTH_SHORT).show()
        })

        addScheduledCourseOptionsViewModel.saveBtnVisible.observe(this, Observer {
            requireView().findViewById<AppCompatTextView>(R.id.tvSave).visibility = if (it == true) View.VISIBLE else View.GONE
        })


        // On success the returned courses replace the parent's list before this fragment is
        // popped. On failure it shows the result's message, or a default when the result or
        // message is null.
        addScheduledCourseOptionsViewModel.saveCourseScheduleResult.observe(this, Observer {
            if (it?.success == true) {
                scheduledCourseListRootViewModel.setCourses(it.data)
                fragmentManager?.popBackStack()
                Toast.makeText(requireContext(), "操作成功", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireContext(), it?.msg ?: "操作失败", Toast.LENGTH_SHORT).show()
            }
        })

        // The loading dialog shown here cannot be cancelled by the user; it closes when isLoading
        // turns false or null.
        addScheduledCourseOptionsViewModel.isLoading.observe(this, Observer {
            if (it == true) {
                loadingView.loadingNoCancel()
            } else {
                loadingView.endloading()
            }
        })

    }

    /**
     * Both branches need RESULT_OK, so a cancelled picker changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == requestCodeEditStartTime && resultCode == Activity.RESULT_OK) {
            val coursePayload = data?.getSerializableExtra("payload") as? CoursePayload

            val startTime = data?.getStringExtra("dateString") ?: ""

            // A missing payload or a blank time shows a failure toast and the view model is not
            // called.
            if (coursePayload == null || startTime.isBlank()) {
                Toast.makeText(requireContext(), "操作失败", Toast.LENGTH_SHORT).show()
            } else {
                addScheduledCourseOptionsViewModel.modifyCourseStartTime(coursePayload.id, startTime)
            }
        } else if (requestCode == requestCodeEditEndTime && resultCode == Activity.RESULT_OK) {
            val coursePayload = data?.getSerializableExtra("payload") as? CoursePayload

            val endTime = data?.getStringExtra("dateString") ?: ""

            // The same check applies here: a missing payload or a blank time shows a failure toast
            // and nothing is changed.
            if (coursePayload == null || endTime.isBlank()) {
                Toast.makeText(requireContext(), "操作失败", Toast.LENGTH_SHORT).show()
            } else {
                addScheduledCourseOptionsViewModel.modifyCourseEndTime(coursePayload.id, endTime)
            }
        }
    }

    companion object {
        val TAG: String = AddScheduledCourseOptionsFragment::class.java.simpleName

        /**
         * Stores classModel under the "class" key that onCreate reads back; a null model is
         * allowed and reaches the factories as null.
         */
        fun newInstance(classModel: ClassModel?): AddScheduledCourseOptionsFragment {
            val fragment = AddScheduledCourseOptionsFragment()
            val bundle = Bundle()
            bundle.putSerializable("class", classModel)
            fragment.arguments = bundle

            return fragment
        }
    }
}
