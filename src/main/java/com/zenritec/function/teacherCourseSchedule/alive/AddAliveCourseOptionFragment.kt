/*
 * Shows a searchable list of course options for a class, where each row can be checked, given a
 * day count from 1 to 365, or given a time slot, and the chosen set can then be saved. onCreate
 * builds two view models: one scoped to the parent fragment and shared with it, which supplies the
 * starting courses and receives the saved result, and one scoped to this fragment, whose LiveData
 * drives every panel registered in onViewCreated. The loading view and the counter dialog are
 * created later, in onActivityCreated. Observers only deliver values once the lifecycle is
 * started, which comes after onActivityCreated, so both are ready by then.
 */
package com.zenritec.function.teacherCourseSchedule.alive

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel
import com.zenritec.chatui.utils.KeyBoardUtil
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.teacherCourseManage.classManage.viewController.EditableCounterDialog
import com.zenritec.function.teacherCourseManage.classManage.vo.homeworkTimeTag
import com.zenritec.function.teacherCourseSchedule.alive.vo.AliveCourseOptionVO
import com.zenritec.function.teacherCourseSchedule.alive.vo.CourseVOPayload
import com.zenritec.function.teacherCourseSchedule.vo.CourseVO
import com.zenritec.view.StatusBar
import com.velnoro.view.LoadingView
import me.drakeet.multitype.MultiTypeAdapter

