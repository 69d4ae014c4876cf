/*
 * Shows previously used custom class tags as wrapping chips and feeds them back into tag editing.
 * A fragment-scoped history view model owns the list. An activity-scoped edit view model receives
 * chip taps as add attempts, and each addTagAction it emits makes the history reload. Single
 * deletes and clear-all go to the history view model, whose classTags LiveData drives the adapter
 * and the empty-state toggle.
 */
package com.zenritec.preparelesson.classprofile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R
import com.zenritec.preparelesson.classprofile.adapter.CustomizedClassTagHistoryItemBinder
import com.zenritec.preparelesson.classprofile.adapter.OnEditItemListener
import com.zenritec.preparelesson.classprofile.viewmodel.CustomizedClassTagsHistoryViewModel
import com.zenritec.preparelesson.classprofile.viewmodel.EditClassTagsViewModel
import com.zenritec.preparelesson.classprofile.vo.CusClassTagHistoryVO
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import me.drakeet.multitype.MultiTypeAdapter

class CustomizedClassTagsHistoryFragment : Fragment() {
    private lateinit var customizedClassTagsHistoryViewModel: CustomizedClassTagsHistoryViewModel
    private lateinit var editClassTagsViewModel: EditClassTagsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customizedClassTagsHistoryViewModel =
            ViewModelProviders.of(this).get(CustomizedClassTagsHistoryViewModel::class.java)
        // Scoped to the host activity, so any ViewModelProviders.of(activity) caller in that
        // activity gets this same instance. Before the fragment is attached, activity is null and
        // this throws.
        editClassTagsViewModel =
            ViewModelProviders.of(activity ?: throw Exception("invalid activity"))
                .get(EditClassTagsViewModel::class.java)
                ?: throw Exception("invalid activity")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_customized_class_tags_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only CusClassTagHistoryVO has a binder registered, so the list passed to setItems must
        // hold only that type.
        val adapter = MultiTypeAdapter().also {
            it.register(
                CusClassTagHistoryVO::class.java,
                CustomizedClassTagHistoryItemBinder(object :
                    OnEditItemListener {
                    // A chip tap asks the shared edit view model to add the tag text and does not
                    // touch the history list directly.
                    override fun onClick(item: CusClassTagHistoryVO) {
                        editClassTagsViewModel.attemptToAddTags(item.text)
                    }

                    // Deletion is keyed by the tag's text, not by its position.
                    override fun onDelete(item: CusClassTagHistoryVO) {
                        customizedClassTagsHistoryViewModel.delete(item.text)
                    }
                })
            )
        }
        // Row direction with FLEX_START packs chips from the start edge and wraps them onto new
        // lines.
        requireView().findViewById<RecyclerView>(R.id.rvCustomizedClassTagsHistory).also {
            val flexBoxLayoutManager = FlexboxLayoutManager(requireContext())
            flexBoxLayoutManager.apply {
                flexDirection = FlexDirection.ROW
                justifyContent = JustifyContent.FLEX_START
            }
            it.adapter = adapter
            it.setHasFixedSize(true)
            it.layoutManager = flexBoxLayoutManager
        }

        // The shared edit button is relabelled as clear history, and its click wipes the whole
        // history with no confirmation step.
        requireView().findViewById<android.widget.TextView>(R.id.tvEdit).text = "清空历史"

        requireView().findViewById<android.widget.TextView>(R.id.tvEdit).setOnClickListener {
            customizedClassTagsHistoryViewModel.deleteAll()
        }

        // A null emission counts as empty, which shows the hint and hides the content. One or more
        // items does the reverse.
        customizedClassTagsHistoryViewModel.classTags.observe(this, Observer {
            val items = it ?: emptyList()
            requireView().findViewById<TextView>(R.id.tvEmptyHistoryClassTagsHint)
                .visibility =
                if (items.isNotEmpty()) View.GONE else View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.content)
                .visibility =
                if (items.isNotEmpty()) View.VISIBLE else View.GONE
            adapter.setItems(items)
            // notifyDataSetChanged is needed because setItems only swaps the list the adapter
            // reads and does not redraw the chips.
            adapter.notifyDataSetChanged()
        })
        // The emitted value is ignored. Every add attempt simply triggers a fresh history fetch.
        editClassTagsViewModel.addTagAction.observe(this, Observer {
            customizedClassTagsHistoryViewModel.getClassTags()
        })

    }

    companion object {
        val TAG: String = CustomizedClassTagsHistoryFragment::class.java.simpleName
    }

}
