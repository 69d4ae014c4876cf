/*
 * Lets a teacher edit the day count and time slot of each course in a class's live schedule, then
 * save the whole schedule. onCreate connects three view models: an activity-scoped one for tab
 * selection, a root one shared with the parent fragment, and this fragment's edit view model,
 * seeded from the root's time tags and current courses. Row buttons in the adapter open a day
 * counter dialog or a popup of time tags; picking the homework tag instead starts an activity
 * whose result sets an expired time. When a save succeeds, the saved list goes back into the root
 * view model and the fragment pops itself.
 */
package com.zenritec.function.teacherCourseSchedule.alive

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.R
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.teacherCourseManage.classManage.viewController.EditableCounterDialog
import com.zenritec.function.teacherCourseManage.classManage.vo.homeworkTimeTag
import com.zenritec.function.teacherCourseSchedule.alive.vo.CourseVOPayload
import com.zenritec.function.teacherCourseSchedule.viewmodel.Tab
import com.zenritec.function.teacherCourseSchedule.viewmodel.TeacherCourseScheduleViewModel
import com.zenritec.function.teacherCourseSchedule.vo.ClassType
import com.zenritec.function.teacherCourseSchedule.vo.CourseVO
import com.zenritec.view.StatusBar

class EditAliveCourseScheduleFragment : Fragment() {

