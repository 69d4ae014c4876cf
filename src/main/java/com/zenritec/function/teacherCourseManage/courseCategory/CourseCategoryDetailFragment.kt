/*
 * Shows the courses of one category, with pull-to-refresh and load-more, backed by
 * CourseCategoryDetailViewModel. Refresh calls invalidate, while load-more and retry call
 * grabCourseData with the category id. Two LiveData streams drive the screen: the status stream
 * chooses between the loading, content and failure pages and stops the refresh spinners, and the
 * list stream feeds the adapter. Tapping a course opens ClassDetailActivity with a
 * CourseOnLineModel built from it. The host activity's search label is wired to open
 * ClassSearchActivity with the same id and flag.
 */
package com.zenritec.function.teacherCourseManage.courseCategory

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.fragment.DefaultConcreteFragment
import base.fragment.Error
import base.fragment.NetworkState

import com.cjj.MaterialRefreshLayout
import com.cjj.MaterialRefreshListener
import com.zenritec.chatui.R
import com.zenritec.chatui.model.CourseOnLineModel
import com.zenritec.chatui.view.CommonItemDecoration
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.preparelesson.classdetail.view.ClassDetailActivity
import com.zenritec.preparelesson.classsearch.view.ClassSearchActivity

class CourseCategoryDetailFragment:DefaultConcreteFragment(){
    /**
     * Stays -1 only when there are no arguments; with arguments but no key, Bundle.getInt yields
     * 0.
     */
    private var categoryId = -1
    private var flagQuoteCourse = false
    private lateinit var courseCategoryDetailViewModel:CourseCategoryDetailViewModel
    private lateinit var searchedCourseListAdapter: SearchedCourseListAdapter
    private lateinit var materialRefreshLayout:MaterialRefreshLayout

