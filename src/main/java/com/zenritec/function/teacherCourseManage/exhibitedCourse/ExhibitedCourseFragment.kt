/*
 * Shows the course categories loaded by ExhibitedCourseViewModel in one RecyclerView and turns
 * taps into navigation to other activities. renderContentPage builds the list and its
 * CourseRowAdapter. onViewCreated then connects the view model's LiveData to the adapter and to
 * the base fragment's loading, content and fail pages, and starts the first fetch. flagQuoteCourse
 * is read once from the arguments in onCreate and passed unchanged to each of the three activities
 * this fragment can start.
 */
package com.zenritec.function.teacherCourseManage.exhibitedCourse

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

import com.zenritec.chatui.R
import com.zenritec.chatui.model.CourseOnLineModel
import com.zenritec.chatui.view.CommonItemDecoration
import com.zenritec.function.teacherCourseManage.courseCategory.CourseCategoryDetailActivity
import com.zenritec.preparelesson.classdetail.view.ClassDetailActivity
import com.zenritec.preparelesson.classsearch.view.ClassSearchActivity

class ExhibitedCourseFragment:DefaultConcreteFragment() {
    /**
     * Stays false unless the arguments Bundle holds true under the flagQuoteCourse key, because
     * getBoolean returns false for a missing key.
     */
    private var flagQuoteCourse:Boolean = false
    private lateinit var exhibitedCourseViewModel:ExhibitedCourseViewModel
    /**
     * Set inside renderContentPage. The observers in onViewCreated use it, so the content page
     * must be rendered before they fire, or the lateinit access throws.
     */
    private lateinit var courseRowAdapter:CourseRowAdapter
    companion object{
        val TAG:String = ExhibitedCourseFragment::class.java.simpleName
        /**
         * Stores the flag under the same key onCreate reads. Arguments are restored when the
         * system recreates the fragment; constructor parameters would be lost.
         */
        fun newInstance(flagQuoteCourse:Boolean):ExhibitedCourseFragment{
            val fragment = ExhibitedCourseFragment()
            val args = Bundle()
            args.putBoolean("flagQuoteCourse",flagQuoteCourse)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            flagQuoteCourse = it.getBoolean("flagQuoteCourse")
        }
        // Scoped to this fragment, so the same view model and its LiveData outlive configuration
        // changes.
        exhibitedCourseViewModel = ViewModelProviders.of(this).get(ExhibitedCourseViewModel::class.java)
    }

    override fun renderContentPage(inflater: LayoutInflater, container: ViewGroup?): View {
        return run {
            val rootView = inflater.inflate(R.layout.fragment_recyclerview,container,false)
            val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerView).apply {
                addItemDecoration(CommonItemDecoration())
                layoutManager = LinearLayoutManager(activity ?: throw NullPointerException(),LinearLayoutManager.VERTICAL,false)
                // also keeps the adapter in the field, so the click callbacks below and the
                // observers in onViewCreated work on the instance the RecyclerView shows.
                adapter = CourseRowAdapter().also {
                    courseRowAdapter = it
                }
            }

            // The clicked item may be null, so each field falls back on its own. A null item gives
            // id -1 and teacherName "未知", while createTime and teacherId become the text "null",
            // because toString and string templates render null that way.
            courseRowAdapter.setOnItemClickListener {
                val intent = Intent(activity ?: throw NullPointerException(), ClassDetailActivity::class.java)
                val courseOnLineModel = CourseOnLineModel().apply {
                    this.className = it?.className
                    this.cover =  it?.cover
                    this.createTime = it?.createTime.toString()
                    this.groupId =  ""
                    this.id = it?.id ?: -1
                    this.summary = it?.summary ?: ""
                    this.teacherId =  "${it?.teacherId}"
                    this.teacherName =  it?.teacherName ?: "未知"
                }
                // ClassDetailActivity receives both the model and separate copies of the teacher
                // fields, and groupId is sent empty in both.
                intent.putExtra("data", courseOnLineModel)
                intent.putExtra("groupId", "")
                intent.putExtra("isFromQuoteCourse", flagQuoteCourse)
                intent.putExtra("flag_template", false);
                intent.putExtra("teacherId", it?.teacherId);
                intent.putExtra("teacherName", it?.teacherName?.toString());
                intent.putExtra("isTeacher", true)
                startActivity(intent)
            }

            // Category rows report their id and name, and the category screen gets them together
            // with the quote flag.
            courseRowAdapter.navigateToDetail { categoryId,categoryName->
                startActivity(
                        Intent(activity ?: throw NullPointerException(),CourseCategoryDetailActivity::class.java).
                                putExtra("categoryId",categoryId).
                                putExtra("categoryName",categoryName).
                                putExtra("flagQuoteCourse",flagQuoteCourse)
                )
            }
            rootView
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null or empty list is still submitted, which clears the rows, and the fail page with
        // the empty-list message then covers them.
        exhibitedCourseViewModel.courseItems.observe(this, Observer {
            val isEmpty = it?.isEmpty() ?: true
            courseRowAdapter.submitList(it)
            if(isEmpty){
                configFailPage("课程列表为空", true)
                displayFailPage()
            }
        })

        // LOADING and LOADED switch pages directly, and any other value, null included, shows the
        // fail page. ERROR_EMPTY and ERROR_NETWORK get fixed texts, other errors show their own
        // msg, and a missing message falls back to "未知错误".
        exhibitedCourseViewModel.grabCourseItemsStatus.observe(this, Observer {
            if(it == NetworkState.LOADING){ this.displayLoadingPage() }
            else if (it == NetworkState.LOADED){ displayContentPage() }
            else {
                configFailPage(
                        when(it?.error){
                            Error.ERROR_EMPTY -> "课程列表为空"
                            Error.ERROR_NETWORK -> "请检查网络是否可用"
                            else -> it?.error?.msg ?: "未知错误"
                        },
                        true
                )
                displayFailPage()
            }
        })

        // An unbound member reference, so one call serves as both the retry action and the first
        // load. Each call starts a new request.
        val initLoadTask = ExhibitedCourseViewModel::grabCourseItems
        setRetry { initLoadTask(exhibitedCourseViewModel) }
        initLoadTask(exhibitedCourseViewModel)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ((activity ?: throw java.lang.NullPointerException()) as? ExhibitedCourseActivity)?.run {
            this.handleLabelClick {
                this@ExhibitedCourseFragment.startActivity(Intent(activity?:throw NullPointerException(),ClassSearchActivity::class.java)
                        .putExtra("flagQuoteCourse",flagQuoteCourse))
            }
        }
    }

}
