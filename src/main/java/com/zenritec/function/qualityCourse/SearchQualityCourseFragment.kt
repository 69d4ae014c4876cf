/*
 * Shows course search results for a keyword, switching the loading, content, failure and empty
 * panels from two LiveData streams of a view model built from the "keyword" argument. Tapping an
 * item shows a loading dialog, fetches that course's shop info through GetShopInfo, checks that
 * the reply parses, and opens CourseDetailActivity with the JSON and isNeedRequest set to false.
 * The view model is created in onCreate, before onViewCreated attaches observers to it.
 * loadingView is only assigned in onActivityCreated, so it must be set before any item callback
 * runs.
 */
package com.zenritec.function.qualityCourse

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.fragment.createLoadingView
import com.zenritec.chatui.R
import com.zenritec.chatui.activity.GetShopInfo
import com.zenritec.chatui.mall.CourseDetailActivity
import com.zenritec.chatui.mall.ShopDetail
import com.zenritec.chatui.mall.ShopDetailListResponse
import com.zenritec.chatui.view.CommonItemDecoration
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.qualityCourse.adapter.FilteredCourseItemBinder
import com.zenritec.function.qualityCourse.model.SearchCourseItemModel
import com.zenritec.function.qualityCourse.viewmodel.SearchCoursePanelViewModel
import com.zenritec.function.qualityCourse.viewmodel.SearchCoursePanelViewModelFactory
import com.velnoro.view.LoadingView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import me.drakeet.multitype.MultiTypeAdapter

class SearchQualityCourseFragment : Fragment() {
    private lateinit var loadingView: LoadingView

    private lateinit var searchCoursePanelViewModel: SearchCoursePanelViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory gets the keyword, or an empty string when the argument is missing;
        // ViewModelProviders hands back the existing model on recreation, so the factory only runs
        // the first time.
        searchCoursePanelViewModel = ViewModelProviders.of(
            this,
            SearchCoursePanelViewModelFactory(arguments?.getString("keyword") ?: "")
        ).get(SearchCoursePanelViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_quality_course, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val courseAdapter = MultiTypeAdapter()
        // The lambda receives the chosen SearchCourseItemModel and starts a request whose
        // callbacks run the rest of this block.
        courseAdapter.register(SearchCourseItemModel::class.java, FilteredCourseItemBinder { item ->
            loadingView.loadingNoCancel()
            GetShopInfo(object : GetShopInfo.GetMessage {
                override fun ReturnMessage(jsonStr: String) {
                    // Ending the dialog first means it closes on every path below, including the
                    // two early returns on parse failure.
                    loadingView.endloading();
                    var json = jsonStr
                    val list: MutableList<ShopDetail> = java.util.ArrayList()
                    // An empty-string saleProductList is turned into an empty array so Gson can parse it
                    if (json.contains("\"saleProductList\":\"\"")) {
                        // replace rewrites every match, so each empty-string saleProductList
                        // becomes an empty array.
                        json = json.replace("\"saleProductList\":\"\"", "\"saleProductList\":[]");
                    }
                    val listss: ShopDetailListResponse?
                    try {
                        val gson = Gson()
                        val type2 =
                            object : TypeToken<ShopDetailListResponse>() {}.type
                        // fromJson throws on malformed JSON and can return null on empty input;
                        // both cases show the same failure toast and return without navigating.
                        listss = gson.fromJson<ShopDetailListResponse>(json, type2)
                    } catch (e: Exception) {
                        GlobalToast.showFailureToast(context, "访问失败", Toast.LENGTH_SHORT)
                        return
                    }
                    if (listss == null) {
                        GlobalToast.showFailureToast(context, "访问失败", Toast.LENGTH_SHORT)
                        return
                    }
                    for (l in listss.getInfoList()) {
                        list.add(l);
                    }
                    // A null courseId falls back to 0 here and in the request id, so both use the
                    // same value, for example "0".
                    val intent = Intent(activity, CourseDetailActivity::class.java)
                    intent.putExtra("shopId", (item.courseId ?: 0).toString())
                    intent.putExtra("isNeedRequest", false)
                    // The patched JSON is passed on, not the original reply.
                    intent.putExtra("json", json);
                    startActivity(intent)

                }

                override fun getFail() {
                    loadingView.endloading();
                    Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show()
                }
            }, activity, (item.courseId ?: 0).toString())
        })

        view.findViewById<RecyclerView>(R.id.rvContents).apply {
            adapter = courseAdapter
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            addItemDecoration(CommonItemDecoration())
        }

        // Loading and Success each show only their own panel, so a Success status gives loading
        // GONE, content VISIBLE and fail GONE.
        searchCoursePanelViewModel.getCourseStatus.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<View>(R.id.loading).visibility =
                if (it is LoadStatus.Loading) View.VISIBLE else View.GONE

            requireView().findViewById<RelativeLayout>(R.id.content).visibility =
                if (it is LoadStatus.Success) View.VISIBLE else View.GONE

            if (it is LoadStatus.Fail) {
                requireView().findViewById<View>(R.id.fail).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.fail).findViewById<TextView>(R.id.tv_errorMsg).text =
                    it.msg ?: "未知错误"
                // Each Fail emission sets a new listener that replaces the old one, and retry
                // calls get() on the same view model.
                requireView().findViewById<View>(R.id.fail).findViewById<Button>(R.id.btnRetry).setOnClickListener {
                    searchCoursePanelViewModel.get()
                }
            } else {
                requireView().findViewById<View>(R.id.fail).visibility = View.GONE
            }

        })

        searchCoursePanelViewModel.courses.observe(viewLifecycleOwner, Observer {
            // A null list is treated like an empty one and shows the empty panel instead of the
            // list.
            if (!it.isNullOrEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.rvContents).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.empty).visibility = View.GONE
            } else {
                requireView().findViewById<RecyclerView>(R.id.rvContents).visibility = View.GONE
                requireView().findViewById<View>(R.id.empty).visibility = View.VISIBLE
            }

            // Mapping null to an empty list clears the adapter rather than leaving stale rows.
            // notifyDataSetChanged then rebinds every row.
            courseAdapter.setItems(it ?: listOf<Any>())
            courseAdapter.notifyDataSetChanged()
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // activity!! throws if the fragment is detached. This callback runs after onViewCreated,
        // so the dialog exists before the list is visible.
        loadingView = createLoadingView(activity!!)
    }

    companion object {
        val TAG: String = SearchQualityCourseFragment::class.java.simpleName

        /**
         * The keyword goes into arguments, which survive recreation and are read back in onCreate.
         */
        fun newInstance(keyword: String): SearchQualityCourseFragment {
            return SearchQualityCourseFragment().apply {
                arguments = Bundle().apply {
                    putString("keyword", keyword)

                }
            }
        }
    }
}
