package com.zenritec.chatui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.RecyclerView
import com.CListDialog
import com.zenritec.chatui.BaseDevice
import com.zenritec.chatui.ClassCourses
import com.zenritec.chatui.DeviceSchedules
import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.HomeInfoModel
import com.zenritec.chatui.R
import com.zenritec.chatui.adapter.OnItemClickListener
import com.zenritec.chatui.base.ChatBaseFragment
import com.zenritec.chatui.event.BindRobotEvent
import com.zenritec.chatui.model.UserModel
import com.zenritec.chatui.utils.im.SendCommandActivity
import com.zenritec.chatui.utils.im.aliveCourseCommand
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.alive.viewcontroller.CourseAliveActivity
import com.zenritec.function.courseLog.viewController.activity.ShareParameters
import com.zenritec.function.courseLog.viewController.activity.StudentCourseCommandRepliesActivity
import com.zenritec.function.courseLog.viewController.activity.WebViewActivity
import com.zenritec.function.courseSchedule.CourseScheduleActivity
import com.zenritec.function.main.SelectedStudentLiveData
import com.zenritec.function.punch.PunchNavActivity
import com.zenritec.function.punch.PunchPostsActivity
import com.velnoro.util.HttpUtil
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import org.json.JSONObject
import palette.doddle.DoodleActivity

/**
 * Keeps no student state of its own: every read and write of the selection goes through
 * QuasaraApplication.curStudent and boundmachine, so other screens see changes made here at once.
 */
class TodoFragment2: ChatBaseFragment() {

    private var studentListPop: PopupWindow? = null
    /**
     * Single-choice dialog for the student list; it is dismissed by the list adapter's item click
     * before the new student is applied.
     */
    private var clistDialog: CListDialog? = null
    private var pushlistDialog: CListDialog? = null
    /**
     * Popup width in pixels, read from a dimension resource in onActivityCreated before the popup
     * is built.
     */
    var popWidth: Int = 0
    /**
     * Replaced with a new instance on each successful non-empty load, so any reference to it is
     * valid only until the next loadData.
     */
    internal var mAdapter: TodoFragment2Adapter? = null

    private var todoStudentListAdapter: TodoStudentListAdapter? = null

    /**
     * Holds the in-flight load so a new load, or onDestroy, can dispose it before its result
     * reaches the views.
     */
    private var loadDisposable: Disposable? = null
    /**
     * Endpoint that loadData posts the studentId form field to.
     */
    internal val url = QuasaraApplication.DOMIAN + "wechat/v2/user/getTodayToDoList"

