/*
 * Shows the rating detail for one course. It reads two ids from the launching intent and builds a
 * view model through a factory, then only reacts to three LiveData streams from it. Load status
 * switches among the loading, content and failure panels. Play status swaps the audio bubble's
 * spinner and wave image. The rating value picks a star image and hint text, or shows the empty
 * view when there is no rating. Taps on the audio bubble and the retry button call back into the
 * view model, and onStop tells it to stop.
 */
package com.zenritec.function.alive.viewcontroller

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import base.kotlin.activity.BaseIMAppCompatActivity

import com.bumptech.glide.Glide
import com.zenritec.chatui.R
import com.zenritec.function.alive.viewmodel.CourseRatingDetailViewModel
import com.zenritec.function.alive.viewmodel.CourseRatingDetailViewModelFactory
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.learningLog.viewcontroller.LoadingView
import com.zenritec.view.StatusBar

import mediaplayer.model.Status

class CourseRatingDetailActivity:BaseIMAppCompatActivity() {
    /**
     * Assigned in onCreate before any observer or listener is registered, and onStop relies on
     * that order.
     */
    private lateinit var  courseRatingDetailViewModel:CourseRatingDetailViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_course_rating_detail)
        findViewById<StatusBar>(R.id.statusBar).setOnExitBtnClickListener(object :StatusBar.OnExitBtnClickListener{
            override fun onExitBtnClick() {
                finish()
            }
        })

        // A missing intent or a missing extra yields 0 for each id, and that 0 is passed unchanged
        // to the factory.
        val courseId = intent?.getIntExtra("courseId",0) ?: 0
        val teacherId = intent?.getIntExtra("studentId",0) ?: 0
        // ViewModelProviders keeps the instance per activity, so the factory and its ids are only
        // used when no view model is retained yet, for example not after a rotation.
        courseRatingDetailViewModel = ViewModelProviders.of(this,
                CourseRatingDetailViewModelFactory(courseId,teacherId))
                .get(CourseRatingDetailViewModel::class.java)
        findViewById<LinearLayout>(R.id.vCommentAudioBubble).setOnClickListener {
            courseRatingDetailViewModel.handleCommentAudioFilePlay()
        }
        // Loading and content each show only for their own status, and the fail panel only for
        // Fail, so any other status hides all three.
        courseRatingDetailViewModel.getLogsStatus.observe(this, Observer {
            val isLoading = it is LoadStatus.Loading
            findViewById<View>(R.id.loading).visibility = if (isLoading) View.VISIBLE else View.GONE
            val isSuccess = it is LoadStatus.Success
            findViewById<RelativeLayout>(R.id.content).visibility = if(isSuccess) View.VISIBLE else View.GONE
            if (it is LoadStatus.Fail){
                findViewById<View>(R.id.fail).visibility = View.VISIBLE
                findViewById<View>(R.id.fail).findViewById<TextView>(R.id.tv_errorMsg).text = it?.msg ?: "未知错误"
                // The retry listener is set again on every Fail emission, replacing the previous
                // one.
                findViewById<View>(R.id.fail).findViewById<Button>(R.id.retry).setOnClickListener {
                    courseRatingDetailViewModel.getCommentDetail()
                }
            }else {
                findViewById<View>(R.id.fail).visibility = View.GONE
            }
        })

        // A null value or a status outside the listed cases leaves the audio views unchanged.
        courseRatingDetailViewModel.playStatus.observe(this, Observer {
            when(it?.status){
                Status.BUFFERING->{
                    findViewById<LoadingView>(R.id.statusAudioLoading).visibility = View.VISIBLE
                    findViewById<LoadingView>(R.id.statusAudioLoading).start()
                    findViewById<ImageView>(R.id.ivAudioPlayStatus).visibility = View.GONE

                }
                Status.PLAYING->{
                    findViewById<LoadingView>(R.id.statusAudioLoading).visibility = View.GONE
                    findViewById<LoadingView>(R.id.statusAudioLoading).stop()
                    findViewById<ImageView>(R.id.ivAudioPlayStatus).visibility = View.VISIBLE
                    Glide.with(this)
                            .asGif()
                            .load(R.drawable.ic_wave_anim)
                            .into(findViewById(R.id.ivAudioPlayStatus))
                }
                // Each of these states stops the spinner and replaces the animated GIF with the
                // static wave image.
                Status.FINISH,Status.ERROR,Status.PAUSE,Status.IDLE,Status.BREAKDOWN->{
                    findViewById<LoadingView>(R.id.statusAudioLoading).visibility = View.GONE
                    findViewById<LoadingView>(R.id.statusAudioLoading).stop()
                    findViewById<ImageView>(R.id.ivAudioPlayStatus).visibility = View.VISIBLE
                    Glide.with(this)
                            .load(R.drawable.ic_wave)
                            .into(findViewById(R.id.ivAudioPlayStatus))
                }
                else -> {}
            }
        })

        courseRatingDetailViewModel.courseRating.observe(this, Observer {
            if(it != null){
                val score = it.score
               // The thresholds are inclusive upper bounds checked in order. For example, score 55
               // passes 20 and 40 and matches 60, giving level 3, and anything above 80 gives
               // level 5.
               val drawable:Int =  when{
                     score ==null ->R.drawable.ic_rating_level0
                     score<=20->R.drawable.ic_rating_level1
                     score<=40->R.drawable.ic_rating_level2
                     score<=60->R.drawable.ic_rating_level3
                     score<=80->R.drawable.ic_rating_level4
                     else->R.drawable.ic_rating_level5
                }
                Glide.with(this).load(drawable).into(findViewById(R.id.ivStar))
                // Null or any score up to 40 gets the first hint, so the two lowest star bands
                // share one hint. The ranges 41–60, 61–80 and above 80 each get their own hint.
                val hint:String = if(score == null || score<=20 || score <=40)"继续加油哦!"  else{
                    if(score <= 60) "表现良好!" else if(score <=80)"你真棒，表现优秀!" else "你真厉害，表现完美!"
                }
                findViewById<TextView>(R.id.tvHint).text = hint

            }
            // This runs for null as well, so a null rating hides the detail and shows the empty
            // view.
            findViewById<LinearLayout>(R.id.commentDetail).visibility = if(it != null) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.empty).visibility = if(it != null) View.GONE else View.VISIBLE

        })
    }
    override fun onStop() {
        super.onStop()
        // Called each time the activity leaves the foreground, and nothing in this class restarts
        // the view model on return.
        courseRatingDetailViewModel.stop()
    }
}