class AddAliveCourseOptionFragment : Fragment() {
    /**
     * Sent with the expiry-time activity request and matched again in onActivityResult, so both
     * sides must use this same value.
     */
    internal var requestCodePickExpireTime = 0
    internal lateinit var addAliveCourseOptionsViewModel: AddAliveCourseOptionsViewModel
    private lateinit var aliveCourseScheduleRootViewModel: AliveCourseScheduleRootViewModel
    private lateinit var loadingView: LoadingView
    /**
     * Shared by all rows; each show call passes the row's course, which comes back to
     * onConfirmBtnClick.
     */
    internal lateinit var editableCounterDialog: EditableCounterDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast yields null when the argument is absent or of another type, and null is
        // passed on to both factories.
        val clazzModel = arguments?.getSerializable("class") as? ClassModel
        // The shared view model is keyed to the parent, so this fragment only works when it is
        // nested inside another fragment.
        val root = parentFragment ?: throw IllegalStateException("invalid aliveRootFragment")
        // Scoped to the parent fragment, so the parent gets the same instance. The factory is used
        // only if no instance exists there yet.
        val parentViewModel = ViewModelProviders.of(root, AliveCourseScheduleRootViewModelFactory(clazzModel)).get(AliveCourseScheduleRootViewModel::class.java)
        aliveCourseScheduleRootViewModel = parentViewModel
        // Takes a one-time snapshot of the parent's current course list, or an empty list if
        // nothing has been set yet. Later changes in the parent do not reach this view model.
        addAliveCourseOptionsViewModel = ViewModelProviders.of(this, AddAliveCourseOptionsViewModelFactory(clazzModel, parentViewModel.courses().value ?: emptyList())).get(AddAliveCourseOptionsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_live_course_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<StatusBar>(R.id.statusBar).apply {
            setTitle("添加课堂")
            setOnExitBtnClickListener(object : StatusBar.OnExitBtnClickListener {
                override fun onExitBtnClick() {
                    fragmentManager?.popBackStack()
                }
            })
        }
        val adapter = MultiTypeAdapter()
        adapter.register(AliveCourseOptionVO::class.java, AliveCourseOptionItemBinder(object : EditClassAction {
            override fun onCheckedChange(course: CourseVO) {
                addAliveCourseOptionsViewModel.attemptToCheckCourse(course)
            }

            override fun handleCourseDayIncreaseAction(course: CourseVO) {
                // Opens the dialog with one more day, capped at 365: a course at 10 opens at 11,
                // and one at 365 stays at 365. Nothing changes until the dialog is confirmed.
                editableCounterDialog.show(
                    if (course.doDay < 365) {
                        course.doDay + 1
                    } else course.doDay, course)
            }

            override fun handleCourseDayReduceAction(course: CourseVO) {
                // Same as the increase case, with a floor of 1: 5 opens at 4, and 1 stays at 1.
                editableCounterDialog.show(if (course.doDay > 1) {
                    course.doDay - 1
                } else course.doDay, course)
            }

            override fun handleCourseDayEdition(course: CourseVO) {
                editableCounterDialog.show(course.doDay, course)
            }

            override fun handleCourseHourEditAction(course: CourseVO, anchorView: View) {
                val timeTags = addAliveCourseOptionsViewModel.timeTags
                // With no time tags loaded there is nothing to choose, so the tap is ignored.
                if (timeTags == null || timeTags.isEmpty())
                    return
                else {
                    val popupMenu = PopupMenu(activity?:throw NullPointerException(), anchorView)
                    val menu = popupMenu.menu
                    timeTags.forEach {
                        // Each tag id serves as both the menu item id and its sort order, so the
                        // click handler can map a clicked item back to its tag.
                        menu.add(0,it.id, it.id, it.name?:"未知")
                    }
                    popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                        override fun onMenuItemClick(menuItem: MenuItem): Boolean {
                            // The tag is found by id, and the first match wins if ids repeat.
                            val clickedTagItem = timeTags.firstOrNull {
                                it.id == menuItem.itemId
                            }

                            if (clickedTagItem != null) {
                                // Any tag except the homework tag is applied at once. The homework
                                // tag also needs an expiry time, so it opens a picker activity.
                                // The payload carries the tag and the course id, with 0 used when
                                // the id is null.
                                if (clickedTagItem != homeworkTimeTag) {
                                    addAliveCourseOptionsViewModel.handleCourseDoSlot(course, clickedTagItem)
                                } else {
                                    startActivityForResult(Intent(requireContext(), CourseHomeworkExpireTimeOptionActivity::class.java)
                                        .putExtra("payload", CourseVOPayload(clickedTagItem, course.id?:0)),requestCodePickExpireTime)
                                }
                            }
                            return false
                        }

                    })
                    popupMenu.show()
                }
            }
        }))
        view.findViewById<RecyclerView>(R.id.rvLiveCourses).apply {
            setAdapter(adapter)
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        }
        // Each status shows exactly one of the content, fail, empty and loading panels. The
        // content panel appears only on Success.
        addAliveCourseOptionsViewModel.loadCourseStatus.observe(this, Observer {
            requireView().findViewById<View>(R.id.content).visibility = if (it is LoadStatus.Success) {
                View.VISIBLE
            } else View.GONE
            if (it is LoadStatus.Fail) {
                requireView().findViewById<View>(R.id.fail).visibility = View.VISIBLE
                val msg = it.msg?:"未知错误"
                requireView().findViewById<View>(R.id.fail).findViewById<TextView>(R.id.tv_errorMsg).text = msg
                // The retry listener is set again on every Fail, replacing the previous one, and
                // it reloads through the view model.
                requireView().findViewById<View>(R.id.fail).findViewById<View>(R.id.btnRetry).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(clickedView: View?) {
                        addAliveCourseOptionsViewModel.loadCourses()
                    }

                })
            } else {
                requireView().findViewById<View>(R.id.fail).visibility = View.GONE
            }
            requireView().findViewById<View>(R.id.empty).visibility = if (it is LoadStatus.Empty) {
                View.VISIBLE
            } else View.GONE
            requireView().findViewById<View>(R.id.loading).visibility = if (it is LoadStatus.Loading) {
                View.VISIBLE
            } else View.GONE

        })

        addAliveCourseOptionsViewModel.visibleCourses.observe(this, Observer {
            // The whole adapter list is replaced with the new list, and null gives an empty list.
            // All rows are then rebound.
            adapter.items = it ?: emptyList<Any>()
            adapter.notifyDataSetChanged()
        })

        requireView().findViewById<AppCompatTextView>(R.id.tvSave).setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickedView: View?) {
                addAliveCourseOptionsViewModel.save()
            }
        })

        requireView().findViewById<TextView>(R.id.tvCancelSearch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickedView: View?) {
                addAliveCourseOptionsViewModel.attemptToCancelSearchMode()
            }
        })

        requireView().findViewById<EditText>(R.id.edtSearch).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // Only the finger-up event is consumed, to ask for search mode. The keyboard is
                // then opened by the isSearch observer, and all other touch events go to the
                // EditText as usual.
                return if (event.actionMasked == MotionEvent.ACTION_UP) {
                    addAliveCourseOptionsViewModel.attemptToEnableSearchMode()
                    true
                } else false
            }
        })

        requireView().findViewById<EditText>(R.id.edtSearch).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val s = requireView().findViewById<EditText>(R.id.edtSearch).text.toString().trim()
                    // The query is trimmed first, so whitespace-only input counts as empty. That
                    // case gets a toast and the keyboard stays open.
                    if (s.isEmpty()) {
                        GlobalToast.showFailureToast(requireContext(), "请输入关键字搜索", Toast.LENGTH_SHORT)
                    } else {
                        addAliveCourseOptionsViewModel.search(s)
                        KeyBoardUtil.hideKeyboard(requireView().findViewById<EditText>(R.id.edtSearch))
                    }
                    return true
                } else return false
            }
        })


        addAliveCourseOptionsViewModel.isSearch.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.tvCancelSearch).visibility = if (it == true) View.VISIBLE else View.GONE
            // Keyboard state follows search mode, so entering search mode shows it and cancelling
            // hides it.
            if (it == true) {
                KeyBoardUtil.showKeyboard(requireView().findViewById<EditText>(R.id.edtSearch))
            } else KeyBoardUtil.hideKeyboard(requireView().findViewById<EditText>(R.id.edtSearch))
        })

        addAliveCourseOptionsViewModel.keyword.observe(this, Observer {
            // The field shows the view model's keyword, so cancelling search can clear the typed
            // text. Null becomes an empty string.
            requireView().findViewById<EditText>(R.id.edtSearch).setText(it?:"")
        })

        addAliveCourseOptionsViewModel.saveBtnVisible.observe(this, Observer {
            requireView().findViewById<AppCompatTextView>(R.id.tvSave).visibility = if (true == it) View.VISIBLE else View.GONE
        })

        addAliveCourseOptionsViewModel.saveCourseScheduleResult.observe(this, Observer {
            // A null result counts as a failure. On success the returned courses replace the
            // parent's list before this screen is popped.
            if (null != it && it.success) {
                GlobalToast.showSuccessToast(requireContext(), "操作成功")
                aliveCourseScheduleRootViewModel.setCourses(it.data ?: emptyList())
                fragmentManager?.popBackStack()
            } else GlobalToast.showFailureToast(requireContext(), it?.msg ?: "操作失败")
        })
        // The loading dialog cannot be cancelled, so the user waits until isLoading turns false.
        addAliveCourseOptionsViewModel.isLoading.observe(this, Observer { if (true == it) loadingView.loadingNoCancel() else loadingView.endloading() })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The host activity must be attached here, or a NullPointerException is thrown.
        loadingView = LoadingView(activity?:throw NullPointerException())
        editableCounterDialog = EditableCounterDialog(activity?:throw NullPointerException()).apply {
            setOnCountingActonListener(object : EditableCounterDialog.OnCountingActonListener {
                override fun increasement(currentNum: Int): Boolean {
                    // The dialog's own +/- buttons keep the value within 1 to 365, the same range
                    // the row handlers use.
                    return currentNum < 365
                }

                override fun reduce(currentNum: Int): Boolean {
                    return currentNum > 1
                }

                override fun onConfirmBtnClick(currentNum: Int, callBackModel: EditableCounterDialog.CallBackModel?) {
                    // A typed value outside 1 to 365, such as 0 or 400, is rejected with a toast
                    // and the dialog stays open.
                    if (currentNum in 1..365) {
                        // The course passed to show by the row handlers comes back here and is
                        // cast back to CourseVO.
                        addAliveCourseOptionsViewModel.setCourseDoDay(callBackModel as CourseVO, currentNum)
                        editableCounterDialog.dismiss()
                    } else GlobalToast.showFailureToast(requireContext(), "请输入有效数字(1~365)")
                }

                override fun onDismissBtnClick(currentNum: Int, callBackModel: EditableCounterDialog.CallBackModel?): Boolean {
                    return true
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from other requests, or from a cancelled picker, are ignored.
        if (requestCode == requestCodePickExpireTime && resultCode == Activity.RESULT_OK) {
            val payload = data?.getSerializableExtra("payload") as? CourseVOPayload
            // A missing extra reads as 0, and 0 is treated as no pick, so nothing is changed.
            val pickedExpiredTime = data?.getIntExtra("expiredTime", 0)?:0
            if (pickedExpiredTime != 0 && payload != null ) {
                // The course is found by the id in the returned payload, because the row's
                // CourseVO is not kept across the activity round trip.
                addAliveCourseOptionsViewModel.setCourseExpiredTime(payload.courseId, payload.timeTag, pickedExpiredTime)
            }
        }
    }
    companion object {
        val TAG = AddAliveCourseOptionFragment::class.java.simpleName
        /**
         * Stores the class model under the "class" key that onCreate reads. A null model is
         * allowed.
         */
        fun newInstance(classModel: ClassModel?): AddAliveCourseOptionFragment {
            val fragment = AddAliveCourseOptionFragment()
            val args = Bundle().apply { putSerializable("class", classModel) }
            fragment.arguments = args
            return fragment
        }
    }
}
