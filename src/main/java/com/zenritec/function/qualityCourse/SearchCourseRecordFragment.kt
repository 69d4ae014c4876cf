/*
 * Shows the saved keyword history of a course search screen as wrapping chips. Tapping a chip
 * starts a search through the view model shared with the host activity. The clear button asks for
 * confirmation, then deletes every record. The fragment's own record view model publishes the list
 * as LiveData. Its observer refreshes the adapter, the label and the clear button's visibility,
 * and each step reads views set up in onViewCreated.
 */
package com.zenritec.function.qualityCourse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R
import com.zenritec.function.qualityCourse.adapter.SearchCourseRecordItemBinder
import com.zenritec.function.qualityCourse.model.SearchCourseRecordModel
import com.zenritec.function.qualityCourse.viewmodel.SearchCourseRecordViewModel
import com.zenritec.function.qualityCourse.viewmodel.SearchCourseViewModel
import com.velnoro.factory.TipDialogFactory
import com.velnoro.view.TipDialog
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

import base.kotlin.util.showAlertDialog

import me.drakeet.multitype.MultiTypeAdapter

class SearchCourseRecordFragment : Fragment() {

    private lateinit var searchCourseViewModel: SearchCourseViewModel
    private lateinit var searchCourseRecordViewModel: SearchCourseRecordViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        searchCourseRecordViewModel =
            ViewModelProviders.of(this).get(SearchCourseRecordViewModel::class.java)
        // Scoped to the activity, so search reaches the same instance the activity observes;
        // throws if the fragment has no activity yet.
        searchCourseViewModel =
            activity?.let { ViewModelProviders.of(it).get(SearchCourseViewModel::class.java) }
                ?: throw Exception(
                    "invalid SearchCourseActivity"
                )
    }

    private lateinit var doubleCheckDialog: TipDialog

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The clear handler reads this dialog only when clicked, which happens after this point,
        // so the lateinit is set by then.
        doubleCheckDialog = TipDialogFactory.createExtraDialog(this.activity!!)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_volume_record, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvClear).setOnClickListener {
            doubleCheckDialog.showAlertDialog("是否清除记录", {
                searchCourseRecordViewModel.deleteAll()
            })
        }
        val searchRecordAdapter = MultiTypeAdapter()
        // The binder hands back the tapped record, and only its keyword is passed on to the shared
        // search.
        searchRecordAdapter.register(SearchCourseRecordModel::class.java, SearchCourseRecordItemBinder {
            searchCourseViewModel.search(it.keyword)
        })
        requireView().findViewById<RecyclerView>(R.id.rvSearchRecords)
            .apply {
                // A row direction with flex-start makes the keyword chips flow left to right and
                // wrap onto new lines.
                val flexBoxLayoutManager = FlexboxLayoutManager(requireContext())
                flexBoxLayoutManager.flexDirection = FlexDirection.ROW
                flexBoxLayoutManager.justifyContent = JustifyContent.FLEX_START
                layoutManager = flexBoxLayoutManager
                adapter = searchRecordAdapter
            }
        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so a
        // later emission cannot touch views from a recreated layout.
        searchCourseRecordViewModel.records.observe(viewLifecycleOwner, Observer {
            // Null is treated like an empty list: after deleteAll yields no records, the label
            // shows the empty text and the clear button is hidden.
            searchRecordAdapter.items = it ?: emptyList<Any>()
            searchRecordAdapter.notifyDataSetChanged()
            requireView().findViewById<TextView>(R.id.tvSearchLogsLabel).text =
                if (!it.isNullOrEmpty()) "历史记录" else "暂无搜索记录"
            requireView().findViewById<TextView>(R.id.tvClear).visibility =
                if (!it.isNullOrEmpty()) View.VISIBLE else View.GONE
        })
    }


    companion object {
        val TAG: String = SearchCourseRecordFragment::class.java.simpleName
    }
}
