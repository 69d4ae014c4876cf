/*
 * Lets a user set shared attributes for a batch of course schedules, namely a period and a day
 * count, and then save them, with the state kept in a BatchModifyCourseViewModel scoped to the
 * host activity. Taps on the three period views and on the day controls write to the ViewModel.
 * LiveData observers set up in onViewCreated restyle the views and show the day count. The save
 * button calls save(), and a status observer shows loading, opens the schedule detail screen on
 * success, or shows an error toast. Day counts go through EditableCounterDialog and are committed
 * only when the user confirms, so the ViewModel only ever gets values from 1 to 10000.
 */
package com.zenritec.function.teacherCourseManage.classManage.viewController

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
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
import com.zenritec.chatui.discover.courseOnLine.CourseScheduleDetailActivity
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.teacherCourseManage.classManage.viewModel.BatchModifyCourseViewModel
import com.zenritec.function.teacherCourseManage.classManage.viewModel.Period
import com.velnoro.view.LoadingView

class SaveCourseAttrFragment : DefaultConcreteFragment(){
    private lateinit var batchModifyCourseViewModel: BatchModifyCourseViewModel
    private lateinit var loadingDialog: LoadingView
    /**
     * Each of the three period views maps to one Period value; a click from any other view id
     * falls through the when and changes nothing.
     */
    private val onClickListener = { it:View ->
        when(it.id){
            R.id.tv_setting_shool_time->{
                batchModifyCourseViewModel.setPerioid(Period.MorningReading)
            }
            R.id.tv_setting_powerpoint->{
                batchModifyCourseViewModel.setPerioid(Period.Class)
            }
            R.id.tv_setting_watch_life->{
                batchModifyCourseViewModel.setPerioid(Period.EveningListening)
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to the activity means any fragment of the same activity that asks for this
        // ViewModel class gets the same instance. Without an attached activity this throws, so the
        // fragment cannot start.
        batchModifyCourseViewModel = ViewModelProviders.of(activity?:throw Exception("invalid activity")).get(BatchModifyCourseViewModel::class.java)
    }

    /**
     * The lateinit view fields set here are read later by the observers in onViewCreated, so this
     * inflation must finish first.
     */
    override fun renderContentPage(inflater: LayoutInflater, container: ViewGroup?) = inflater.inflate(R.layout.fragment_save_course_attr,container,false).apply {
        findViewById<TextView>(R.id.bt_schedule_create).setOnClickListener{batchModifyCourseViewModel.save()}
        tvMorning = findViewById(R.id.tv_setting_shool_time)
        tvMorning.setOnClickListener(onClickListener)
        tvClass = findViewById(R.id.tv_setting_powerpoint)
        tvClass.setOnClickListener(onClickListener)
        tvEvening = findViewById(R.id.tv_setting_watch_life)
        tvEvening.setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.text_add).setOnClickListener {
            // The add button only opens the dialog with a proposed value; the ViewModel changes
            // only on confirm. A null day count is treated as 1, so a first tap proposes 2.
            val currentNum = batchModifyCourseViewModel.scheduleDay().value?:1
            // On integer overflow or past the upper limit fall back to the upper limit
            val showNum: Int = if (currentNum+1 < 1 || currentNum+1 > 10000) 10000 else currentNum+1

            editableCounterDialog.show(showNum)
        }
        findViewById<TextView>(R.id.text_reduce).setOnClickListener {
            val currentNum = batchModifyCourseViewModel.scheduleDay().value?:1
            // Floors at 1, so reducing from 1 still proposes 1.
            val showNum: Int = if (currentNum-1 >= 1) currentNum-1 else 1

            editableCounterDialog.show(showNum)
        }
        etDay = findViewById(R.id.text_number)
        // Opens the dialog with the current value unchanged, so the user can type a count
        // directly.
        etDay.setOnClickListener { val currentNum = batchModifyCourseViewModel.scheduleDay().value?:1
            editableCounterDialog.show(currentNum)}
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This field is first used by the save-status observer. LiveData only calls that observer
        // once the view lifecycle has started, which comes after this method.
        loadingDialog = createLoadingView(activity!!)
        editableCounterDialog = EditableCounterDialog(requireContext()).apply {
            setOnCountingActonListener(object : EditableCounterDialog.OnCountingActonListener {
                override fun increasement(currentNum: Int) = currentNum<10000
                override fun reduce(currentNum: Int) = currentNum>1
                override fun onConfirmBtnClick(currentNum: Int, callBackModel: EditableCounterDialog.CallBackModel?) {
                    // The confirm callback can still get any Int, so the range is checked again
                    // here. For example, 0 or 10001 shows a failure toast and leaves the dialog
                    // open.
                    if (currentNum < 1 || currentNum > 10000) {
                        GlobalToast.showFailureToast(this@SaveCourseAttrFragment.requireContext(),"请输入有效1~10000之间的有效数字")
                        return
                    }
                    batchModifyCourseViewModel.setScheduleDay(currentNum)
                    editableCounterDialog.dismiss()
                }

                override fun onDismissBtnClick(currentNum: Int, callBackModel: EditableCounterDialog.CallBackModel?) = true
            })
        }
    }
    private lateinit var tvEvening: TextView
    private lateinit var tvMorning: TextView
    private lateinit var tvClass: TextView
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        batchModifyCourseViewModel.getTitle().value = "设置统一课程属性"
        displayContentPage()
        batchModifyCourseViewModel.saveCourseScheduleStatus().observe(viewLifecycleOwner, Observer {

            when(it) {
                NetworkState.LOADING->loadingDialog.loadingNoCancel("操作中,请稍候")
                NetworkState.LOADED->{
                    // On success the loading view is hidden, the schedule detail activity is
                    // started with a refresh flag set to true, and a success toast is shown. This
                    // fragment itself is not closed.
                    loadingDialog.endloading();startActivity(Intent(requireContext(),CourseScheduleDetailActivity::class.java).putExtra("refresh",true));GlobalToast.showSuccessToast(this@SaveCourseAttrFragment.activity,"操作成功")
                }
                else->{
                    loadingDialog.endloading()
                    // A network error gets its own message. Any other state uses the error's msg,
                    // and the fallback text is used when the state or its message is null.
                    GlobalToast.showFailureToast(this@SaveCourseAttrFragment.activity, when {
                        it?.error == Error.ERROR_NETWORK -> "请检查网络是否可用"
                        else -> it?.error?.msg ?: "未知错误"
                    }
                    )
                }
            }
        })
        var textColor = -1
        var background: Drawable?= GradientDrawable().apply {
            setColor(Color.parseColor("#ff9d1C"))
            setGradientType(GradientDrawable.RECTANGLE)
        }
        val textColor2 = Color.parseColor("#999999")
        val background2 = GradientDrawable().apply {
            setStroke(1, textColor2)
            setGradientType(GradientDrawable.RECTANGLE)
        }
        // All three views are restyled on every change: the one matching the period gets the
        // filled background, and the other two get the grey outline. If the period matches none of
        // them, all three show as unselected. The two drawables are shared by every view.
        batchModifyCourseViewModel.period().observe(viewLifecycleOwner, Observer {period->

            tvMorning.setTextColor(if(period == Period.MorningReading){ textColor } else { textColor2 })
            tvMorning.background = if(period == Period.MorningReading){ background } else {  background2 }
            tvClass.setTextColor(if(period == Period.Class){ textColor } else { textColor2 })
            tvClass.background = if(period == Period.Class){background} else { background2}
            tvEvening.setTextColor(if(period == Period.EveningListening){ textColor } else { textColor2 })
            tvEvening.background = if(period == Period.EveningListening){background} else { background2}
        })
        batchModifyCourseViewModel.scheduleDay().observe(viewLifecycleOwner, Observer {
            // A null day count is shown as "1", matching the fallback the click handlers use.
            etDay.text = it.let { "${it?:1}" }
        })
    }

    private lateinit var etDay: TextView
    private lateinit var editableCounterDialog: EditableCounterDialog

    companion object{
        val TAG = SaveCourseAttrFragment::class.java.canonicalName
    }
}