    /**
     * Shared with the parent fragment. It supplies the starting courses and time tags, and it
     * receives the saved list after a successful save.
     */
    private lateinit var aliveCourseScheduleRootViewModel: AliveCourseScheduleRootViewModel
    lateinit var editAliveCourseScheduleViewModel: EditAliveCourseScheduleViewModel
    /**
     * Assigned in onActivityCreated. The row day actions call it, so it must exist before the user
     * taps a row.
     */
    lateinit var editableCounterDialog: EditableCounterDialog
    private lateinit var teacherCourseScheduleViewModel: TeacherCourseScheduleViewModel
    /**
     * Passed to startActivityForResult and matched again in onActivityResult. No shown code
     * changes it from 0.
     */
    var requestCodePickExpireTime = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.run {
            // Scoped to the activity, so the selected tab is shared with other fragments of the
            // same activity.
            teacherCourseScheduleViewModel = ViewModelProviders.of(this).get(TeacherCourseScheduleViewModel::class.java)
                ?: throw IllegalStateException("invalid activity")
        } ?: throw IllegalStateException("invalid activity")
        // Reads the key that newInstance stores. A missing or wrongly typed value becomes null and
        // is handed on to both factories.
        val classModel = arguments?.getSerializable("class") as? ClassModel
        // Fails when there is no parent fragment. Using the parent as owner returns the instance
        // it already holds; the factory runs only if none exists yet.
        aliveCourseScheduleRootViewModel = parentFragment?.run {
            ViewModelProviders.of(this, AliveCourseScheduleRootViewModelFactory(classModel))
                .get(AliveCourseScheduleRootViewModel::class.java)
        } ?: throw IllegalStateException("invalid aliveRootFragment")
        val timeTags = aliveCourseScheduleRootViewModel.timeTags
        // Takes a snapshot at creation. If the root courses have not loaded yet, editing starts
        // from an empty list.
        val originalCourses = aliveCourseScheduleRootViewModel.courses().value ?: emptyList()
        // Owned by this fragment, so unsaved edits survive a configuration change but are lost
        // when the fragment is popped.
        editAliveCourseScheduleViewModel = ViewModelProviders.of(
            this,
            EditAliveCourseScheduleViewModelFactory(timeTags, classModel, originalCourses)
        )
            .get(EditAliveCourseScheduleViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_edit_alive_course_schedule, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<StatusBar>(R.id.statusBar).run {
            setOnExitBtnClickListener(object :
                StatusBar.OnExitBtnClickListener {
                override fun onExitBtnClick() {
                    fragmentManager?.popBackStack()
                }
            })
            requireView().findViewById<AppCompatTextView>(R.id.tvFinish).setOnClickListener {
                // Nothing is shown here; the outcome arrives through the saveCourseScheduleResult
                // observer below.
                editAliveCourseScheduleViewModel.saveCourseSchedule()
            }
            requireView().findViewById<LinearLayout>(R.id.tabLiveCourse).setOnClickListener {
                teacherCourseScheduleViewModel.setSelectedTab(Tab.Live)
            }
            val classModel = arguments?.getSerializable("class") as? ClassModel
            // The class type decides which row actions do anything. Only the two Personal types
            // open the dialog or the popup.
            val classType = getClassType(classModel)
            val adapter = EditableAliveCourseAdapter()
            adapter.editClassAction = (object : EditableAliveCourseAdapter.EditClassAction {
                override fun handleCourseDeleteAction(course: CourseVO, position: Int) {

                }

                override fun handleCourseDayIncreaseAction(course: CourseVO) {
                    when (classType) {
                        ClassType.InvalidClass -> {

                        }
                        ClassType.PersonalNormalClass, ClassType.PersonalElectricClass -> {
                            // The dialog opens one day higher, but never above 365. For example,
                            // 364 opens at 365 and 365 stays at 365. The course changes only when
                            // the user confirms.
                            editableCounterDialog.show(
                                if (course.doDay < 365) course.doDay + 1 else course.doDay,
                                course
                            )
                        }
                        ClassType.OthersClass -> {

                        }
                    }
                }

                override fun handleCourseDayReduceAction(course: CourseVO) {
                    when (classType) {
                        ClassType.InvalidClass -> {

                        }
                        ClassType.PersonalNormalClass, ClassType.PersonalElectricClass -> {
                            // The dialog opens one day lower, but never below 1. For example, 5
                            // opens at 4 and 1 stays at 1.
                            editableCounterDialog.show(if (course.doDay > 1) course.doDay - 1 else course.doDay, course)
                        }
                        ClassType.OthersClass -> {

                        }
                    }
                }

                override fun handleCourseDayEdition(course: CourseVO) {
                    when (classType) {
                        ClassType.InvalidClass -> {

                        }
                        ClassType.PersonalNormalClass, ClassType.PersonalElectricClass -> {
                            editableCounterDialog.show(course.doDay, course)
                        }
                        ClassType.OthersClass -> {

                        }
                    }
                }

                override fun handleCourseHourEditAction(course: CourseVO, anchorView: View) {
                    when (classType) {
                        ClassType.InvalidClass -> {

                        }
                        ClassType.PersonalNormalClass, ClassType.PersonalElectricClass -> {
                            val tags = editAliveCourseScheduleViewModel.timeTags
                            if (tags.isNullOrEmpty()) {

                            } else {
                                // Each tag's id serves as both the item id and its order, so items
                                // sort by id. If two tags share an id, a click resolves to the
                                // first one through firstOrNull.
                                PopupMenu(activity!!, anchorView).run {
                                    val menu = this.menu
                                    tags.forEach {
                                        menu.add(Menu.NONE, it.id, it.id, it.name ?: "未知")
                                    }
                                    setOnMenuItemClickListener { it ->
                                        val tag = tags.firstOrNull { tag -> tag.id == it.itemId }

                                        // handle click actions here
                                        tag?.run {
                                            // Any tag other than the homework tag is applied at
                                            // once. The homework tag first needs an expired time
                                            // from another activity.
                                            if (tag != homeworkTimeTag) {
                                                editAliveCourseScheduleViewModel.handleCourseDoSlot(course, tag)
                                            } else {
                                                val courseId = course.id
                                                // A course without an id is sent as id 0 in the
                                                // payload.
                                                startActivityForResult(Intent(
                                                    requireContext(),
                                                    CourseHomeworkExpireTimeOptionActivity::class.java
                                                ).putExtra("payload", CourseVOPayload(tag, courseId?:0)), requestCodePickExpireTime)
                                            }
                                        }
                                        // The click is reported as not consumed.
                                        false
                                    }
                                    show()
                                }
                            }
                        }
                        ClassType.OthersClass -> {

                        }
                    }
                }
            })

            requireView().findViewById<RecyclerView>(R.id.rvCourses).run {
                this.adapter = adapter
                this.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            }
            // Each emitted list replaces the adapter's contents. The observer is tied to the
            // fragment's lifecycle.
            editAliveCourseScheduleViewModel
                .courses()
                .observe(this@EditAliveCourseScheduleFragment, Observer {
                    adapter.submitList(it)
                })

            editAliveCourseScheduleViewModel.saveCourseScheduleResult.observe(
                this@EditAliveCourseScheduleFragment,
                Observer {
                    if (it?.success == true) {
                        GlobalToast.showSuccessToast(requireContext(), "操作成功")
                        // A success result with null data clears the root course list.
                        aliveCourseScheduleRootViewModel.setCourses(it.data ?: emptyList())
                        fragmentManager?.popBackStack()
                    } else {
                        GlobalToast.showFailureToast(requireContext(), it?.msg ?: "操作失败")
                    }
                })
        }
    }

