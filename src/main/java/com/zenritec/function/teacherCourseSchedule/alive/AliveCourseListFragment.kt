/*
 * Shows the live-course list for one class model handed in as a fragment argument, and lets the
 * teacher act on each course through a bottom picker whose options depend on the class type. The
 * class type comes from comparing the class model's teacherId with the logged-in teacher's id and
 * from its gradesType. onCreate reads the argument, builds the option list and gets three view
 * models scoped to the activity, the parent fragment and this fragment. onViewCreated wires the
 * buttons, the adapter and the LiveData observers, and onActivityCreated creates the picker,
 * dialogs and loading view that those callbacks later use. The root view model supplies the
 * courses and load status, while the list view model reports per-course action results, which
 * become toasts, navigation or a reload.
 */
package com.zenritec.function.teacherCourseSchedule.alive

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.R
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel
import com.zenritec.chatui.utils.sceneTransitionAnimationBundle
import com.zenritec.chatui.utils.im.CommandSenderHelper
import com.zenritec.chatui.utils.im.SendCommandActivity
import com.zenritec.chatui.utils.im.aliveCourseCommand
import com.zenritec.chatui.utils.im.updateCourseLearningProgressCommand
import com.zenritec.chatui.view.CommonItemDecoration
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.alive.viewcontroller.BottomFeatureListWindow
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.studentPicker.StudentPickerActivity
import com.zenritec.function.teacherCourseManage.classManage.viewController.EditableCounterDialog
import com.zenritec.function.teacherCourseSchedule.viewcontroller.activity.TeacherCourseRemarkActivity
import com.zenritec.function.teacherCourseSchedule.viewmodel.AliveCourseListViewModel2
import com.zenritec.function.teacherCourseSchedule.viewmodel.AliveCourseListViewModelFactory2
import com.zenritec.function.teacherCourseSchedule.viewmodel.Tab
import com.zenritec.function.teacherCourseSchedule.viewmodel.TeacherCourseScheduleViewModel
import com.zenritec.function.teacherCourseSchedule.vo.AliveCourseFeature
import com.zenritec.function.teacherCourseSchedule.vo.ClassType
import com.zenritec.function.teacherCourseSchedule.vo.CourseVO
import com.zenritec.view.StatusBar
import com.velnoro.factory.TipDialogFactory
import com.velnoro.view.LoadingView
import com.velnoro.view.TipDialog

import base.kotlin.util.showAlertDialog

import org.json.JSONObject

/**
 * Must be hosted inside a parent fragment, because onCreate scopes the root view model to
 * parentFragment and throws IllegalStateException when there is none.
 */
class AliveCourseListFragment : Fragment() {

    companion object {
        val TAG: String = AliveCourseListFragment::class.java.simpleName
        /**
         * The class model is stored under the "class" key, which onCreate and the edit and
         * generate click handlers read back. A null model is allowed and makes every class-type
         * check return InvalidClass.
         */
        fun newInstance(classModel: ClassModel?): AliveCourseListFragment {
            val aliveCourseListFragment = AliveCourseListFragment()
            aliveCourseListFragment.arguments= Bundle().apply { putSerializable("class", classModel) }
            return aliveCourseListFragment
        }
    }

    /**
     * Null when the argument is missing or is not a ClassModel, because it is read with a safe
     * cast.
     */
    private var classModel: ClassModel? = null
    /**
     * Assigned once in onCreate by initCourseFeature and handed to the option picker each time a
     * course's push action fires.
     */
    lateinit var classFeatures:List<AliveCourseFeature>
    lateinit var aliveCourseScheduleRootViewModel: AliveCourseScheduleRootViewModel
    lateinit var aliveCourseListViewModel: AliveCourseListViewModel2
    private lateinit var teacherCourseScheduleViewModel: TeacherCourseScheduleViewModel
    lateinit var optionPicker: BottomFeatureListWindow<AliveCourseFeature>
    lateinit var mAlertDialog: TipDialog
    private lateinit var loadingView:LoadingView
    private lateinit var editableCounterDialog:EditableCounterDialog