    /**
     * Only inflates the layout; all view wiring waits for onViewCreated and onActivityCreated,
     * where requireView() is valid.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_todo2, container, false)
        return view
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restores the saved student by id before any click handler can read curStudent. The
        // default of -1 means no saved id, and then the loop finds no match and curStudent stays
        // unchanged. Unlike getPreferenceStudent, this path sets neither boundmachine nor
        // SelectedStudentLiveData.
        if(QuasaraApplication.user.studentList != null) {
            val sp = activity?.getSharedPreferences(QuasaraApplication.user.mobile, Context.MODE_PRIVATE)
            val studentId = sp?.getInt("studentId", -1)
            for (studentInfo in QuasaraApplication.user.studentList) {
                if (studentId == studentInfo.id) {
                    QuasaraApplication.curStudent = studentInfo
                    break
                }
            }
        }

        // The schedule, rank, posts and study-report entries all refuse to open without a selected
        // student and show a failure toast instead.
        requireView().findViewById<LinearLayout>(R.id.schedule).setOnClickListener {
            if (QuasaraApplication.curStudent == null) {
                GlobalToast.showFailureToast(requireContext(), "请选择学生")
                return@setOnClickListener
            }
            startActivity(
                Intent(requireContext(), CourseScheduleActivity::class.java)
                .putExtra("studentId",QuasaraApplication.curStudent.id)
                .putExtra("epalId",QuasaraApplication.curStudent.epalId)
            )
        }
        requireView().findViewById<LinearLayout>(R.id.rank).setOnClickListener {
            if (QuasaraApplication.curStudent == null) {
                GlobalToast.showFailureToast(requireContext(), "请选择学生")
                return@setOnClickListener
            }
            startActivity(
                Intent(requireContext(), CourseAliveActivity::class.java)
                    .putExtra("studentId",QuasaraApplication.curStudent.id)
                    .putExtra("epalId",QuasaraApplication.curStudent.epalId)
            )
        }
        requireView().findViewById<LinearLayout>(R.id.cardQ).setOnClickListener {
            navigateToPostListActivity()
        }
        requireView().findViewById<LinearLayout>(R.id.studyreport).setOnClickListener {
            if (QuasaraApplication.curStudent == null) {
                GlobalToast.showFailureToast(requireContext(), "请选择学生")
                return@setOnClickListener
            }
            // Builds the share data for the weekly report from the student id, and uses the
            // student's name followed by a fixed suffix as the share title; a null name gives just
            // the suffix.
            val shareParameters = ShareParameters(
                "${"https://wechat.school.example/wechat/v2/lesson/studyWeeklyTemplate?studentId="+QuasaraApplication.curStudent.id}"
                ,"${QuasaraApplication.curStudent?.name ?: ""}${"的学习周报"}", "" ,R.drawable.shared)
            startActivity(Intent(requireContext(), WebViewActivity::class.java).putExtra("title", "学习周报").putExtra("shareParams", shareParameters))
        }
    }

    /**
     * Runs after onViewCreated, so the view lookups below succeed. The order matters:
     * getPreferenceStudent restores the saved student, the list adapter is then built, and
     * initCurStudentInfo finally validates the selection and triggers the first load.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        clistDialog = CListDialog(requireActivity())
        pushlistDialog = CListDialog(activity!!)

        // The popup layout is inflated with no parent because the PopupWindow supplies its own
        // container.
        val inflater = LayoutInflater.from(activity!!)
        val view = inflater.inflate(R.layout.pop_todo_studentlist, null)
        getPreferenceStudent()
        popWidth = resources.getDimensionPixelOffset(R.dimen.x300)
        studentListPop = PopupWindow(view, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        studentListPop?.setOutsideTouchable(true)
        studentListPop?.setBackgroundDrawable(ColorDrawable())
        // Sets the window alpha back to fully opaque whenever the popup closes, whichever way it
        // was dismissed.
        studentListPop?.setOnDismissListener {
            setWindowsAlpha(1.0f)
        }

        // The left icon only asks the current adapter to check its completion state; before the
        // first successful load mAdapter is null and the click does nothing.
        requireView().findViewById<ImageView>(R.id.left).setOnClickListener {
            mAdapter?.checkIsAllFinish()
        }

        // Choosing a student here updates the globals, saves the id under the same preference key
        // that getPreferenceStudent and onViewCreated read, publishes it to
        // SelectedStudentLiveData, updates the title and reloads the list.
        todoStudentListAdapter = TodoStudentListAdapter(QuasaraApplication.user?.studentList)
            .setOnItemClickListener(object : OnItemClickListener<UserModel.Student> {
                override fun onItemClick(v: View, data: UserModel.Student, position: Int) {
                    clistDialog?.dismiss()
                    QuasaraApplication.curStudent = data
                    QuasaraApplication.boundmachine = data.epalId
                    // apply() writes asynchronously, so the in-memory curStudent set just above is
                    // what the reload uses, not the stored value.
                    activity!!.getSharedPreferences(QuasaraApplication.user.mobile, Context.MODE_PRIVATE)
                        .edit()
                        .putInt("studentId", QuasaraApplication.curStudent.id)
                        .apply()
                    SelectedStudentLiveData.getInstance().value = data
                    requireView().findViewById<TextView>(R.id.studentname).text = data.name ?: ""
                    loadData()
                }
            })
        // The same adapter instance is set both on the popup's RecyclerView and on clistDialog, so
        // both show the same list and the same click handling.
        val rv = view.findViewById<RecyclerView>(R.id.rv)
        rv.adapter = todoStudentListAdapter
        clistDialog?.setAdapter(todoStudentListAdapter)
        initCurStudentInfo()

        // The title opens the picker with request code 0; on RESULT_OK, onActivityResult re-runs
        // initCurStudentInfo, which picks up a selection made there through the shared globals.
        requireView().findViewById<LinearLayout>(R.id.titlec).setOnClickListener {
            startActivityForResult(Intent(activity!!, ToDoPickStudentActivity::class.java), 0)
        }
        // The right icon gets a listener that has no body.
        requireView().findViewById<ImageView>(R.id.right01).setOnClickListener {
        }
    }

    /**
     * Coming back into view re-validates the selection, because another screen may have changed
     * curStudent or the student list while this fragment was hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            initCurStudentInfo()
        }
    }

    /**
     * Changes the alpha of the whole host window, not just this fragment's view; the popup's
     * dismiss listener uses it to restore 1.0.
     */
    private fun setWindowsAlpha(f: Float) {
        val lp = activity!!.window.attributes
        lp.alpha = f
        activity!!.window.attributes = lp
    }