    /**
     * Null model gives InvalidClass. No logged-in teacher id also gives InvalidClass. A matching
     * teacher id with gradesType "eleClass" gives PersonalElectricClass, and any other gradesType,
     * null included, gives PersonalNormalClass. A different teacher id gives OthersClass.
     */
    private fun getClassType(classModel: ClassModel?): ClassType {
        return if (classModel == null) {
            ClassType.InvalidClass
        } else {
            val teacherId = classModel.teacherId
            if (QuasaraApplication.user?.teacher?.id != null) {
                if (teacherId == QuasaraApplication.user?.teacher?.id!!) {
                    when (classModel.gradesType) {
                        "eleClass" -> ClassType.PersonalElectricClass
                        else -> {
                            ClassType.PersonalNormalClass
                        }
                    }
                } else {
                    ClassType.OthersClass
                }
            } else {
                ClassType.InvalidClass
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This callback runs after onViewCreated but before the user can interact, so the row
        // handlers find the dialog assigned.
        editableCounterDialog = EditableCounterDialog(activity!!).apply {
            setOnCountingActonListener(object : EditableCounterDialog.OnCountingActonListener {
                override fun increasement(currentNum: Int): Boolean {
                    // The plus button is allowed only below 365: 364 may step to 365, but 365 may
                    // not step higher.
                    return currentNum < 365
                }


                override fun reduce(currentNum: Int): Boolean {
                    // The minus button is allowed only above 1.
                    return currentNum > 1
                }

                override fun onConfirmBtnClick(number: Int, callBackModel: EditableCounterDialog.CallBackModel?) {
                    // Catches typed values outside 1 to 365. The dialog stays open so the user can
                    // correct the value.
                    if (number < 1 || number > 365) {
                        GlobalToast.showFailureToast(requireContext(), "请输入有效数字(1~365)")
                        return
                    }
                    // Relies on the callback model being the CourseVO that was passed to show.
                    editAliveCourseScheduleViewModel.setCourseDoDay(callBackModel as CourseVO, number)
                    editableCounterDialog.dismiss()
                }

                override fun onDismissBtnClick(number: Int, callBackModel: EditableCounterDialog.CallBackModel?): Boolean {
                    return true
                }
            })
        }
    }

    companion object {
        /**
         * Stores the class model under "class", the key that onCreate and onViewCreated read. A
         * null model is stored as null and later yields InvalidClass.
         */
        fun newInstance(classModel: ClassModel?): EditAliveCourseScheduleFragment {
            return EditAliveCourseScheduleFragment().apply {
                arguments = Bundle().also { it.putSerializable("class", classModel) }
            }
        }

        val TAG = EditAliveCourseScheduleFragment::class.java.simpleName

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == requestCodePickExpireTime && resultCode == Activity.RESULT_OK -> {
                // The payload comes back with the course id and tag that were sent, so the right
                // course gets the new time.
                val payload = data?.getSerializableExtra("payload") as? CourseVOPayload
                val expiredTime = data?.getIntExtra("expiredTime", 0) ?: 0
                // A missing extra or a value of 0 counts as no choice, and the course is left
                // unchanged.
                if (expiredTime != 0 && payload != null) {
                    editAliveCourseScheduleViewModel.setCourseExpiredTime(payload.courseId, payload.timeTag, expiredTime)
                }
            }
        }

    }

}
