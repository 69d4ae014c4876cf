/*
 * Lists a student's learning logs, loading them through LearningLogViewModel and switching between
 * loading, content and fail pages as the load status changes. Arguments written by newInstance are
 * read in onCreate before the view model is built with the comment flag. The adapter is created in
 * renderContentPage, and observers and the load request start in onViewCreated. Tapping a row
 * opens ChatLogActivity with that log, and an OK result hands the returned log back to the view
 * model.
 */
package com.zenritec.function.learningLog.viewcontroller.fragment

import android.app.Activity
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
import base.fragment.NetworkState
import com.zenritec.chatui.R
import com.zenritec.function.learningLog.viewcontroller.activity.ChatLogActivity
import com.zenritec.function.learningLog.viewmodel.LearningLogViewModel
import com.zenritec.function.learningLog.vo.LearningLogModel
import java.io.Serializable

class LearningLogFragment : DefaultConcreteFragment() {
    private var classRoomId: Int? = null
    private var studentId: Int? = null
    private var classGradeId: Int? = null
    /**
     * Request code shared by startActivityForResult and the check in onActivityResult, so both
     * must use this same value.
     */
    private var requestReply = 0
    private var epalId: String? = null
    private var commentEnable = false
    private lateinit var learningLogViewModel: LearningLogViewModel
    private lateinit var learningLogAdapter: LearningLogAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the ids stay null, but getInt returns 0 for a missing key, so once
        // arguments exist they are never null.
        arguments?.let {
            classRoomId = it.getInt(ARG_CLASSROOMID)
            studentId = it.getInt(ARG_STUDENTID)
            epalId = it.getString(ARG_EPALID)
            commentEnable = it.getBoolean(ARG_COMMENTENABLE)
            classGradeId = it.getInt(ARG_CLASSGRADEID)
        }
        // Must follow the argument read so the factory gets the real comment flag. The provider
        // reuses an existing view model for this fragment, so the factory runs only when none
        // exists yet.
        learningLogViewModel = ViewModelProviders.of(this, LearningLogViewModelFactory(commentEnable)).run { get(LearningLogViewModel::class.java) }
    }

    override fun renderContentPage(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_recyclerview, container, false).run {
            findViewById<RecyclerView>(R.id.recyclerView).run {
                layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                // Has to run before the next line, because learningLogAdapter is lateinit and
                // reading it first would throw.
                initAdapter()
                adapter = learningLogAdapter
            }
            this
        }
    }

    private fun initAdapter() {
        learningLogAdapter = LearningLogAdapter().apply {
            onItemClick {
                startActivityForResult(Intent(activity, ChatLogActivity::class.java).apply {
                    putExtras(Bundle().apply {
                        // A model that is not Serializable is stored as a null extra.
                        putSerializable("learningLogs", it as? Serializable)
                    })
                }, requestReply)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        learningLogViewModel.run {
            // Both observers are bound to the view's lifecycle rather than the fragment's.
            grabLearningLogStatus().observe(viewLifecycleOwner, Observer {
                // LOADING and LOADED are matched by equality, and every other state, including
                // null, goes to the fail page.
                when {
                    it == NetworkState.LOADING -> {
                        displayLoadingPage()
                    }
                    it == NetworkState.LOADED -> {
                        displayContentPage()
                    }
                    else -> {
                        // The empty error gets its own fixed message. Other errors show their own
                        // message, or a generic fallback when there is none.
                        val msg = if (it?.error == base.fragment.Error.ERROR_EMPTY) "没找到学习记录" else it?.error?.msg ?: "未知错误"
                        configFailPage(msg, true)
                        displayFailPage()
                    }
                }
            })
            learningLog().observe(viewLifecycleOwner, Observer {
                // The list is diffed against the current one, so only changed rows are rebound.
                learningLogAdapter.submitList(it)
            })
            // Called after both observers are registered, so the first status and list updates
            // reach the page. It runs again each time the view is recreated.
            grabLearningLog(classGradeId, classRoomId, studentId, epalId)
            // The fail page's retry action calls into the view model, not back into this fragment.
            setRetry(learningLogViewModel::retry)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from other requests, or without RESULT_OK, are ignored.
        if (requestReply == requestCode && resultCode == Activity.RESULT_OK) {
            (data?.extras?.getSerializable("learningLogs") as? LearningLogModel)?.let {
                learningLogViewModel.handelLearningLogCallBack(it)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        private const val ARG_CLASSROOMID = "classRoomId"
        private const val ARG_STUDENTID = "studentId"
        private const val ARG_EPALID = "epalId"
        private const val ARG_COMMENTENABLE = "commentEnable"
        private const val ARG_CLASSGRADEID = "classGradeId"
        val TAG = LearningLogFragment::class.java.simpleName

        /**
         * Parameters are written to the arguments bundle so they are restored with the fragment
         * and read back in onCreate.
         */
        fun newInstance(classGradeId: Int, classRoomId: Int, studentId: Int, epalId: String?, commentEnable: Boolean) =
                LearningLogFragment().apply {
                    arguments = Bundle().apply {
                        putInt(ARG_CLASSROOMID, classRoomId)
                        putInt(ARG_STUDENTID, studentId)
                        putString(ARG_EPALID, epalId)
                        putInt(ARG_CLASSGRADEID, classGradeId)
                        putBoolean(ARG_COMMENTENABLE, commentEnable)
                    }
                }
    }
}