    /**
     * The codes 0 to 6 are the values that handleCoursePushAction switches on. For example, a
     * PersonalElectricClass gets codes 0, 1, 4, 5 and 6, a PersonalNormalClass gets 1, 2, 3 and 6,
     * OthersClass gets only 1, and InvalidClass gets an empty list.
     */
    private fun initCourseFeature(classModel: ClassModel?){
        val locate = AliveCourseFeature(0,"从这里开始学习")
        val pushToRobot = AliveCourseFeature(1,"推送到机器人")
        val pushToClass = AliveCourseFeature(2, "推送到班级")
        val remark = AliveCourseFeature(3, "备注")
        val prefetch = AliveCourseFeature(4, "课堂预加载")
        val setTemporaryCourse = AliveCourseFeature(5, "设置临时课堂")
        val delete = AliveCourseFeature(6, "删除")
        when(getClassType(classModel)){
            ClassType.PersonalNormalClass-> classFeatures = listOf(pushToRobot,pushToClass,remark,delete)
            ClassType.OthersClass-> classFeatures = listOf(pushToRobot)
            ClassType.PersonalElectricClass-> classFeatures = listOf(locate,pushToRobot,prefetch,setTemporaryCourse,delete)
            ClassType.InvalidClass->{ classFeatures = emptyList()}
        }

    }