    /**
     * Shared by the posts entry and by a successful punch result (REQUEST_PUNCH). The page URL
     * takes the student id and the teacher id, which falls back to 0 when the user has no teacher.
     */
    private fun navigateToPostListActivity() {
        if (QuasaraApplication.curStudent == null) {
            GlobalToast.showFailureToast(requireContext(), "请选择学生")
            return
        }
        startActivity(Intent(requireContext(), PunchPostsActivity::class.java)
            .putExtra(
                "url",
                "https://wechat.school.example/wechat/lesson/newMoment/html/circlip.html?student=${QuasaraApplication.curStudent.id}&teacher=${QuasaraApplication.user?.teacher?.id
                    ?: 0}&type=2&sn=1.1.1"
            )
        )
    }

    /**
     * Must differ from the picker's request code 0, because onActivityResult tells the two results
     * apart only by this number.
     */
    internal val REQUEST_PUNCH = 0x01
    /**
     * Any result other than RESULT_OK is ignored. Code 0 refreshes the selection, REQUEST_PUNCH
     * opens the posts page, and code 2 expects an image path in the "result" extra, which it hands
     * to DoodleActivity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == 0) {
            initCurStudentInfo()
        } else if (requestCode == REQUEST_PUNCH) {
            navigateToPostListActivity()
        } else if (requestCode == 2) {
            val picPath = data?.getStringExtra("result")
            if (picPath.isNullOrBlank()) {
                GlobalToast.showFailureToast(requireContext(), "操作失败")
                return
            }
            DoodleActivity.startActivity(requireActivity(), picPath)
        }
    }

    /**
     * Swaps curStudent for the entry in user.studentList that has the same id, so later reads get
     * the list's current copy. If no entry matches, the student counts as deleted and both
     * curStudent and boundmachine are cleared. Both branches end in loadData, which itself shows
     * the empty view when no student is left.
     */
    private fun initCurStudentInfo() {
        if (QuasaraApplication.curStudent != null) {
            // Starts as true and is cleared only by a match, so an empty student list also counts
            // as deleted.
            var isDelete = true
            for (it in QuasaraApplication.user.studentList) {
                if (QuasaraApplication.curStudent.id == it.id) {
                    QuasaraApplication.curStudent = it
                    SelectedStudentLiveData.getInstance().value = it
                    isDelete = false
                    break
                }
            }
            if (isDelete == true) {
                QuasaraApplication.curStudent = null
                QuasaraApplication.boundmachine = null
            }
            if (QuasaraApplication.curStudent != null) {
                requireView().findViewById<TextView>(R.id.studentname).text = QuasaraApplication.curStudent.name
            } else {
                requireView().findViewById<TextView>(R.id.studentname).text = "请选择学生"
            }
            loadData()
        } else {
            requireView().findViewById<TextView>(R.id.studentname).text = "请选择学生"
            loadData()
        }
    }

    /**
     * With no student it shows the empty view and makes no request. Otherwise it disposes any
     * earlier load, so only the result for the latest student can update the views.
     */
    private fun loadData() {
        if (QuasaraApplication.curStudent == null) {
            requireView().findViewById<RelativeLayout>(R.id.emptyc).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv).visibility = View.GONE
            return
        }
        loadDisposable?.dispose()
        // This block runs on Schedulers.io(), so the blocking HttpUtil.doPost does not run on the
        // main thread; only the subscriber below touches views.
        loadDisposable = Observable.create<List<BaseDevice>> {
            val params = ArrayList<NameValuePair>()
            params.add(BasicNameValuePair("studentId", QuasaraApplication.curStudent.id.toString()))
            val httpResult = HttpUtil.doPost(url, params)

            Log.i("tag",httpResult)
            val jObject = JSONObject(httpResult)
            // Only code 200 emits anything. Other codes complete without an item, and the visible
            // list keeps whatever the previous load showed.
            if (jObject.getInt("code") == 200) {
                // A null or missing "data" emits an empty list, which the subscriber shows as the
                // empty view.
                if (!jObject.isNull("data")) {
                    val jData = jObject.getJSONObject("data").toString()
                    val gson = Gson()
                    val model = gson.fromJson(jData, HomeInfoModel::class.java)
                    val data = ArrayList<BaseDevice>()

                    // Only classCourses feed the list, and the header item at index 0 is added
                    // only when at least one course exists.
                    if (!model.classCourses.isNullOrEmpty()){
                        data.addAll(model.classCourses)
                        var finishCount = 0
                        var isAllFinish = true
                        // isComplete must equal 1 exactly to count as finished. Any other value,
                        // including 0, marks the day as not all finished.
                        model.classCourses.forEach { course ->
                            if (course.isComplete != 1) {
                                isAllFinish = false
                            } else {
                                finishCount++
                            }
                        }
                        // The header item shows either "all finished" or the completion percentage
                        if (isAllFinish) {
                            data.add(0, BaseDevice(0))
                        } else {
                            // Integer percentage, truncated. For example, 2 finished of 3 gives 2
                            // * 1f / 3 * 100 = 66.67, stored as 66.
                            val finishPercentage = (finishCount * 1f / model.classCourses.size * 100).toInt()
                            data.add(0, BaseDevice(3).apply { tag = finishPercentage })
                        }
                    }

                    // An empty list here means the response had no courses, so subscribers get an
                    // empty list and the empty view.
                    if (data.isEmpty()) {
                        it.onNext(emptyList())
                        it.onComplete()
                    }

                    // Orders items by planTime in ascending seconds, taken from getSec. Items with
                    // no planTime sort before those with one and compare equal to each other. The header items built
                    // above go through this sort as well.
                    data.sortWith(object : Comparator<BaseDevice?> {
                        override fun compare(lhs: BaseDevice?, rhs: BaseDevice?): Int {
                            val left = lhs?.planTime
                            val right = rhs?.planTime
                            if (left != null && right != null) {
                                val lSec = getSec(left)
                                val rSec = getSec(right)
                                return if (lSec > rSec) 1 else if (lSec < rSec) -1 else 0
                            } else if (left == null && right == null) {
                                return 0
                            } else if (left == null) {
                                return -1
                            } else {
                                return 1
                            }
                        }
                    })

                    // Emits the sorted list, header included, as one item; the subscriber replaces
                    // the whole adapter rather than updating it.
                    it.onNext(data)
                } else {
                    it.onNext(emptyList())
                }
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                if (data.isNullOrEmpty()) {
                    // Both a null and an empty list switch to the empty view.
                    requireView().findViewById<RelativeLayout>(R.id.emptyc).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rv).visibility = View.GONE
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.emptyc).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rv).visibility = View.VISIBLE
                    // The cast holds because a non-empty emission can only come from the ArrayList
                    // built above; emptyList() values never reach this branch.
                    mAdapter = TodoFragment2Adapter(data as ArrayList<BaseDevice>, object : TodoFragment2Adapter.OnSubActionListener {
                        // Only ClassCourses items respond to the clock action. It opens the punch
                        // screen with REQUEST_PUNCH, so a successful punch then opens the posts
                        // page through onActivityResult.
                        override fun onClock(v: View, data: BaseDevice, position: Int) {
                            when (data) {
                                is DeviceSchedules -> { }
                                is ClassCourses -> {
                                   startActivityForResult(Intent(requireContext(), PunchNavActivity::class.java)
                                    .putExtra("classRoomId", data.roomId.toInt())
                                       .putExtra("studentId", QuasaraApplication.curStudent?.id)
                                       .putExtra("classCourseId", data.id.toInt())
                                    , REQUEST_PUNCH)
                                }
                                else -> { }
                            }
                        }
                        // Opens the reply history for one course of the current student; room and
                        // course ids are converted to Int for the extras.
                        override fun onRecord(v: View, data: BaseDevice, position: Int) {
                            when (data) {
                                is DeviceSchedules -> { }
                                is ClassCourses -> {
                                    startActivity(
                                        Intent(activity!!, StudentCourseCommandRepliesActivity::class.java)
                                        .putExtra("courseId", data.id.toInt())
                                        .putExtra("studentId", QuasaraApplication.curStudent?.id)
                                        .putExtra("classRoomId", data.roomId.toInt())
                                            .putExtra("studentName", QuasaraApplication.curStudent?.name)
                                        .putExtra("courseName", data.className)
                                    )
                                }
                                else -> { }
                            }
                        }

                        // Shows a three-entry choice. Position 2 only closes the dialog, while
                        // positions 0 and 1 build an aliveCourseCommand with start values 4 and 1
                        // and open SendCommandActivity with a scene transition.
                        override fun onPush(v: View, data: BaseDevice, position: Int) {
                            pushlistDialog?.setAdapter(TodoPushAdapter()
                                .setOnItemClickListener(object : OnItemClickListener<String> {
                                    override fun onItemClick(view: View, item: String, position: Int) {
                                        pushlistDialog?.dismiss()
                                        // The dialog is dismissed before this check, so choosing
                                        // position 2 closes it and does nothing else.
                                        if (position == 2) return
                                        val info = EpalMsgInfo()
                                        when (data) {
                                            is DeviceSchedules -> {
                                                info.id = "${data.scheduleId}"
                                                info.name = data.scheduleName
                                                info.url = data.content
                                                info.type = "schedule"
                                            }
                                            is ClassCourses -> {
                                                info.id = "${data.roomId}"
                                                info.name = data.className
                                                info.url = "LESSON_ONLINE"
                                                info.type = "alive"
                                                info.ext.classGradeId = "${data.ClassGradesId}"
                                                info.ext.scheduleId = "${data.id}"
                                                // Only positions 0 and 1 send a command; any other
                                                // position falls through with nothing sent.
                                                when (position) {
                                                    0 -> {
                                                        info.start = 4
                                                        aliveCourseCommand(
                                                            info.start,
                                                            0,
                                                            0,
                                                            data.roomId.toInt(),
                                                            data.className,
                                                            data.ClassGradesId.toInt(),
                                                            data.id.toInt()
                                                        ).apply {
                                                            SendCommandActivity.navigate(
                                                                requireActivity(),
                                                                null,
                                                                this,
                                                                ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity()).toBundle()
                                                            )
                                                        }
                                                    }
                                                    1 -> {
                                                        info.start = 1
                                                        aliveCourseCommand(
                                                            info.start,
                                                            0,
                                                            0,
                                                            data.roomId.toInt(),
                                                            data.className,
                                                            data.ClassGradesId.toInt(),
                                                            data.id.toInt()
                                                        ).apply {
                                                            SendCommandActivity.navigate(
                                                                requireActivity(),
                                                                null,
                                                                this,
                                                                ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity()).toBundle()
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }))
                            // Shown after its adapter is replaced, so the listener above applies
                            // to the item the push came from.
                            pushlistDialog?.show()
                        }
                    })
                    // Setting a new adapter discards the previous list's scroll position and view
                    // state.
                    requireView().findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
                }
            }, {
            })
    }

    // Converts "mm:ss" or "hh:mm:ss" into seconds; any other form yields 0
    internal fun getSec(key: String): Long {
        // Stays 0 unless the string splits into exactly two or three parts.
        var lock_time: Long = 0
        // A limit of 0 means no limit, so "1:2:3:4" splits into four parts and also gives 0.
        val strs = key.split(":", limit = 0)

        if (strs.size == 1 || strs.isEmpty()) {
            lock_time = 0
        }

        // Minutes and seconds. For example, "05:30" gives 5 * 60 + 30 = 330.
        if (strs.size == 2) {
            val nMin = Integer.parseInt(strs[0])
            val nSec = Integer.parseInt(strs[1])
            lock_time = ((nMin * 60 + nSec)).toLong()
        }

        // Hours, minutes and seconds. For example, "01:02:03" gives 3600 + 120 + 3 = 3723. The sum
        // is computed in Int and only then widened to Long.
        if (strs.size == 3) {
            val nHour = Integer.parseInt(strs[0])
            val nMin = Integer.parseInt(strs[1])
            val nSec = Integer.parseInt(strs[2])

            lock_time = ((nHour * 3600 + nMin * 60 + nSec)).toLong()
        }
        return lock_time
    }



    /**
     * Restores the saved student and, unlike onViewCreated, also sets boundmachine and publishes
     * to SelectedStudentLiveData. It returns at the first id match, and does nothing when the list
     * is null or empty or no id was saved (-1).
     */
    fun getPreferenceStudent() {
        val sp = activity!!.getSharedPreferences(QuasaraApplication.user.mobile, Context.MODE_PRIVATE)
        val studentId = sp.getInt("studentId", -1)

        if (QuasaraApplication.user.studentList != null && !QuasaraApplication.user.studentList.isEmpty() && studentId != -1) {
            QuasaraApplication.user.studentList.forEach { studentInfo ->
                if (studentInfo.id == studentId) {
                    QuasaraApplication.curStudent = studentInfo
                    QuasaraApplication.boundmachine = studentInfo.epalId
                    QuasaraApplication.curStudent = studentInfo
                    SelectedStudentLiveData.getInstance().value = studentInfo
                    return
                }
            }
        }


    }


    /**
     * Adds nothing to the base class, so returning to this fragment does not reload; refreshes
     * come from onHiddenChanged, onActivityResult and the event handler.
     */
    override fun onResume() {
        super.onResume()
    }

    /**
     * Handles a bind or unbind of a student. BIND makes the event's student current, shows the
     * "more" icon when more than one student exists, and reloads. UNBIND refreshes the list and
     * the title, or shows the no-students text when the list is empty.
     */
    fun onEvent(bindRobotEvent: BindRobotEvent) {
        val curStudent = bindRobotEvent.student
        when (bindRobotEvent.operation) {
            BindRobotEvent.Operation.BIND -> {
                QuasaraApplication.curStudent = curStudent
                // The "more" icon is visible only while there is more than one student to switch
                // between; UNBIND hides it again when exactly one remains.
                if (QuasaraApplication.user.studentList.size > 1) {
                    requireView().findViewById<ImageView>(R.id.more).visibility = View.VISIBLE
                }
                todoStudentListAdapter?.notifyDataSetChanged()
                SelectedStudentLiveData.getInstance().value = curStudent
                loadData()
            }
            BindRobotEvent.Operation.UNBIND -> {
                todoStudentListAdapter?.notifyDataSetChanged()
                // A null student list and an empty one lead to the same state: the no-students
                // text and a hidden "more" icon.
                if (QuasaraApplication.user.studentList != null && QuasaraApplication.user.studentList.size != 0) {
                    if (QuasaraApplication.user.studentList.size == 1) {
                        requireView().findViewById<ImageView>(R.id.more).visibility = View.GONE
                    }
                    // UNBIND does not clear curStudent itself; it reloads only if some other code
                    // left a student selected, and otherwise just resets the title.
                    if (QuasaraApplication.curStudent == null) {
                        requireView().findViewById<TextView>(R.id.studentname).text = "请选择学生"
                    } else {
                        loadData()
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.studentname).text = "你还没有学生"
                    requireView().findViewById<ImageView>(R.id.more).visibility = View.GONE
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Disposing here stops a pending load from calling requireView() after the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadDisposable?.dispose()
    }

    /**
     * TAG is the class's simple name, exposed for callers that need a stable identifier for this
     * fragment.
     */
    companion object {
        val TAG: String = TodoFragment2::class.java.simpleName
    }
}
