/*
 * Lets the user pick shared course attributes (a period, a day count and a homework expiry time)
 * and writes each choice into a BatchModifyCourseViewModel owned by the parent fragment. onCreate
 * fetches that view model, renderContentPage inflates the layout and wires the clicks,
 * onActivityCreated builds the counter dialog, and onViewCreated observes the period and day
 * LiveData to restyle the boxes and show the day. Click handlers change the view model, and the
 * views are updated only through those observers. The homework expiry time comes back from a
 * separate activity in onActivityResult.
 */
package com.zenritec.function.teacherCourseSchedule.alive

import android.app.Activity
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
import base.fragment.createLoadingView

import com.zenritec.chatui.R
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.teacherCourseManage.classManage.viewController.EditableCounterDialog

/**
 * Every click handler works through the shared view model rather than fragment fields, so the
 * selected values stay in that model.
 */
class SaveCourseAttrFragment : DefaultConcreteFragment() {
    companion object {
        /**
         * canonicalName can return null, hence the nullable type.
         */
        val TAG: String? = SaveCourseAttrFragment::class.java.canonicalName
    }

    /**
     * Created in onActivityCreated and shared by the plus, minus and display-day handlers, which
     * only preset its starting number.
     */
    private lateinit var editableCounterDialog: EditableCounterDialog
    private lateinit var batchModifyCourseViewModel: BatchModifyCourseViewModel
    private lateinit var tvClass: TextView
    private lateinit var tvMorning: TextView
    private lateinit var tvEvening: TextView
    private lateinit var tvHomework: TextView
    /**
     * Passed to startActivityForResult and compared again in onActivityResult to recognise the
     * expiry-time result.
     */
    private var requestCodePickExpireTime = 0
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        createLoadingView(activity!!)
        editableCounterDialog = EditableCounterDialog(requireContext()).apply {
            setOnCountingActonListener(object: EditableCounterDialog.OnCountingActonListener {
                // Stepping up is allowed only below 10000, e.g. 9999 may step to 10000 but 10000
                // may not step further.
                override fun increasement(currentNum: Int): Boolean {
                    return currentNum < 10000
                }

                // Stepping down stops at 1, so the dialog's own buttons keep the count within
                // 1..10000.
                override fun reduce(currentNum: Int): Boolean {
                    return currentNum > 1
                }

                override fun onConfirmBtnClick(
                    currentNum: Int,
                    callBackModel: EditableCounterDialog.CallBackModel?
                ) {
                    // A number can still be typed in directly, so the range is checked again. When
                    // the number is out of range, a toast is shown and the dialog stays open.
                    if(currentNum < 1 || currentNum > 10000){
                        GlobalToast.showFailureToast(requireContext(),"请输入有效1~10000之间的有效数字")
                        return
                    }
                    // This is the only place the day count is committed. The scheduleDay observer
                    // then refreshes the displayed day.
                    batchModifyCourseViewModel.setScheduleDay(currentNum)
                    editableCounterDialog.dismiss()
                }

                override fun onDismissBtnClick(
                    currentNum: Int,
                    callBackModel: EditableCounterDialog.CallBackModel?
                ): Boolean {
                    // Always returns true and changes nothing, so dismissing keeps the previous
                    // day count.
                    return true
                }

            })
        }
    }

    private lateinit var etDay: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to the parent fragment means other fragments asking that parent for the same
        // class receive the same instance. Without a parent, an exception is thrown.
        batchModifyCourseViewModel = parentFragment?.let {
            ViewModelProviders.of(it).get(BatchModifyCourseViewModel::class.java)
        }?:run{
            throw Exception("invalid activity")
        }

    }
    override fun renderContentPage(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_save_course_attr,container,false).apply{
            findViewById<TextView>(R.id.save).setOnClickListener {
                batchModifyCourseViewModel.save()
            }
            tvMorning = findViewById<TextView>(R.id.morning)
            tvMorning.setOnClickListener(onClickListener)
            tvClass = findViewById<TextView>(R.id.tv_class)
            tvClass.setOnClickListener(onClickListener)
            tvEvening = findViewById<TextView>(R.id.evening)
            tvEvening.setOnClickListener(onClickListener)
            tvHomework = findViewById<TextView>(R.id.homework)
            tvHomework.setOnClickListener(onClickListener)


            findViewById<TextView>(R.id.increase_counter).setOnClickListener{
                // A missing day value is treated as 1.
                var currentDayNum = batchModifyCourseViewModel.scheduleDay().value?:1
                // A stepped value below 1 or above 10000 opens the dialog at 10000 instead, e.g. a
                // stored -1 gives 0, which becomes 10000.
                var day = if(currentDayNum + 1 < 1 || currentDayNum + 1 > 10000){
                    10000
                }else {
                    currentDayNum + 1
                }
                // The stepped value is only proposed in the dialog. It is stored when the user
                // confirms.
                editableCounterDialog.show(day)
            }
            findViewById<TextView>(R.id.reduce_counter).setOnClickListener{
                var currentDayNum = batchModifyCourseViewModel.scheduleDay().value?:1
                // Stepping down never goes below 1, e.g. 5 gives 4 and 1 stays 1.
                var day = if(currentDayNum - 1 < 1){
                    1
                }else{
                    currentDayNum - 1
                }
                editableCounterDialog.show(day)
            }

            etDay = findViewById<TextView>(R.id.display_day)
            // Opens the dialog at the current count, or 1 if none is set.
            etDay.setOnClickListener{
                editableCounterDialog.show(batchModifyCourseViewModel.scheduleDay().value?:1)
            }
        }
    }
    /**
     * One listener serves all four boxes. Three of them set the period directly, while homework
     * opens a picker activity.
     */
    private val onClickListener : (v: View)->Unit = {
        when(it.id) {
            R.id.morning -> {
                batchModifyCourseViewModel.setPerioid(Period.MorningReading)
            }
            R.id.tv_class -> {
                batchModifyCourseViewModel.setPerioid(Period.Class)
            }
            R.id.evening -> {
                batchModifyCourseViewModel.setPerioid(Period.EveningListening)
            }
            R.id.homework -> {
                startActivityForResult(Intent(requireContext(), CourseHomeworkExpireTimeOptionActivity::class.java),
                    requestCodePickExpireTime)

            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title is written into the shared view model, not set on a view here.
        batchModifyCourseViewModel.title.value="设置统一课程属性"

        displayContentPage()
        val white = Color.WHITE
        // The selected box gets a solid fill and the others a 1-pixel grey outline. Both drawables
        // are reused by all four boxes.
        val boxSelectedBg  = GradientDrawable().apply{
            setColor(Color.parseColor("#ff9d1C"))
            gradientType = GradientDrawable.LINEAR_GRADIENT
        }
        val grey = Color.parseColor("#999999")
        val boxBg = GradientDrawable().apply{
            setStroke(1,grey)
            gradientType = GradientDrawable.LINEAR_GRADIENT
        }
        // Every emission restyles all four boxes, so only the box matching the current period is
        // highlighted, and none is when no period matches.
        batchModifyCourseViewModel.period().observe(viewLifecycleOwner, Observer {
            tvMorning.setTextColor(if(it == Period.MorningReading) white else grey)
            tvMorning.background = if(it == Period.MorningReading) boxSelectedBg else boxBg
            tvClass.setTextColor(if(it == Period.Class) white else grey)
            tvClass.background = if(it == Period.Class) boxSelectedBg else boxBg
            tvEvening.setTextColor(if(it == Period.EveningListening) white else grey)
            tvEvening.background = if(it == Period.EveningListening) boxSelectedBg else boxBg
            tvHomework.setTextColor(if(it == Period.Homework) white else grey)
            tvHomework.background = if(it == Period.Homework) boxSelectedBg else boxBg

        })
        batchModifyCourseViewModel.scheduleDay().observe(viewLifecycleOwner, Observer {
            // A null day is shown as 1, matching the default used by the click handlers.
            etDay.text = (it?:1).toString()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == requestCodePickExpireTime){
            if(resultCode == Activity.RESULT_OK){
                // Missing data or a missing extra becomes 0, and 0 is not stored, so cancelling
                // leaves the expiry time unchanged.
                val expiredTime = data?.getIntExtra("expiredTime", 0)?:0
                if(expiredTime != 0){
                    batchModifyCourseViewModel.setCourseExpiredTime(expiredTime)
                }
            }
        }

    }

    /**
     * Only delegates to the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
