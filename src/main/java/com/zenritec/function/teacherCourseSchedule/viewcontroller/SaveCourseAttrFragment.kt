/*
 * Lets a teacher set shared course attributes for a batch schedule edit: one of three periods and
 * a day count kept between 1 and 10000, then save them. All state lives in a
 * BatchModifyCourseViewModel taken from the host activity, so the fragment only calls its setters
 * and redraws from its LiveData. onCreate fetches the view model, renderContentPage builds the
 * views and wires the taps, onViewCreated attaches the observers, and onActivityCreated creates
 * the loading view and the counter dialog. The save status shows a blocking loader, then either
 * reopens the schedule screen with a refresh flag or shows an error toast.
 */
package com.zenritec.function.teacherCourseSchedule.viewcontroller

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import base.fragment.DefaultConcreteFragment
import base.fragment.Error
import base.fragment.NetworkState
import base.fragment.createLoadingView

import com.zenritec.chatui.R
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.teacherCourseManage.classManage.viewController.EditableCounterDialog
import com.zenritec.function.teacherCourseSchedule.viewcontroller.activity.TeacherCourseScheduleActivity
import com.zenritec.function.teacherCourseSchedule.viewmodel.BatchModifyCourseViewModel
import com.zenritec.function.teacherCourseSchedule.viewmodel.Period
import com.velnoro.view.LoadingView

class SaveCourseAttrFragment : DefaultConcreteFragment() {
    companion object {
        val TAG = SaveCourseAttrFragment::class.java.canonicalName
    }

    /**
     * Created in onActivityCreated. The status observer only receives values once the view
     * lifecycle is started, which comes later, so the loader is ready before it is used.
     */
    private lateinit var loadingDialog: LoadingView


    /**
     * Shared by all three day controls. Each control only chooses the starting number, and the
     * listener set in onActivityCreated writes the confirmed value back.
     */
    private lateinit var editableCounterDialog: EditableCounterDialog
    private lateinit var batchModifyCourseViewModel: BatchModifyCourseViewModel
    private lateinit var etDay: TextView
    private lateinit var tvMorning: TextView
    private lateinit var tvEvening: TextView
    private lateinit var tvClass: TextView
    /**
     * One listener for all three period views. It maps the tapped view's id to a Period, ignores
     * any other id, and ends in Unit so its return type stays Unit whatever setPerioid returns.
     */
    private val onClickListener = { it: View ->
        when (it.id) {
            R.id.tvMorning -> batchModifyCourseViewModel.setPerioid(Period.MorningReading)
            R.id.tvClass -> batchModifyCourseViewModel.setPerioid(Period.Class)
            R.id.tvEvening -> batchModifyCourseViewModel.setPerioid(Period.EveningListening)
        }
        Unit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so every fragment of that activity that asks for
        // BatchModifyCourseViewModel gets this same instance and its state.
        batchModifyCourseViewModel = ViewModelProviders.of(activity
                ?: (throw Exception("invalid activity"))).get(BatchModifyCourseViewModel::class.java)
                ?: throw Exception("invalid activity")
    }

