package com.zenritec.function.todohistory

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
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
import me.drakeet.multitype.MultiTypeAdapter

class TodoHistoryFragment : DefaultConcreteFragment() {

    private lateinit var todoHistoriesAdapter: MultiTypeAdapter
    private lateinit var todoHistoryViewModel: TodoHistoryViewModel
    private lateinit var todoHistoryMainViewModel: TodoHistoryMainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If an argument is missing, the factory receives -1 or an empty string rather than
        // failing here.
        val studentId = arguments?.getInt("studentId") ?: -1
        val date = arguments?.getString("date") ?: ""
        val epalId = arguments?.getString("epalId") ?: ""
        todoHistoryViewModel = ViewModelProviders.of(
            this,
            TodoHistoryViewModelFactory(epalId, studentId, date)
        )[TodoHistoryViewModel::class.java]
        todoHistoryViewModel.searchTodoHistory()
        // run returns the assignment's Unit, so the throw fires only when the fragment has no
        // activity; the shared view model must be set here before any row click can reach the
        // listener.
        activity?.run {
            todoHistoryMainViewModel = ViewModelProviders.of(this)[TodoHistoryMainViewModel::class.java]
        } ?: throw IllegalStateException("invalid TodoHistoryActivity")
    }

    override fun renderContentPage(inflater: LayoutInflater, container: ViewGroup?): View {
        // This throws if the fragment is not attached to an activity when the content page is
        // built.
        val context = activity!!
        val rv_todoHistories = RecyclerView(context)
        rv_todoHistories.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        todoHistoriesAdapter = MultiTypeAdapter()
        rv_todoHistories.adapter = todoHistoriesAdapter
        val binder = TodoHistoryItemBinder()
        // The listener packs the clicked item, the whole current list (empty if nothing has loaded
        // yet), the index and the window coordinates into one ActionModel for the host.
        binder.listener = { arrays, todoHistoryModel, index ->
            todoHistoryMainViewModel.setAction(
                ActionModel(todoHistoryModel, todoHistoryViewModel.todoHistories().value ?: emptyList(), index, arrays)
            )
        }
        todoHistoriesAdapter.register(TodoHistoryVO::class.java, binder)
        val backColor = Color.parseColor("#f4ccaf")
        rv_todoHistories.background =
            ColorDrawable(backColor)
        return rv_todoHistories
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        todoHistoryViewModel.todoHistoryStatus.observe(viewLifecycleOwner, Observer {
            when {
                it == NetworkState.LOADING -> {
                    displayLoadingPage()
                }
                it == NetworkState.LOADED -> {
                    displayContentPage()
                }
                else -> {
                    // A null status or an empty-result error shows the no-records message with no
                    // retry; any other error shows its msg, or a fallback text, and enables retry.
                    if (it?.error == null || it.error == Error.ERROR_EMPTY) {
                        configFailPage("没找到学习记录", false)
                    } else {
                        configFailPage(it.error?.msg ?: "未知错误", true)
                        // Retry goes back to the view model, and this observer then sees the new
                        // loading and loaded states.
                        setRetry { this@TodoHistoryFragment.todoHistoryViewModel.retry() }
                    }
                    displayFailPage()
                }
            }
        })
        // This writes the lateinit adapter, so renderContentPage must have run before the first
        // value arrives.
        todoHistoryViewModel.todoHistories().observe(viewLifecycleOwner, Observer {
            // A null list clears the rows, and every emission replaces the whole list and redraws
            // it.
            todoHistoriesAdapter.items =
                it ?: emptyList<TodoHistoryVO>()
            todoHistoriesAdapter.notifyDataSetChanged()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The bundle keys must match the ones onCreate reads.
         */
        fun newInstance(studentId: Int, date: String, epalId: String): TodoHistoryFragment {
            val fragment = TodoHistoryFragment()
            val bundle = Bundle().also {
                it.putInt("studentId", studentId)
                it.putString("epalId", epalId)
                it.putString("date", date)
            }
            fragment.arguments = bundle
            return fragment
        }
        val TAG: String? = TodoHistoryFragment::class.java.canonicalName
    }
}
