/*
 * Screen for choosing how a course audio volume is pushed. The user picks a feature, a launch mode
 * and a repeat count, and each choice is kept in CoursePushOptionViewModel and drawn back through
 * LiveData observers. Confirm asks the view model for a command string built from the volume's id,
 * name and url, then opens SendCommandActivity for a result. A RESULT_OK reply to that request
 * closes this screen, and cancel closes it directly.
 */
package com.zenritec.function.qualityCourse

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.kotlin.activity.BaseIMAppCompatActivity

import com.zenritec.chatui.R
import com.zenritec.chatui.mall.coursePushOption.Volume
import com.zenritec.chatui.utils.im.SendCommandActivity
import com.zenritec.chatui.utils.sceneTransitionAnimationBundle
import com.zenritec.function.qualityCourse.adapter.CoursePlayRepeatCountItemBinder
import com.zenritec.function.qualityCourse.viewmodel.CoursePushOptionViewModel
import com.zenritec.function.qualityCourse.viewmodel.Feature
import com.zenritec.function.qualityCourse.viewmodel.LaunchMode
import com.zenritec.function.qualityCourse.viewmodel.Repeat

import kotlinx.android.synthetic.main.activity_course_push_option.*

import me.drakeet.multitype.MultiTypeAdapter

class CoursePushOptionActivity:BaseIMAppCompatActivity(){

    /**
     * Request code passed to SendCommandActivity.navigate and matched again in onActivityResult.
     */
    private val request_code_push = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so that the half transparent style applies to the
        // inflated layout.
        setTheme(R.style.AppCompatHalfTransparent)
        setContentView(R.layout.activity_course_push_option)
        // The as? cast leaves volume null if the extra is missing or of another type, and confirm
        // then falls back to id 0 and an empty name and url.
        val volume=intent.getSerializableExtra("volume") as?Volume
        // The view model is scoped to this activity, so the selections live there, and the
        // observers below redraw the views from its values.
        val viewModel=ViewModelProviders.of(this).get(CoursePushOptionViewModel::class.java)
        // These drawables and colors are shared by both option observers to mark the one chosen
        // option in each group.
        val selected=R.drawable.shape_rect_solid_oval_angle_theme
        val unselected=R.drawable.shape_rect_solid_oval_angle_light_gray
        val selectedTextColor=Color.WHITE
        val unselectedTextColor=Color.parseColor("#333333")
        val adapter=MultiTypeAdapter()
        // A click on a repeat item is only handed to attemptToSelectPlayCount, and the list
        // redraws only when counts emits a new value.
        adapter.register(Repeat::class.java, CoursePlayRepeatCountItemBinder(onItemClick = {viewModel.attemptToSelectPlayCount(it)}))
        rvPlayCounts.adapter=adapter
        rvPlayCounts.layoutManager=LinearLayoutManager(this@CoursePushOptionActivity,RecyclerView.HORIZONTAL,false)
        //取消
        tvCancel.setOnClickListener {
            finish()
        }
        tvConfirm.setOnClickListener {
            // These fallbacks keep getCmdString from receiving nulls when no volume was passed in.
            val xmlyAudioId=volume?.id?:0
            val xmlyAudioName=volume?.audioName?:""
            val xmlyAudioUrl=volume?.url?:""
            val cmdString=viewModel.getCmdString(xmlyAudioId,xmlyAudioName,xmlyAudioUrl)
            // Started for a result under request_code_push, so onActivityResult can close this
            // screen once sending succeeds.
            SendCommandActivity.navigate(this,request_code_push,cmdString,sceneTransitionAnimationBundle(this))
        }
        // One listener serves all six option views and dispatches on the view id. An id outside
        // these cases does nothing.
        val choiceClickListener = View.OnClickListener {
            when(it.id){
                R.id.tvOriginalAudio->{

                    viewModel.setFeature(Feature.OriginalAudio)
                }
                R.id.tvGuide->{
                    viewModel.setFeature(Feature.Guide)
                }
                R.id.tvReadAfter->{
                    viewModel.setFeature(Feature.ReadAfter)
                }
                R.id.tvLaunchAtOnce->{
                    viewModel.setLaunchMode(LaunchMode.Immediately)
                }
                R.id.tvLaunchWhenIdle->{
                    viewModel.setLaunchMode(LaunchMode.Idly)
                }
                R.id.tvLaunchViaVoice->{
                    viewModel.setLaunchMode(LaunchMode.ViaVoice)
                }
            }
        }
        tvOriginalAudio.setOnClickListener(choiceClickListener)
        tvGuide.setOnClickListener(choiceClickListener)
        tvReadAfter.setOnClickListener(choiceClickListener)
        tvLaunchAtOnce.setOnClickListener(choiceClickListener)
        tvLaunchWhenIdle.setOnClickListener(choiceClickListener)
        tvLaunchViaVoice.setOnClickListener(choiceClickListener)

        // Each change restyles all three feature views, so exactly one looks selected, or none
        // when the value is null.
        viewModel.feature.observe(this,object :Observer<Feature>{
            override fun onChanged(t: Feature?) {
                tvOriginalAudio.setBackgroundResource(if(t == Feature.OriginalAudio) selected else unselected)
                tvGuide.setBackgroundResource(if(t == Feature.Guide) selected else unselected)
                tvReadAfter.setBackgroundResource(if(t == Feature.ReadAfter) selected else unselected)
                tvOriginalAudio.setTextColor(if(t == Feature.OriginalAudio) selectedTextColor else unselectedTextColor)
                tvGuide.setTextColor(if(t == Feature.Guide) selectedTextColor else unselectedTextColor)
                tvReadAfter.setTextColor(if(t == Feature.ReadAfter) selectedTextColor else unselectedTextColor)
            }
        })
        // Same pattern for the launch mode group: for example, Idly makes only tvLaunchWhenIdle
        // white on the theme background.
        viewModel.launchMode.observe(this,object :Observer<LaunchMode>{
            override fun onChanged(t: LaunchMode?) {
                tvLaunchAtOnce.setBackgroundResource(if(t == LaunchMode.Immediately) selected else unselected)
                tvLaunchWhenIdle.setBackgroundResource(if(t == LaunchMode.Idly) selected else unselected)
                tvLaunchViaVoice.setBackgroundResource(if(t == LaunchMode.ViaVoice) selected else unselected)
                tvLaunchAtOnce.setTextColor(if(t == LaunchMode.Immediately) selectedTextColor else unselectedTextColor)
                tvLaunchWhenIdle.setTextColor(if(t == LaunchMode.Idly) selectedTextColor else unselectedTextColor)
                tvLaunchViaVoice.setTextColor(if(t == LaunchMode.ViaVoice) selectedTextColor else unselectedTextColor)
            }
        })
        viewModel.counts.observe(this,object :Observer<List<Repeat>>{
            override fun onChanged(t: List<Repeat>?) {
                // A null list is shown as empty, and notifyDataSetChanged redraws every item,
                // including the change in selection.
                adapter.items=t?:emptyList<Any>()
                adapter.notifyDataSetChanged()
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a cancelled result, leaves the screen open so the user can
        // adjust the options and confirm again.
        if (requestCode==request_code_push&& resultCode == Activity.RESULT_OK) {
            finish()
        }
    }
}