    override fun renderContentPage(inflater: LayoutInflater, container: ViewGroup?): View {
        val rootView = inflater.inflate(R.layout.fragment_save_course_attr, container, false)
        rootView.findViewById<TextView>(R.id.tvSave).setOnClickListener {
            // Only starts the save. The result comes back through saveCourseScheduleStatus, which
            // is observed in onViewCreated.
            batchModifyCourseViewModel.save()
        }
        tvMorning = rootView.findViewById(R.id.tvMorning)
        tvMorning.setOnClickListener(onClickListener)
        tvClass = rootView.findViewById(R.id.tvClass)
        tvClass.setOnClickListener(onClickListener)
        tvEvening = rootView.findViewById(R.id.tvEvening)
        tvEvening.setOnClickListener(onClickListener)
        rootView.findViewById<TextView>(R.id.tvIncreaseDays).setOnClickListener {
            val days = (batchModifyCourseViewModel.scheduleDay().value ?: 1) + 1
            // A missing day count counts as 1, so the first tap opens the dialog at 2. A result
            // below 1 (Int.MAX_VALUE + 1 wraps negative) or above 10000 opens the dialog at the
            // 10000 upper bound instead.
            editableCounterDialog.show(if (days < 1 || days > 10000) 10000 else days)
        }
        rootView.findViewById<TextView>(R.id.tvDecreaseDays).setOnClickListener {
            // A missing count is read as 1, giving 0, which is raised to the lower bound 1.
            val days =
                    (batchModifyCourseViewModel.scheduleDay().value ?: 1) - 1
            editableCounterDialog.show(if (days < 1) 1 else days)
        }
        etDay = rootView.findViewById<TextView>(R.id.etDays)
        etDay.setOnClickListener {
            val days =
                    (batchModifyCourseViewModel.scheduleDay().value ?: 1)
            // Opens at the current value unchanged, or at 1 if none is set.
            editableCounterDialog.show(days)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title is a field of the shared view model, so whatever shows it elsewhere picks up
        // this screen's text.
        batchModifyCourseViewModel.title.value = "设置统一课程属性"
        displayContentPage()
        batchModifyCourseViewModel.saveCourseScheduleStatus().observe(viewLifecycleOwner, Observer {
            // A null status is not LOADING or LOADED, so it ends the loader and shows the fallback
            // error text.
            if (it == NetworkState.LOADING) {
                loadingDialog.loadingNoCancel("操作中,请稍候")
            } else {
                loadingDialog.endloading()
                if (it == NetworkState.LOADED) {
                    // The schedule activity is started with "refresh" set to true before the
                    // success toast is shown.
                    startActivity(Intent(requireContext(),TeacherCourseScheduleActivity::class.java).putExtra("refresh",true))
                    GlobalToast.showSuccessToast(activity, "操作成功")
                } else {
                    val errMsg = when (it?.error) {
                        Error.ERROR_NETWORK -> {
                            "请检查网络是否可用"
                        }
                        else -> {
                            // For any error other than a network error, the server's message is
                            // shown, or a fixed fallback text if there is none.
                            it?.error?.msg ?: "未知错误"
                        }
                    }
                    GlobalToast.showFailureToast(activity, errMsg)
                }
            }
        })



        val tvSelected = Color.WHITE
        val bgSelected: GradientDrawable = GradientDrawable().apply {
            setColor(Color.parseColor("#ff9d1C"))
            gradientType = GradientDrawable.LINEAR_GRADIENT
        }


        val tvNotSelected = Color.parseColor("#999999")
        val bgUnSelected: GradientDrawable = GradientDrawable().apply {
            setStroke(1, Color.parseColor("#999999"))
            gradientType = GradientDrawable.LINEAR_GRADIENT
        }

        // Sets the text colour and background of all three views on every change. Only the view
        // matching the period gets the filled style, so a null period leaves all three unselected.
        batchModifyCourseViewModel.period().observe(viewLifecycleOwner, Observer {
            tvMorning.setTextColor(if (it == Period.MorningReading) tvSelected else tvNotSelected)
            tvMorning.background = if (it == Period.MorningReading) bgSelected else bgUnSelected

            tvClass.setTextColor(if (it == Period.Class) tvSelected else tvNotSelected)
            tvClass.background = if (it == Period.Class) bgSelected else bgUnSelected

            tvEvening.setTextColor(if (it == Period.EveningListening) tvSelected else tvNotSelected)
            tvEvening.background = if (it == Period.EveningListening) bgSelected else bgUnSelected
        })
        batchModifyCourseViewModel.scheduleDay().observe(viewLifecycleOwner, Observer {
            // Clicks read scheduleDay directly, but the shown number is refreshed only through
            // this observer.
            etDay.text = (it ?: 1).toString()

        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadingDialog = createLoadingView(activity!!)
        editableCounterDialog = EditableCounterDialog(requireContext())
        editableCounterDialog.setOnCountingActonListener(object : EditableCounterDialog
        .OnCountingActonListener {

            // Allows a step up only below 10000 and a step down only above 1, so stepping stays
            // within 1..10000.
            override fun increasement(currentNum: Int): Boolean {
                return currentNum < 10000
            }

            override fun reduce(currentNum: Int): Boolean {
                return currentNum > 1
            }

            override fun onConfirmBtnClick(currentNum: Int, callBackModel: EditableCounterDialog.CallBackModel?) {
                // A number entered by hand can bypass the step limits, so it is checked again
                // here. An out-of-range value leaves the dialog open with a toast.
                if (currentNum < 1 || currentNum > 10000) {
                    GlobalToast.showFailureToast(requireContext(), "请输入有效1~10000之间的有效数字")
                    return
                }
                // Setting the day count makes the scheduleDay observer update etDay.
                batchModifyCourseViewModel.setScheduleDay(currentNum)
                editableCounterDialog.dismiss()
            }

            override fun onDismissBtnClick(currentNum: Int, callBackModel: EditableCounterDialog.CallBackModel?):
                    Boolean {
                return true
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
