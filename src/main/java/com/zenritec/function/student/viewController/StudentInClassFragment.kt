/*
 * Shows the students of one class in a list, with name search and a per-student option sheet. The
 * grade arrives through fragment arguments, and an activity-scoped StudentInClassViewModel
 * supplies the student list, search mode, request status and student count as LiveData. The
 * adapter and search widgets are built while the content view is inflated; observers are attached
 * in onViewCreated, and the student search starts there. Tapping a student opens the bottom-sheet
 * picker, which is created in onActivityCreated. Each option either replaces the fragment in
 * frameLayoutContainer with a back-stack entry or starts another activity.
 */
package com.zenritec.function.student.viewController

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.fragment.DefaultConcreteFragment
import base.fragment.Error
import base.fragment.NetworkState
import base.kotlin.util.BottomSheetView

import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.R
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel
import com.zenritec.chatui.discover.courseOnLine.learningStatics.LearningStaticsActivity
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.courseLog.viewController.activity.CourseListWithReliesActivity
import com.zenritec.function.markDownCourseMaterial.viewController.GapItemDecoration
import com.zenritec.function.student.viewModel.StudentInClassViewModel
import com.zenritec.function.student.vo.Student

import me.drakeet.multitype.MultiTypeAdapter

class StudentInClassFragment:DefaultConcreteFragment() {