    /**
     * classModel must be read before initCourseFeature and before the two factories that take it.
     * The activity-scoped model is shared with the host activity, and the root model is kept by
     * the parent fragment, so any fragment that scopes to the same parent receives the same
     * instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        classModel= arguments?.getSerializable("class") as? ClassModel
        initCourseFeature(classModel)
        teacherCourseScheduleViewModel = ViewModelProviders.of(activity ?: throw IllegalStateException("invalid activity")).get(TeacherCourseScheduleViewModel::class.java)
        aliveCourseScheduleRootViewModel = ViewModelProviders.of(parentFragment ?: throw IllegalStateException("invalid aliveRootFragment"), AliveCourseScheduleRootViewModelFactory(classModel)).get(AliveCourseScheduleRootViewModel::class.java)
        aliveCourseListViewModel = ViewModelProviders.of(this, AliveCourseListViewModelFactory2(classModel)).get(AliveCourseListViewModel2::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_alive_course_list, container,false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The exit button closes the whole host activity, not just this fragment.
        view.findViewById<StatusBar>(R.id.statusBar).setOnExitBtnClickListener { activity?.finish() }
        requireView().findViewById<LinearLayout>(R.id.tabLiveCourse).setOnClickListener {
            teacherCourseScheduleViewModel.setSelectedTab(Tab.Live)
        }
        val classType = getClassType(classModel)

        // The schedule-modifying navigation is shown only when the class belongs to the logged-in
        // teacher, whether normal or electric.
        requireView().findViewById<LinearLayout>(R.id.vModifyCourseScheduleNav).visibility = if(classType== ClassType.PersonalNormalClass||classType== ClassType.PersonalElectricClass) View.VISIBLE else View.GONE
        requireView().findViewById<AppCompatTextView>(R.id.tvEdit).setOnClickListener {

            val myClassModel = arguments?.getSerializable("class") as? ClassModel
            // Replaces the content container and adds the transaction to the back stack, so Back
            // returns to this list. commitAllowingStateLoss lets the commit run even after state
            // is saved, but then the transaction can be lost if state is restored.
            fragmentManager?.beginTransaction()?.let {
                it.replace(R.id.content,EditAliveCourseScheduleFragment.newInstance(myClassModel),EditAliveCourseScheduleFragment.TAG).addToBackStack(null).commitAllowingStateLoss()
            }
        }
        requireView().findViewById<TextView>(R.id.tv_generateCourseScheduleNav).setOnClickListener {
            val myClassModel = arguments?.getSerializable("class") as? ClassModel

            fragmentManager?.beginTransaction()?.let {
                it.replace(R.id.content,AddAliveCourseOptionFragment.newInstance(myClassModel), AddAliveCourseOptionFragment.TAG).addToBackStack(null).commitAllowingStateLoss()
            }
        }
        // Unlike the two handlers above, this one passes the classModel field instead of
        // re-reading the arguments. Both hold the same value.
        requireView().findViewById<TextView>(R.id.tvBatchModify).setOnClickListener {

            fragmentManager?.beginTransaction()?.let {
                it.replace(R.id.content,BatchModifyCourseFragment.newInstance(classModel), BatchModifyCourseFragment.TAG).addToBackStack(null).commitAllowingStateLoss()
            }
        }
        val courseAdapter = AliveCourseAdapter()
        // When a course's push action fires, the picker lists classFeatures and the chosen code
        // picks the action. Codes 0, 2 and 6 first ask for confirmation in mAlertDialog, code 1
        // pushes at once, and codes 3, 4 and 5 call the list view model directly. For example,
        // picking code 6 on a personal class shows a confirmation, and accepting it calls
        // deleteCourse on the root model.
        courseAdapter.editClassAction = (object :AliveCourseAdapter.EditClassAction{
            override fun handleCoursePushAction(course: CourseVO) {
                // The picker is anchored to the activity's decor view, and the call throws when
                // the fragment has no activity.
                optionPicker.display(activity?.window?.decorView?:throw NullPointerException(),classFeatures) { feature: AliveCourseFeature ->
                    when (feature.code){
                        1->{
                            pushToRobot(course)
                        }
                        5->{
                            aliveCourseListViewModel.setTemporaryCourse(course)
                        }
                        4->{
                            aliveCourseListViewModel.prefetchCourse(course)
                        }
                        0 -> {
                            mAlertDialog.showAlertDialog("是否从这里开始学习", { aliveCourseListViewModel.locate(course) })
                        }
                        2 -> {
                            mAlertDialog.showAlertDialog("是否立即启动课堂", { aliveCourseListViewModel.saveClassRoomScript(course) })
                        }
                        3 -> {
                            aliveCourseListViewModel.getCourseRemark(course)
                        }
                        6->{
                            mAlertDialog.showAlertDialog("是否删除该课程?", { aliveCourseScheduleRootViewModel.deleteCourse(course) })
                        }
                        else ->{

                        }
                    }
                }
            }

        })

        val vCourses = requireView().findViewById<RecyclerView>(R.id.rvCourses)
        vCourses.adapter = courseAdapter
        vCourses.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

        vCourses.addItemDecoration(CommonItemDecoration())

        // Only one panel is shown at a time. Content is shown for Success or Empty, the spinner
        // for Loading, and the failure panel for Fail. On Fail the message falls back to a default
        // text, and the retry button reruns loadCourses on the root model, with its listener set
        // again on each failure.
        aliveCourseScheduleRootViewModel.loadStatusLiveData().observe(viewLifecycleOwner, Observer {
            requireView().findViewById<View>(R.id.content).visibility = if (it is LoadStatus.Success || it is LoadStatus.Empty) View.VISIBLE else View.GONE
            requireView().findViewById<View>(R.id.loading).visibility = if (it is LoadStatus.Loading) View.VISIBLE else View.GONE
            if (it is LoadStatus.Fail) {
                val errorMsg = it.msg ?: "未知错误"
                requireView().findViewById<View>(R.id.fail).findViewById<TextView>(R.id.tv_errorMsg).text = errorMsg
                requireView().findViewById<View>(R.id.fail).findViewById<View>(R.id.btnRetry).setOnClickListener {
                    aliveCourseScheduleRootViewModel.loadCourses()
                }
                requireView().findViewById<View>(R.id.fail).visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(R.id.fail).visibility = View.GONE
            }
        })
        // A non-empty list sets aliveCourseFinishLoading to true on the activity-scoped model. A
        // null or empty list sets it to false and hides batch modify, since there is nothing to
        // modify.
        aliveCourseScheduleRootViewModel.courses().observe(viewLifecycleOwner, Observer {
            teacherCourseScheduleViewModel.aliveCourseFinishLoading.value = !it.isNullOrEmpty()
            requireView().findViewById<TextView>(R.id.tvBatchModify).visibility = if(it.isNullOrEmpty()) View.GONE else View.VISIBLE
            courseAdapter.submitList(it)
        })
        // LiveData delivers only once the view lifecycle is at least started, which comes after
        // onActivityCreated, so loadingView is already assigned here. A null value is treated like
        // false and ends the loading display.
        aliveCourseListViewModel.isLoading.observe(viewLifecycleOwner, Observer {
            if(it==true)loadingView.loadingNoCancel() else loadingView.endloading()
        })
        // This observer and the next two share one rule: a null result or success other than true
        // counts as failure, and the server message is shown when present.
        aliveCourseListViewModel.locateCourseProgressResult.observe(viewLifecycleOwner, Observer {
            if(it?.success==true){
                GlobalToast.showSuccessToast(requireContext(),"操作成功")
            }else{
                GlobalToast.showFailureToast(requireContext(),it?.msg?:"操作失败")
            }
        })
        aliveCourseListViewModel.saveClassRoomScriptResult.observe(viewLifecycleOwner, Observer {
            if(it?.success==true){
                GlobalToast.showSuccessToast(requireContext(),"操作成功")
            }else{
                GlobalToast.showFailureToast(requireContext(),it?.msg?:"操作失败")
            }
        })
        aliveCourseListViewModel.prefetchCourseResult.observe(viewLifecycleOwner, Observer {
            if(it?.success==true){
                GlobalToast.showSuccessToast(requireContext(),"操作成功")
            }else{
                GlobalToast.showFailureToast(requireContext(),it?.msg?:"操作失败")
            }
        })
        // On success the robot is also told to refresh learning progress, but only when a current
        // student with a non-empty epalId exists. The send runs on a new thread to keep it off the
        // main thread.
        aliveCourseListViewModel.setTemporaryCourseResult.observe(viewLifecycleOwner, Observer {
            if(it?.success==true) {
                GlobalToast.showSuccessToast(requireContext(), "操作成功")
                // 通知机器人更新课程学习进度
                if(QuasaraApplication.curStudent!=null&&!TextUtils.isEmpty(QuasaraApplication.curStudent.epalId)){Thread{
                    // The course id comes from the result's data and falls back to 0 when the data
                    // or its id is null.
                    CommandSenderHelper.send(updateCourseLearningProgressCommand(it.data?.id?:0), QuasaraApplication.curStudent.epalId)
                }.start()}
            }else{
                GlobalToast.showFailureToast(requireContext(),it?.msg?:"操作失败")
            }
        })

        aliveCourseListViewModel.getCourseRemarkResult.observe(viewLifecycleOwner, Observer {
            // The remark screen opens only when the call succeeded and returned data. It receives
            // the course id from classCourseId and the whole remark model.
            if(it?.success==true&&it?.data!=null){
                startActivity(Intent(requireContext(),TeacherCourseRemarkActivity::class.java).putExtra("courseId",it.data!!.classCourseId).putExtra("courseRemarkModel",it.data!!))
            }else{
                GlobalToast.showFailureToast(requireContext(),it?.msg?:"未知错误")
            }
        })
        // A successful save with data equal to true closes the activity. Any other successful save
        // reloads the course list from the root model instead.
        aliveCourseListViewModel.saveCourseScheduleResult.observe(viewLifecycleOwner, Observer {
            if(it?.success==true){
                GlobalToast.showSuccessToast(requireContext(),"操作成功")
                if(it.data == true){
                    activity?.finish()
                }else{
                    this.aliveCourseScheduleRootViewModel.loadCourses()
                }
            }else{
                GlobalToast.showFailureToast(requireContext(),it?.msg?:"操作失败")
            }
        })

        aliveCourseScheduleRootViewModel.editable.observe(viewLifecycleOwner, Observer {
            // The edit button needs both the editable flag from the root model and a class owned
            // by the logged-in teacher.
            if(it==true&& (getClassType(classModel) == ClassType.PersonalNormalClass||classType== ClassType.PersonalElectricClass)){
                requireView().findViewById<AppCompatTextView>(R.id.tvEdit).visibility = View.VISIBLE
            }else{
                requireView().findViewById<AppCompatTextView>(R.id.tvEdit).visibility = View.GONE
            }
        })

    }



    /**
     * Creates the objects that need an activity. The lateinit fields set here are read by
     * callbacks wired in onViewCreated, which run only on user taps or on LiveData delivery after
     * start.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadingView = LoadingView(activity ?:throw NullPointerException())
        optionPicker =BottomFeatureListWindow<AliveCourseFeature>(activity ?:throw NullPointerException())
        mAlertDialog = TipDialogFactory.createExtraDialog(activity ?: throw NullPointerException())
        editableCounterDialog = EditableCounterDialog(activity ?:throw NullPointerException()).apply {
            setOnCountingActonListener(object :
                EditableCounterDialog.OnCountingActonListener {
                override fun onConfirmBtnClick(
                    currentNum: Int,
                    callBackModel: EditableCounterDialog.CallBackModel?
                ) {
                    // Out-of-range input is rejected with a toast and the dialog stays open. For
                    // example, 0 or 400 is refused, while 30 passes through.
                    if (currentNum !in 1..365) {
                        GlobalToast.showFailureToast(requireContext(), "请输入有效数字(1~365)")
                        return
                    }

                    // The callback model is cast to CourseVO, so the dialog must be shown with a
                    // CourseVO as its callback model, or this cast throws.
                    this@AliveCourseListFragment.aliveCourseListViewModel.setCourseDoDay(
                        callBackModel as CourseVO,
                        currentNum
                    )
                    editableCounterDialog.dismiss()
                }

                override fun onDismissBtnClick(
                    currentNum: Int,
                    callBackModel: EditableCounterDialog.CallBackModel?
                ) = true

                // Together with reduce, this keeps the stepper within 1 to 365: plus is refused at
                // 365 and minus is refused at 1.
                override fun increasement(currentNum: Int) = currentNum < 365

                override fun reduce(currentNum: Int) = currentNum > 1
            })

        }
    }


    override fun onPause() {
        super.onPause()
        // Hides the confirmation dialog while the fragment is paused, so it does not stay on
        // screen behind another activity.
        mAlertDialog.hide()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored. The course list is null when the "EXTRA" extra
        // is missing or is not a List.
        if(resultCode==Activity.RESULT_OK){
            val addedCourses = data?.getSerializableExtra("EXTRA") as? List<CourseVO>
            aliveCourseListViewModel.addNewCourses(addedCourses)
        }
    }


    /**
     * With no current student, the student picker opens. When the student has no bound epalId, a
     * failure toast is shown and then the picker opens. Only a student with an epalId gets the
     * command screen.
     */
    fun pushToRobot(course:CourseVO){
        if(QuasaraApplication.curStudent==null){
            startActivity(Intent(requireContext(), StudentPickerActivity::class.java))
        }else{
            if(TextUtils.isEmpty(QuasaraApplication.curStudent.epalId)){
                GlobalToast.showFailureToast(requireContext(),"当前学生无绑定机器人,请切换学生")
                startActivity(Intent(requireContext(), StudentPickerActivity::class.java))
                return
            }else{

                val jsonObject = JSONObject()
                try {
                    jsonObject.put("id", course.classRoomId.toString())
                    jsonObject.put("name", course.doTitle)
                    jsonObject.put("url", "LESSON_ONLINE")
                    jsonObject.put("action", 11)
                    jsonObject.put("times", 1)
                    jsonObject.put("start", 11)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val message = "epal_play:" + jsonObject.toString()
                // The command uses action code 11 and the course's classRoomId, falling back to 0
                // when that id is null. It is passed to SendCommandActivity with a
                // scene-transition bundle.
                val cmd = aliveCourseCommand(11, 0, 0, course.classRoomId?:0, course.doTitle, null, null)
                SendCommandActivity.navigate(requireActivity(), null, cmd, requireActivity().sceneTransitionAnimationBundle())
            }
        }

    }

    /**
     * For example, when teacherId equals the logged-in teacher's id and gradesType is "eleClass",
     * the result is PersonalElectricClass. An equal id with any other gradesType gives
     * PersonalNormalClass, and a different id gives OthersClass. A null model or a missing
     * logged-in teacher id gives InvalidClass.
     */
    private fun getClassType(classModel: ClassModel?): ClassType {
        if (classModel != null && QuasaraApplication.user?.teacher?.id != null) {
            return if (classModel.teacherId == QuasaraApplication.user!!.teacher!!.id) {
                if (classModel.gradesType == "eleClass") ClassType.PersonalElectricClass else ClassType.PersonalNormalClass
            } else {
                ClassType.OthersClass
            }
        }
        return ClassType.InvalidClass
    }

}
