/*
 * Shows the scheduled courses of one class in a list and turns the user's edits on each course
 * into calls on CourseScheduleViewModel. The class arrives as a Serializable argument and is read
 * in onCreate, which also builds the action options for the bottom sheet from the class type.
 * onViewCreated observes the view model's load status and course list, then starts the load for
 * the class id. Adapter callbacks open popups and dialogs created in onActivityCreated, so those
 * fields must be set before the user can tap a row.
 */
package com.zenritec.function.teacherCourseManage.classManage.viewController

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.fragment.DefaultConcreteFragment
import base.fragment.Error
import base.fragment.NetworkState
import base.kotlin.util.showAlertDialog

import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.R
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel
import com.zenritec.chatui.view.CommonItemDecoration
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.teacherCourseManage.classManage.viewModel.CourseScheduleViewModel
import com.zenritec.function.teacherCourseManage.classManage.vo.ArrangedCourseVO
import com.zenritec.function.teacherCourseManage.classManage.vo.CourseFeatureModel
import com.velnoro.factory.TipDialogFactory
import com.velnoro.view.TipDialog

class CourseScheduleFragment : DefaultConcreteFragment() {
     lateinit var courseScheduleViewModel: CourseScheduleViewModel

    private lateinit var courseAdapter: CourseAdapter
    private lateinit var emptyView: View