    companion object{
        val TAG = StudentInClassFragment::class.java.simpleName
        /**
         * The grade is stored under the "grade" key, which onCreate reads back, so ClassModel has
         * to be Serializable for putSerializable.
         */
        fun newInstance(grade: ClassModel) = StudentInClassFragment().apply {
            arguments = Bundle().apply {
                putSerializable("grade",grade)
            }
        }
    }
    private lateinit var adapter:MultiTypeAdapter
    var receivedGrade:ClassModel?=null
    lateinit var studentInClassViewModel: StudentInClassViewModel
    lateinit var optionPicker: BottomSheetView
    private lateinit var etSearchNav: EditText
    private lateinit var tvCancelSearchAction: TextView
    /**
     * The codes here are what the when in initAdapter matches on, not list positions. There is no
     * code 2, and a new option needs its own branch there, or picking it only hides the sheet.
     */
    private val options  = listOf(
        StudentOption(0, text = "推送课程"),
        StudentOption(1, text = "上课时间"),
        StudentOption(3, text = "学习记录"),
        StudentOption(4, text = "学习情况统计")
    )
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast gives null when the argument is missing or has another type; of the
        // options, only code 3 reads receivedGrade.
        receivedGrade = arguments?.getSerializable("grade") as? ClassModel
        // Scoping the view model to the host activity shares one instance with the activity's
        // other fragments, and it outlives fragment replacement. An unattached fragment throws
        // here.
        studentInClassViewModel = activity?.run {
            ViewModelProviders.of(this).get(StudentInClassViewModel::class.java)
        } ?:throw Exception()
    }

    override fun renderContentPage(inflater: LayoutInflater, container: ViewGroup?): View {
       return LayoutInflater.from(requireContext()).inflate(R.layout.fragment_student_in_class,container,false).apply {
           findViewById<RecyclerView>(R.id.rvContent).apply {
               //设置分割线
               addItemDecoration(GapItemDecoration())
               layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL,false)
               // initAdapter has to run first, because reading the lateinit adapter on the next
               // line would otherwise throw.
               initAdapter()
               // The qualified this is needed because, inside apply on the RecyclerView, a bare
               // adapter would mean the RecyclerView's own property.
               adapter = this@StudentInClassFragment.adapter
           }

           tvCancelSearchAction = findViewById<TextView>(R.id.tvCancelSearchAction).apply {
               setOnClickListener(object :View.OnClickListener{
                   override fun onClick(v: View?) {
                       // Clearing the flag hides this button through the isSearch observer; filter
                       // is not called here.
                       studentInClassViewModel.isSearch.value=false
                       etSearchNav.setText("")
                   }
               })

           }

           etSearchNav = findViewById<EditText>(R.id.etSearchNav).apply {
               setOnTouchListener (object : View.OnTouchListener{
                   override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                       studentInClassViewModel.isSearch.value=true
                       // Returning false lets the EditText still handle the touch itself, for
                       // focus and cursor, while search mode is switched on.
                       return false
                   }
               })

               setOnEditorActionListener(object :TextView.OnEditorActionListener{

                   //点击搜索按钮
                   override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                       return if (actionId == EditorInfo.IME_ACTION_SEARCH){
                           // The trim drops spaces and control characters at both ends, so "  Li
                           // \n" becomes "Li". Input of only whitespace ends up empty and shows
                           // the failure toast.
                           val keyword = etSearchNav.text.toString().trim { it <= ' ' }
                           if (keyword.isNotEmpty()){
                               studentInClassViewModel.filter(keyword)
                           }else{
                               GlobalToast.showFailureToast(QuasaraApplication.applicationContext,"请输入学生姓名",Toast.LENGTH_SHORT)
                           }
                           // Returning true consumes the search action; any other action id
                           // returns false so the default handling runs.
                           true
                       }else false
                   }
               })
           }

       }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        studentInClassViewModel.title.value = "选择学生"
            //设置数据
        studentInClassViewModel.visibleStudents().observe(viewLifecycleOwner, object : Observer<List<Student>>{
            override fun onChanged(t: List<Student>?) {
                // A null list is replaced with an empty one, so the adapter clears instead of
                // keeping old rows.
                adapter.setItems(t?: emptyList<Any>())
                adapter.notifyDataSetChanged()
            }
        })

        studentInClassViewModel.isSearch.observe(viewLifecycleOwner,object : Observer<Boolean>{
            override fun onChanged(t: Boolean?) {
                tvCancelSearchAction.visibility = if (t == true) View.VISIBLE else View.GONE
            }
        })
        studentInClassViewModel.searchStudentStatus().observe(viewLifecycleOwner,object :Observer<NetworkState>{
            override fun onChanged(t: NetworkState?) {
                // LOADING and LOADED are matched by equality; every other state, null included,
                // goes to the fail page.
                when(t){
                    NetworkState.LOADING->{
                        displayLoadingPage()
                    }
                    NetworkState.LOADED->{
                        displayContentPage()
                    }
                    else->{
                        // The message is picked by error type: network error first, then empty
                        // result, then the error's own msg, and a fixed fallback when that is null
                        // too.
                        val msg = when{
                            t?.error == Error.ERROR_NETWORK -> "请检查网络是否可用"
                            t?.error == Error.ERROR_EMPTY-> "没找到相关学生"
                            else-> t?.error?.msg ?:"未知错误"

                        }
                        configFailPage(msg,true)
                        displayFailPage()
                    }
                }
            }
        })

        // The retry action delegates to the view model's retry.
        setRetry {
            studentInClassViewModel.retry()
        }
        // The search starts only after the status and list observers are registered.
        studentInClassViewModel.searchStudent()
        studentInClassViewModel.studentCount.observe(viewLifecycleOwner, Observer<Int>{
            // A null count counts as 0. For example, 12 shows the label with the total 12, while 0
            // hides it and clears its text.
            requireView().findViewById<TextView>(R.id.tvStudentCount).visibility = if ((it?:0)>0) View.VISIBLE else View.GONE
            requireView().findViewById<TextView>(R.id.tvStudentCount).text = if ((it?:0)>0)  "学生列表: 共${it}人" else ""
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // BottomSheetView needs the activity. It is created here so that it exists before any list
        // item can be clicked.
        optionPicker =BottomSheetView(activity?:throw NullPointerException())
    }

    private fun initAdapter() {
        adapter = MultiTypeAdapter()
        // The picker receives the clicked student and calls back with its data and the chosen
        // option.
        adapter.register(Student::class.java, StudentItemBinder().apply {
            onItemClickListener = { item ->
                optionPicker.show(item,options) { data, optionInfo ->
                    when(optionInfo.code) {

                        0-> {
                            fragmentManager?.beginTransaction()?.run {
                                // The grade passed on comes from the view model, not from
                                // receivedGrade.
                                replace(R.id.frameLayoutContainer, CoursePickerToPushFragment.newInstance(studentInClassViewModel.grade,data!!), CoursePickerToPushFragment.TAG)
                                addToBackStack(null)
                                commit()
                            }
                        }
                        1-> {
                            // The schedule opens only when gradesStatus is 1; null data or any
                            // other status shows the left-class toast.
                            if (data != null && data.gradesStatus==1)
                            {
                                fragmentManager?.beginTransaction()?.run {
                                    replace(R.id.frameLayoutContainer,
                                        PersonalCourseScheduleFragment.newInstance(studentInClassViewModel.grade.id,data.id),
                                        PersonalCourseScheduleFragment.TAG)
                                    addToBackStack(null)
                                    commit()
                                }
                            }else{
                                GlobalToast.showFailureToast(requireContext(),"该学生已退班")
                            }

                        }
                        3-> {
                            // let returns the result of startActivity, which is Unit and never
                            // null, so the elvis toast shows only when receivedGrade or its id is
                            // null.
                            receivedGrade?.id?.let {
                                startActivity(Intent(requireContext(), CourseListWithReliesActivity::class.java)
                                    .putExtra("studentId",data!!.id)
                                    .putExtra("gradeId",it)
                                    .putExtra("studentName",item.studentName?:"")
                                )
                            }?:
                                GlobalToast.showFailureToast(requireContext(),"数据异常")
                        }
                        4-> {
                            // The statistics page URL is the application domain plus a fixed path,
                            // with the student id as the id query value.
                            startActivity(
                                Intent(requireContext(), LearningStaticsActivity::class.java)
                                    .putExtra("title","学习统计")
                                    .putExtra("src",QuasaraApplication.DOMIAN+ "wechat/h5/route/getLineChartPage?objectType=std&id=${data!!.id}")
                            )
                        }
                    }
                    // The sheet is hidden after every choice, including codes with no branch.
                    optionPicker.hide()
                }
            }

        })
    }


    /**
     * Only calls the superclass; no view references are released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
