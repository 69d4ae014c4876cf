/*
 * Shows the saved search history as a wrapping list of keyword chips. onCreate gets its own record
 * ViewModel and the activity-scoped keyword ViewModel. onViewCreated wires the list, the clear
 * button and the records observer, and onStart reloads the records each time the fragment starts.
 * Tapping a record pushes its keyword into the shared ViewModel, and the clear button asks for
 * confirmation before deleting all records.
 */
package com.velnoro.search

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
import com.velnoro.factory.TipDialogFactory
import com.velnoro.view.TipDialog
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

import base.kotlin.util.showAlertDialog

import me.drakeet.multitype.MultiTypeAdapter

class SearchVolumeRecordFragment : Fragment() {

    lateinit var searchVolumeRecordViewModel: SearchVolumeRecordViewModel

    private lateinit var searchComprehensiveVolumeViewModel: SearchComprehensiveVolumeViewModel

    lateinit var doubleCheckDialog: TipDialog

    companion object {
        val TAG: String = SearchVolumeRecordFragment::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        searchVolumeRecordViewModel = ViewModelProviders.of(this)[SearchVolumeRecordViewModel::class.java]
        // Scoping to the activity shares the keyword with anything else in that activity that
        // observes it; with no activity attached, this throws.
        searchComprehensiveVolumeViewModel = (activity?.let {
            ViewModelProviders.of(it).get(SearchComprehensiveVolumeViewModel::class.java)
        } ?: throw Exception("invalid SearchComprehensiveVolumeActivity"))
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
        // doubleCheckDialog is assigned in onActivityCreated, and it is only read here inside the
        // click handler, after that has run.
        requireView().findViewById<TextView>(R.id.tvClear).setOnClickListener {
            doubleCheckDialog.showAlertDialog("是否清除记录", {
                searchVolumeRecordViewModel.deleteAll()
            })
        }
        val searchRecordAdapter = MultiTypeAdapter()
        searchRecordAdapter.register(
            SearchKeywordModel::class.java,
            SearchVolumeRecordItemBinder {
                searchComprehensiveVolumeViewModel.search(it.keyword)
            }
        )

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvSearchRecords)
        // ROW with FLEX_START lays the chips out left to right and wraps them onto new lines.
        val flexBoxLayoutManager = FlexboxLayoutManager(requireContext())
        with(flexBoxLayoutManager) {
            flexDirection = FlexDirection.ROW
            justifyContent = JustifyContent.FLEX_START
        }
        recyclerView.layoutManager = flexBoxLayoutManager
        recyclerView.adapter = searchRecordAdapter

        // A null list is shown as empty, and both the label text and the clear button's visibility
        // switch on whether any records exist.
        searchVolumeRecordViewModel.records.observe(this, Observer {
            searchRecordAdapter.run {
                items = it ?: listOf<SearchKeywordModel>()
                notifyDataSetChanged()
            }
            requireView().findViewById<TextView>(R.id.tvSearchLogsLabel).text =
                if (!it.isNullOrEmpty()) "历史记录" else "暂无搜索记录"
            requireView().findViewById<TextView>(R.id.tvClear).visibility =
                if (!it.isNullOrEmpty()) View.VISIBLE else View.GONE
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The dialog is built once the activity exists, ahead of any clear-button click.
        doubleCheckDialog = TipDialogFactory.createExtraDialog(activity!!)
    }

    override fun onStart() {
        super.onStart()
        // Re-queries on every start, so the list reflects the database each time the fragment
        // becomes visible again.
        searchVolumeRecordViewModel.query()
    }

}
