/*
 * Shows a course list for the main category selected in the activity, with a wrapping row of
 * sub-category chips above a ListView of courses. onCreate builds a fragment-scoped
 * CourseViewModel from the activity-scoped selection, and onViewCreated wires both lists to it.
 * The two lists stay in sync through selectedSubCategory: tapping a chip or scrolling the course
 * list sets it, and its observer scrolls the chips and, when needed, jumps the course list.
 * loadingView is created last, in onActivityCreated, and CourseItemClickListener uses it on every
 * tap.
 */
package com.zenritec.function.qualityCourse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import base.fragment.createLoadingView
import com.zenritec.chatui.R
import com.zenritec.function.qualityCourse.adapter.CourseSubCategoryItemBinder
import com.zenritec.function.qualityCourse.adapter.QualityCourseListAdapter
import com.zenritec.function.qualityCourse.model.CourseSubCategoryModel
import com.zenritec.function.qualityCourse.viewmodel.CourseViewModel
import com.zenritec.function.qualityCourse.viewmodel.CourseViewModelFactory
import com.zenritec.function.qualityCourse.viewmodel.ExhibitedCourseViewModel
import com.velnoro.view.LoadingView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import me.drakeet.multitype.MultiTypeAdapter
import kotlin.math.roundToInt

class QualityCourseListFragment : Fragment() {
    companion object {
        val TAG: String = QualityCourseListFragment::class.java.simpleName
    }

    private lateinit var navigatorsAdapter: MultiTypeAdapter
    private lateinit var courseViewModel: CourseViewModel
    lateinit var loadingView: LoadingView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.run {
            val exhibitedCourseViewModel =
                ViewModelProviders.of(this).get(ExhibitedCourseViewModel::class.java) ?: throw Exception("invalid ExhibitedCourseActivity")
            // If the activity has no selected main category, the fragment starts with empty
            // sub-category and course lists.
            val subCategories = exhibitedCourseViewModel.selectedMainCategory.value?.subCategories ?: emptyList()
            val courses = exhibitedCourseViewModel.selectedMainCategory.value?.courses ?: emptyList()
            // The factory receives both lists, so the course data is fixed when this fragment is
            // created.
            courseViewModel = ViewModelProviders.of(this@QualityCourseListFragment, CourseViewModelFactory(subCategories, courses))
                .get(CourseViewModel::class.java)
        }
            ?: throw Exception("invalid ExhibitedCourseActivity")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_quality_course_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navigatorsAdapter = MultiTypeAdapter().apply {
            register(CourseSubCategoryModel::class.java, CourseSubCategoryItemBinder {
                // A chip with a null cateId does nothing when tapped.
                it.cateId?.let {
                    courseViewModel.setSelectedCategory(it.toInt())
                }
            })
        }
        requireView().findViewById<RecyclerView>(R.id.rvNavigators).apply {
            val flexBoxLayoutManager = FlexboxLayoutManager(requireContext())
            flexBoxLayoutManager.flexDirection= FlexDirection.ROW
            flexBoxLayoutManager.justifyContent=JustifyContent.FLEX_START
            layoutManager=flexBoxLayoutManager
            adapter=navigatorsAdapter
        }

        val courseAdapter = QualityCourseListAdapter(requireContext())
        requireView().findViewById<ListView>(R.id.lvCourses).apply {
            adapter = courseAdapter
            // This blank footer has the height of R.dimen.y370. Taps on it fall outside the
            // adapter's range, which is why CourseItemClickListener checks the position.
            addFooterView(View(requireContext()).apply {
                layoutParams = AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, requireContext().resources.getDimension(
                        R.dimen.y370
                                ).roundToInt()
                )
            })
            this.setOnScrollListener(object : AbsListView.OnScrollListener {
                override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                    // firstVisibleItem is used as an index into courseViewModel.courses. This
                    // relies on the adapter rows being in the same order as that list, which
                    // setCourseDatas at the end of this method provides.
                    if (courseViewModel.courses?.isNotEmpty() ?: false) {
                        courseViewModel.courses?.get(firstVisibleItem)?.cateId?.let {
                            courseViewModel.setSelectedCategory(it.toInt())
                        }
                    }
                }

                override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

                }
            })

            setOnItemClickListener(CourseItemClickListener(
                    this,
                    this@QualityCourseListFragment,
                    courseAdapter
            ))
        }

        courseViewModel.subCategoriesLiveData.observe(viewLifecycleOwner, Observer {
            navigatorsAdapter.items = it ?: emptyList<CourseSubCategoryModel>()
            navigatorsAdapter.notifyDataSetChanged()
        })
        courseViewModel.selectedSubCategory.observe(viewLifecycleOwner, Observer { it ->
            val indexOfFirst = courseViewModel.subCategoriesLiveData.value?.indexOfFirst { it1 -> it1.cateId == it?.cateId }
            if (indexOfFirst != null && indexOfFirst != -1) {
                requireView().findViewById<RecyclerView>(R.id.rvNavigators).apply {
                    scrollToPosition(indexOfFirst)
                }
            }
            val firstVisiblePosition = requireView().findViewById<ListView>(R.id.lvCourses).firstVisiblePosition
            // firstVisiblePosition is -1 (AdapterView.INVALID_POSITION) before the list has been
            // laid out, so the jump is skipped then.
            if(firstVisiblePosition>=0) {
                val cateId =
                    if (courseViewModel.courses?.isNotEmpty() == true) courseViewModel.courses?.get(firstVisiblePosition)?.cateId else null
                // The list jumps only when the top row belongs to a different category. A
                // selection caused by scrolling already matches the top row, so the list does not
                // jump back while the user scrolls. A chip tap whose startIndex is 8, made while
                // the top row is in another category, calls setSelection(8).
                if (cateId != it?.cateId) {
                    requireView().findViewById<ListView>(R.id.lvCourses).setSelection(it?.startIndex ?: 0)
                }
            }
        })
        // The adapter gets its data after the observers are registered. If courses is null, null
        // is passed.
        courseAdapter.setCourseDatas(courseViewModel.courses?.toMutableList())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The activity must be attached at this point. This must run before any list item is
        // tapped, because CourseItemClickListener reads this lateinit field.
        loadingView=createLoadingView(activity!!)
    }
}
