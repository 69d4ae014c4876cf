/*
 * Shows one student's reply records for a course as a list, with loading, empty and failure
 * panels. newInstance packs ids and names into the arguments bundle. onCreate reads them back to
 * build the ViewModel. onViewCreated binds the ViewModel's load status and record list to the
 * views. Tapping a record opens WebViewActivity with share parameters built from the record's
 * payload and the student and course names. onCreate runs before onViewCreated, so the lateinit
 * ViewModel is set before it is read.
 */
package com.zenritec.function.courseLog.viewController.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R
import com.zenritec.chatui.view.CommonItemDecoration
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.courseLog.viewController.activity.ShareParameters
import com.zenritec.function.courseLog.viewController.activity.WebViewActivity
import com.zenritec.function.courseLog.viewController.adapter.CourseRepliesItemBinder
import com.zenritec.function.courseLog.viewModel.CourseReplyItemViewModel
import com.zenritec.function.courseLog.viewModel.CourseReplyItemViewModelFactory
import com.zenritec.function.courseLog.vo.ReplyRecordVO
import me.drakeet.multitype.MultiTypeAdapter

class CourseReplyItemFragment : Fragment() {

    companion object {
        val TAG = CourseReplyItemFragment::class.java.canonicalName

        /**
         * The keys written here must match the strings read in onCreate and in the item click
         * handler; a mismatch falls back to the defaults there.
         */
        fun newInstance(courseId: Int,studentId:Int,classRoomId:Int,studentName: String,courseName:String): CourseReplyItemFragment {
            val fragment = CourseReplyItemFragment()
            val args = Bundle()
            args.putInt("courseId", courseId)
            args.putInt("studentId", studentId)
            args.putInt("classRoomId", classRoomId)
            args.putString("studentName", studentName)
            args.putString("courseName", courseName)
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Set in onCreate; because it is lateinit, reading it earlier throws.
     */
    lateinit var courseReplyItemViewModel: CourseReplyItemViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // -1 applies only when the whole arguments bundle is null; a bundle without the key yields
        // 0 from getInt, while getString yields null and so gets the placeholder name.
        val courseId = arguments?.getInt("courseId")?:-1
        val studentId = arguments?.getInt("studentId")?:-1
        val courseName = arguments?.getString("courseName")?:"未知课程"


        // Scoped to this fragment, so the same ViewModel is returned after a configuration change
        // and the factory's values are used only when it is first created.
        courseReplyItemViewModel = ViewModelProviders.of(this
                , CourseReplyItemViewModelFactory(studentId,courseId,courseName)).get(CourseReplyItemViewModel::class.java)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.fragment_course_reply_record, container, false)
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rvRecords = view.findViewById<RecyclerView>(R.id.rvRecords)
        val loading = view.findViewById<View>(R.id.llLoading)
        val empty = view.findViewById<View>(R.id.llEmpty)
        val fail = view.findViewById<View>(R.id.llFail)
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed. For
        // example, Loading leaves only llLoading visible and hides the empty panel, the list and
        // the fail panel.
        courseReplyItemViewModel.loadStatus().observe(viewLifecycleOwner, Observer {
            loading.visibility = if (it is LoadStatus.Loading) View.VISIBLE else View.GONE
            empty.visibility = if (it is LoadStatus.Empty) View.VISIBLE else View.GONE
            rvRecords.visibility = if (it is LoadStatus.Success) View.VISIBLE else View.GONE
            if (it is LoadStatus.Fail) {
                fail.visibility = View.VISIBLE
                val tvErrorMsg = fail.findViewById<TextView>(R.id.tv_errorMsg)
                tvErrorMsg.text = it.msg ?: "未知错误"
                val btnRetry = fail.findViewById<Button>(R.id.btnRetry)
                // The listener is replaced on every Fail update; a tap asks the ViewModel to load
                // again through get().
                btnRetry.setOnClickListener {
                    courseReplyItemViewModel.get()
                }
            } else {
                fail.visibility = View.GONE
            }
        })

        val adapter = MultiTypeAdapter()
        val binder = CourseRepliesItemBinder()
        binder.onItemClick {
            val intent = Intent(this.requireContext(), WebViewActivity::class.java).putExtra("title", "学习记录")
            // A missing or blank student name falls back to a fixed default.
            val studentName: String = arguments?.getString("studentName")?.takeUnless { it.isNullOrBlank()} ?: "我"
            // A blank course name becomes null so that the title is dropped from the message
            // rather than shown empty.
            val courseTitle:String? = arguments?.getString("courseName")?.takeUnless { it.isNullOrBlank() }
            val msg_title = "《$courseTitle》"
            // The course title is only included when one is known
            var msg_content = studentName + "的新作" + (if(courseTitle==null)"" else msg_title) + ",快来看看TA的表现吧!"
            // The tapped record's payload is appended as the query value of the share link.
            intent.putExtra("shareParams",
                    ShareParameters("https://share.example/wechat/lesson/moment/html/record_details.html?timeSn=" + it.payload
                    , "激活双语大脑,成就英语超人!"
                    , msg_content
                            , R.drawable.course_replay_share_msg_logo))
            startActivity(intent)
        }
        // Registering the binder for ReplyRecordVO lets the adapter render items of that class.
        adapter.register(ReplyRecordVO::class.java,binder)

        rvRecords.adapter = adapter
        rvRecords.layoutManager = LinearLayoutManager(this.requireContext(),LinearLayoutManager.VERTICAL,false)
        rvRecords.addItemDecoration(CommonItemDecoration())

        courseReplyItemViewModel.records().observe(viewLifecycleOwner, Observer {
            // A null list is shown as empty; notifyDataSetChanged redraws every row because no
            // diffing is done.
            adapter.items = it?:emptyList<ReplyRecordVO>()
            adapter.notifyDataSetChanged()
        })

    }

}
