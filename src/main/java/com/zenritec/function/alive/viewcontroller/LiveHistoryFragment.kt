/*
 * Shows the live-course history records for one grade and opens a record's replies when a row is
 * tapped. The grade id travels through the fragment arguments into the view model factory in
 * onCreate, so the view model exists before onViewCreated observes it. onViewCreated sets up a
 * MultiTypeAdapter on the list and observes two LiveData streams. The load status switches between
 * the loading, content and failure panels. The record list switches between the list and the empty
 * view and refills the adapter.
 */
package com.zenritec.function.alive.viewcontroller

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.R
import com.zenritec.function.alive.model.LiveCourseHistoryVO
import com.zenritec.function.alive.viewcontroller.adapter.LiveHistoryItemBinder
import com.zenritec.function.alive.viewmodel.LiveHistoryViewModel
import com.zenritec.function.alive.viewmodel.LiveHistoryViewModelFactory
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.courseLog.viewController.activity.StudentCourseCommandRepliesActivity

import me.drakeet.multitype.MultiTypeAdapter

class LiveHistoryFragment : Fragment() {

    private lateinit var liveHistoryViewModel: LiveHistoryViewModel

    companion object {
        val TAG = LiveHistoryFragment::class.java.simpleName

        /**
         * Stores gradeId under the "gradeId" key that onCreate reads back, so creating the
         * fragment any other way leaves the grade id at 0.
         */
        fun newInstance(gradeId: Int): LiveHistoryFragment {
            val fm = LiveHistoryFragment()

            val args = Bundle()
            args.putInt("gradeId", gradeId)
            fm.setArguments(args)

            return fm
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments fall back to 0 rather than failing.
        val gradeId = arguments?.getInt("gradeId") ?: 0

        // ViewModelProviders hands back the same view model for this fragment across configuration
        // changes, so the factory and gradeId are only used the first time.
        liveHistoryViewModel = ViewModelProviders.of(this, LiveHistoryViewModelFactory(gradeId)).get(LiveHistoryViewModel::class.java)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_live_history, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = MultiTypeAdapter()
        // Tapping a row opens the replies screen for that course and classroom; the student id and
        // name come from QuasaraApplication.curStudent and may be null when no student is set.
        adapter.register(LiveCourseHistoryVO::class.java, LiveHistoryItemBinder { it: LiveCourseHistoryVO ->
            startActivity(Intent(activity!!, StudentCourseCommandRepliesActivity::class.java)
                    .putExtra("courseId", it.courseId)
                    .putExtra("studentId", QuasaraApplication.curStudent?.id)
                    .putExtra("classRoomId", it.classroomId)
                    .putExtra("studentName", QuasaraApplication.curStudent?.name)
                    .putExtra("courseName", it.courseName))
        })

        requireView().findViewById<RecyclerView>(R.id.rvRecords).adapter = adapter

        requireView().findViewById<RecyclerView>(R.id.rvRecords).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

        // Loading shows only the spinner and Success shows only the content, while Fail shows the
        // error panel with the message or a fixed fallback text.
        liveHistoryViewModel.loadStatus().observe(viewLifecycleOwner, { it: LoadStatus ->
            requireView().findViewById<View>(R.id.loading).visibility = if (it is LoadStatus.Loading) View.VISIBLE else View.GONE
            requireView().findViewById<RelativeLayout>(R.id.content).visibility = if (it is LoadStatus.Success) View.VISIBLE else View.GONE
            if (it is LoadStatus.Fail) {
                requireView().findViewById<View>(R.id.fail).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.fail).findViewById<TextView>(R.id.tv_errorMsg).text = it.msg ?: "未知错误"
                // Each Fail emission sets a new retry listener that replaces the old one; get()
                // reloads through the view model, so the status passes through the loading state
                // again.
                requireView().findViewById<View>(R.id.fail).findViewById<Button>(R.id.btnresetdata).setOnClickListener {
                    liveHistoryViewModel.get()
                }
            } else {
                requireView().findViewById<View>(R.id.fail).visibility = View.GONE
            }
        })


        liveHistoryViewModel.records.observe(viewLifecycleOwner, {

            // A null or empty list hides the RecyclerView and shows the empty view instead, for
            // example after a successful load that returns zero records.
            requireView().findViewById<RecyclerView>(R.id.rvRecords).visibility = if (it == null || it.isEmpty()) View.GONE else View.VISIBLE

            requireView().findViewById<View>(R.id.empty).visibility = if (it == null || it.isEmpty()) View.VISIBLE else View.GONE

            // orEmpty keeps null out of the adapter, and notifyDataSetChanged redraws every row
            // because no item-level diff is computed.
            adapter.items = it.orEmpty()

            adapter.notifyDataSetChanged()
        })
    }

}