    companion object {
        val TAG: String = CourseScheduleFragment::class.java.simpleName
        /**
         * The argument key "classModel" must match the key read back in onCreate.
         */
        fun newInstance(classModel: ClassModel): CourseScheduleFragment {
            val fragment = CourseScheduleFragment()
            val bundle = Bundle()
            bundle.putSerializable("classModel", classModel)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must run before initOptions, which picks the option list from classModel; a missing
        // or wrongly typed argument leaves it null, so the class type is InvalidClass and no
        // option list is built.
        arguments?.let { bdl ->
            classModel = bdl.getSerializable("classModel") as? ClassModel
        }
        // Scoped to this fragment, so the same view model instance is returned across
        // configuration changes.
        courseScheduleViewModel = ViewModelProviders.of(this).get(CourseScheduleViewModel::class.java)
        initOptions()
    }

    /**
     * courseAdapter is created only here, and the courses observer in onViewCreated calls
     * submitList on it, so that observer depends on this method having run.
     */
    public override fun renderContentPage(inflater: LayoutInflater, container: ViewGroup?): View {
        val contentView = inflater.inflate(R.layout.fragment_course_schedule_detail, container, false)
        val rvContent = contentView.findViewById<RecyclerView>(R.id.rvContent)
        rvContent.addItemDecoration(CommonItemDecoration())
        rvContent.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        (contentView.findViewById<TextView>(R.id.tvAddCourse))?.setOnClickListener { }
        initAdapter()
        rvContent.adapter = courseAdapter
        return contentView
    }

    /**
     * emptyView comes from the same layout as the content page and is built before delegating to
     * super, so it already exists when the status observer receives ERROR_EMPTY.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Shown in place of the content page when the class has no courses
        emptyView = inflater.inflate(R.layout.fragment_course_schedule_detail, container, false)
        (emptyView.findViewById<TextView>(R.id.tvAddCourse))?.setOnClickListener { }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null state, or an error that is not ERROR_EMPTY, falls through to the fail page; when
        // no message is available, the fallback text is used.
        courseScheduleViewModel.grabCourseStatus().observe(viewLifecycleOwner, Observer {
            when {
                it == NetworkState.LOADING -> displayLoadingPage()
                it == NetworkState.LOADED -> displayContentPage()
                else -> {
                    if (it?.error?.equals(Error.ERROR_EMPTY) == true) {
                        displayAdditionView(emptyView)
                    } else {
                        configFailPage(it?.error?.msg ?: "未知错误", true)
                        displayFailPage()
                    }
                }
            }
        })
        courseScheduleViewModel.courses().observe(viewLifecycleOwner, Observer {
            courseAdapter.submitList(it)
        })
        // Without a class id the user gets a toast, the activity finishes and onViewCreated
        // returns early, so neither retry nor loading is set up.
        val classModelId =classModel?.id?:kotlin.run {
            GlobalToast.showFailureToast(activity!!, "无效班级")
            activity!!.finish()
            return
        }
        // An id of zero or below skips both retry and loading with no message.
        if (classModelId > 0) {
            setRetry(courseScheduleViewModel::retry)
            courseScheduleViewModel.grabCourses(classModelId)
        }
    }


    private fun initAdapter() {
        courseAdapter = CourseAdapter()
        courseAdapter.editClassAction = object : CourseAdapter.EditClassAction {


            // The course itself travels as the dialog's callback model and comes back in
            // onConfirmBtnClick, where it is cast to ArrangedCourseVO again.
            override fun handleCourseDayEdition(arrangedCourse: ArrangedCourseVO) {
                editableCounterDialog.show(arrangedCourse.doDay, arrangedCourse)
            }

            override fun handleCourseDeleteAction(arrangedCourse: ArrangedCourseVO, position: Int) {
                // Deletion is passed as the dialog's action, so nothing is removed until the user
                // confirms.
                mAlertDialog.showAlertDialog("是否删除该课程?", {
                    courseScheduleViewModel.deleteCourse(arrangedCourse)
                })
            }

            override fun handleCourseDayIncreaseAction(arrangedCourse: ArrangedCourseVO) {
                courseScheduleViewModel.handleCourseDoDayIncreament(arrangedCourse)
            }

            override fun handleCourseDayReduceAction(arrangedCourse: ArrangedCourseVO) {
                courseScheduleViewModel.handleCourseDoDayReduce(arrangedCourse)
            }

            override fun handleCourseHourEditAction(arrangedCourse: ArrangedCourseVO, anchorView: View) {
                // With no time tags no menu appears. Each tag id serves as both item id and sort
                // order, so the menu is ordered by id.
                val timeTags = courseScheduleViewModel.timeTags
                if (timeTags.isNullOrEmpty()) return
                val popupMenu = PopupMenu(activity!!, anchorView)
                val menu = popupMenu.menu
                for (timeTag in timeTags) {
                    menu.add(0, timeTag.id, timeTag.id, timeTag.name ?: "未知")
                }
                // The clicked item is matched back to its tag by id; if several tags share that
                // id, each one is applied in turn. Returning false reports the click as not
                // consumed.
                popupMenu.setOnMenuItemClickListener {
                    timeTags.forEach { timeTag ->
                        if (timeTag.id == it.itemId) {
                            courseScheduleViewModel.handleCourseDoSlot(arrangedCourse, timeTag)
                        }
                    }
                    false
                }
                popupMenu.show()
            }

            override fun handleCoursePushAction(arrangedCourse: ArrangedCourseVO) {
                // Only the list for the class type seen in onCreate was filled, and InvalidClass
                // yields null, so the sheet gets whatever initOptions built for this class.
                val list: List<CourseFeatureModel>? = when (getClassType(classModel)) {
                    ClassType.OthersClass -> othersClassFeatureModel
                    ClassType.PersonalNormalClass -> personalNormalClassFeatureModels
                    ClassType.PersonalElectricClass -> personalElectricClassFeatureModels
                    ClassType.InvalidClass -> null
                }
                // The ids switched on here are the ones assigned in initOptions. The sheet is
                // hidden after every click, including items that are not CourseFeatureModel. For
                // id 0 it closes at once, while the confirmation dialog is still open.
                bottomSheetView.show(list, {
                    if (it is CourseFeatureModel) {
                        when (it.id) {
                            5 -> {
                                GlobalToast.showSuccessToast(activity, "temporary")
                            }
                            4 -> {
                                GlobalToast.showSuccessToast(activity, "prefetch")
                            }
                            3 -> {
                                GlobalToast.showSuccessToast(activity, "remark")
                            }
                            2 -> {
                                GlobalToast.showSuccessToast(activity, "pushToClass")
                            }
                            1 -> {
                                GlobalToast.showSuccessToast(activity, "pushToDevice")
                            }
                            0 -> {
                                mAlertDialog.showAlertDialog("是否从这里开始学习", {
                                    GlobalToast.showSuccessToast(activity, "locate")
                                })
                            }
                        }
                    }
                    bottomSheetView.hide()
                })
            }
        }
    }

     /**
      * Both are assigned in onActivityCreated; reading them earlier throws
      * UninitializedPropertyAccessException.
      */
     lateinit var bottomSheetView: BottomSheetView
    lateinit var mAlertDialog: TipDialog
     var classModel: ClassModel?=null

    /**
     * Each option's id is the value the bottom sheet handler switches on. For example, a personal
     * "eleClass" class gets ids 0, 1, 4 and 5, while a class owned by another teacher gets only 1.
     */
    private fun initOptions() {
        val pushToDevice = CourseFeatureModel(1, R.drawable.ic_course_feature_option_push, "推送到机器人")
        val pushToClass = CourseFeatureModel(2, R.drawable.ic_course_feature_option_push_to_class, "推送到班级")
        val remark = CourseFeatureModel(3, R.drawable.ic_course_feature_option_comment, "备注")
        val prefetchCourse = CourseFeatureModel(4, R.drawable.ic_course_feature_option_prefetch, "课堂预加载")
        val setTemporaryCourse = CourseFeatureModel(5, R.drawable.ic_course_feature_option_temporary_course, "设置临时课堂")
        val locate = CourseFeatureModel(0, R.drawable.ic_course_feature_option_locate, "从这里开始学习")

        when (getClassType(classModel)) {
            ClassType.OthersClass -> {
                othersClassFeatureModel = arrayListOf(pushToDevice)
            }
            ClassType.PersonalNormalClass -> {
                personalNormalClassFeatureModels =
                        arrayListOf(pushToDevice, pushToClass, remark)
            }
            ClassType.PersonalElectricClass -> {
                personalElectricClassFeatureModels =
                        arrayListOf(locate, pushToDevice, prefetchCourse, setTemporaryCourse)
            }
            else -> {
            }
        }
    }

     /**
      * At most one of these three lists is non-null, chosen by the class type at the time
      * initOptions runs.
      */
     var othersClassFeatureModel: List<CourseFeatureModel>? = null

    private var personalNormalClassFeatureModels: List<CourseFeatureModel>? = null

    private var personalElectricClassFeatureModels: List<CourseFeatureModel>? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Every dialog needs the host activity, so these throw if the fragment is not attached.
        mAlertDialog = TipDialogFactory.createExtraDialog(activity!!)
        bottomSheetView = BottomSheetView(activity!!)

        editableCounterDialog = EditableCounterDialog(activity!!)
        editableCounterDialog.setOnCountingActonListener(object : EditableCounterDialog.OnCountingActonListener {
            // The counter buttons keep the value within 1..365: at 365 increasing is refused, and
            // at 1 reducing is refused.
            override fun increasement(currentNum: Int): Boolean = currentNum < 365
            override fun reduce(currentNum: Int): Boolean = currentNum > 1

            override fun onConfirmBtnClick(currentNum: Int, callBackModel: EditableCounterDialog.CallBackModel?) {
                // A typed value is checked again, so 0 or 400 shows a toast and leaves the dialog
                // open.
                if (currentNum < 1 || currentNum > 365) {
                    GlobalToast.showFailureToast(requireContext(), "请输入有效数字(1~365)")
                } else {
                    // The cast relies on the dialog having been shown with an ArrangedCourseVO, as
                    // handleCourseDayEdition does. The dialog closes only after a valid value has
                    // been sent to the view model.
                    courseScheduleViewModel.setCourseDoDay(callBackModel as ArrangedCourseVO, currentNum)
                    editableCounterDialog.dismiss()
                }
            }

            override fun onDismissBtnClick(currentNum: Int, callBackModel: EditableCounterDialog.CallBackModel?) = true
        })
    }

    /**
     * Assigned in onActivityCreated and shown from the adapter's day edit callback.
     */
    private lateinit var editableCounterDialog: EditableCounterDialog

    // A class belongs to the current user when its teacher id matches the logged-in teacher
    fun getClassType(classModel: ClassModel?): ClassType {
        // A null class, or no logged-in teacher id, falls through to InvalidClass. When the ids
        // match, gradesType "eleClass" gives PersonalElectricClass and any other value gives
        // PersonalNormalClass; different ids give OthersClass.
        classModel?.let {
            val teacherId = classModel.teacherId
            QuasaraApplication.user?.teacher?.id?.let {
                return if (teacherId == QuasaraApplication.user!!.teacher!!.id) {
                    if ("eleClass" == classModel.gradesType) {
                        ClassType.PersonalElectricClass
                    } else {
                        ClassType.PersonalNormalClass
                    }
                } else {
                    ClassType.OthersClass
                }
            }
        }
        return ClassType.InvalidClass
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