    companion object {
        val TAG:String = CourseCategoryDetailFragment::class.java.simpleName

        /**
         * The values go into the arguments bundle, which the fragment manager keeps across
         * recreation, so onCreate can always read them back.
         */
        fun newInstance(categoryId:Int,flagQuoteCourse:Boolean):CourseCategoryDetailFragment{
            return CourseCategoryDetailFragment().apply {
                arguments = Bundle().apply {
                    putInt("categoryId",categoryId)
                    putBoolean("flagQuoteCourse",flagQuoteCourse)
                }
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            categoryId = it.getInt("categoryId")
            flagQuoteCourse = it.getBoolean("flagQuoteCourse")
        }
        // The ViewModel is scoped to this fragment and outlives configuration changes, so a loaded
        // list is still held when the view is recreated.
        this.courseCategoryDetailViewModel = ViewModelProviders.of(this).get(CourseCategoryDetailViewModel::class.java)
    }
    override fun renderContentPage(inflater: LayoutInflater, container: ViewGroup?): View {
        val contentView = inflater.inflate(R.layout.fragment_course_category_detail, container, false)
        contentView.findViewById<RecyclerView>(R.id.rv_content)
            .apply {
                addItemDecoration(CommonItemDecoration())
            }

        materialRefreshLayout = contentView.findViewById(R.id.materialRefreshLayout)
        materialRefreshLayout.setLoadMore(true)
        materialRefreshLayout.setMaterialRefreshListener(object : MaterialRefreshListener() {
            override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout?) {
                // Pull-to-refresh only invalidates the model, while load-more below requests data
                // for the same category again.
                courseCategoryDetailViewModel.invalidate()
            }

            override fun onRefreshLoadMore(materialRefreshLayout: MaterialRefreshLayout?) {
                super.onRefreshLoadMore(materialRefreshLayout)
                courseCategoryDetailViewModel.grabCourseData(categoryId)
            }
        })

        contentView.findViewById<RecyclerView>(R.id.rv_content)
            .apply {
                layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL,false)
                searchedCourseListAdapter = SearchedCourseListAdapter()
                adapter = searchedCourseListAdapter.apply {
                    // Each CourseModel field is mapped into a CourseOnLineModel. When a field is
                    // missing, id becomes -1, summary becomes "" and teacherName becomes "未知". The
                    // string templates turn a missing createTime or teacherId into the text
                    // "null".
                    setOnItemClickListener {
                        startActivity(
                            Intent(requireActivity(), ClassDetailActivity::class.java).apply {
                                val courseData = CourseOnLineModel()
                                courseData.className = it?.name
                                courseData.cover = it?.cover
                                courseData.createTime = "${it?.createTime}"
                                courseData.groupId = ""
                                courseData.id = it?.id?:-1
                                courseData.summary = it?.description?:""
                                courseData.teacherId = "${it?.teacherId}"
                                courseData.teacherName = it?.teacherName?:"未知"
                                putExtra("data", courseData)
                                putExtra("groupId", "")
                                // Passes the quote flag on, so the detail screen knows whether it
                                // was opened while quoting a course.
                                putExtra("isFromQuoteCourse", flagQuoteCourse)
                                putExtra("flag_template", false)
                                putExtra("teacherId", it?.teacherId)
                                putExtra("teacherName", it?.teacherName)
                                putExtra("isTeacher",true)
                            })
                    }
                }
            }

        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        courseCategoryDetailViewModel.grabCourseDataStatus().observe(viewLifecycleOwner, object : Observer<NetworkState> {
            override fun onChanged(t: NetworkState?) {
                // Read fresh on every status change, so the choice of page depends on whether any
                // items are on screen at that moment.
                val isBlankList = (courseCategoryDetailViewModel.courseList().value ?: emptyList()).isEmpty()
                when(t){
                    NetworkState.LOADING ->{
                        // When items are already shown, a reload keeps the list visible and only
                        // the spinner shows progress.
                        if(isBlankList) displayLoadingPage()
                    }
                    NetworkState.LOADED ->{
                        displayContentPage()
                        // Both refresh and load-more are stopped, because the status does not say
                        // which gesture started the request.
                        materialRefreshLayout.finishRefreshing()
                        materialRefreshLayout.finishRefreshLoadMore()
                    }
                    else ->{
                        // Network and empty errors get fixed texts. Any other error uses its msg,
                        // or "未知错误" when there is no status or no message.
                        val message = when {
                            t?.error == Error.ERROR_NETWORK -> {
                                "请检查网络是否可用"
                            }
                            t?.error == Error.ERROR_EMPTY ->{
                                "课程列表为空"
                            }
                            else -> {
                                t?.error?.msg?:"未知错误"
                            }
                        }
                        // For example, a failed first load shows the failure page with retry,
                        // while a failed load-more with twenty courses on screen only shows a
                        // toast and keeps the list.
                        if(isBlankList) {
                            configFailPage(message,true)
                            displayFailPage()
                        }else {
                            GlobalToast.showFailureToast(requireActivity(),message)
                        }
                        materialRefreshLayout.finishRefreshing()
                        materialRefreshLayout.finishRefreshLoadMore()
                    }

                }
            }

        })

        courseCategoryDetailViewModel.courseList().observe(viewLifecycleOwner, object : Observer<List<CourseModel>> {
            override fun onChanged(t: List<CourseModel>?) {
                // Each new list value, including null, goes to the adapter as it is.
                searchedCourseListAdapter.submitList(t)
            }

        })

        // Retry from the failure page repeats the request for the same category.
        setRetry {
            courseCategoryDetailViewModel.grabCourseData(categoryId)
        }
        // The first load is requested when the view is created and no items are held yet.
        if ((courseCategoryDetailViewModel.courseList().value ?: emptyList()).isEmpty()) {
            courseCategoryDetailViewModel.grabCourseData(categoryId)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (this.activity as? CourseCategoryDetailActivity)?.run {
            handleLabelClick {
                // The activity declares no categoryId or flagQuoteCourse members, so inside run
                // both names refer to this fragment's fields.
                this@CourseCategoryDetailFragment.startActivity(Intent(requireActivity(),ClassSearchActivity::class.java).apply {
                    putExtra("categoryId",categoryId)
                    putExtra("flagQuoteCourse",flagQuoteCourse)
                })
            }
        }

    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
