/*
 * Asks the current student's robot for its sound volume and hands the value back to the caller
 * through the activity result. onCreate checks that a student with a non-empty epalId is selected.
 * It then starts a SendCommandThread that reports progress through GetSoundVolumeHandler, and
 * schedules ExitTimerTask to close the screen after 20 seconds. Between onStart and onStop, a
 * feedback listener is registered with CommandSenderHelper's sender. Any feedback it receives
 * closes the activity, and RESULT_OK with a soundVolume extra is set only when the action carries
 * a parsable number. onDestroy drops pending handler messages and cancels the timer.
 */
package com.zenritec.chatui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.R
import com.zenritec.chatui.utils.im.CommandSender
import com.zenritec.chatui.utils.im.CommandSenderHelper
import com.zenritec.chatui.utils.im.CommonFeedbackModelWrapper
import com.zenritec.chatui.utils.im.getSoundVolumeCommand
import com.zenritec.function.utils.showToast
import com.zenritec.newfeatures.tools.ImmersedStatusBarHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.Timer

/**
 * 获取机器人音量
 */
class GetSoundVolumeActivity : AppCompatActivity() {
    companion object {
        /**
         * 启动此Activity
         */
        fun navigate(activity: Activity, requestCode: Int, transitionAnimationBundle: Bundle?) {
            val intent = Intent(activity, GetSoundVolumeActivity::class.java)
            activity.startActivityForResult(intent, requestCode, transitionAnimationBundle)
        }
    }

    /**
     * Set in onStart and cleared in onStop, so it is non-null only while the activity is started.
     */
    private var listener: CommandSender.OnCommandFeedbackListener? = null
    private val handler = GetSoundVolumeHandler(this)
    private val gson = Gson()
    /**
     * One timer carries the 20-second auto-exit. It is cancelled in onDestroy so no further task
     * is scheduled after the activity is gone.
     */
    private val timer = Timer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sending_command_indicator)
        findViewById<TextView>(R.id.tvHint).text = "正在获取机器人音量"
        val currentStudent = QuasaraApplication.curStudent
        // With no selected student there is no robot to ask, so the activity closes at once
        // without a result.
        if (currentStudent == null) {
            showToast("请先选择学生")
            ActivityCompat.finishAfterTransition(this)
            return
        }
        val epalId = currentStudent.epalId
        // A null or empty epalId also closes the screen, before any command is sent or the timer
        // is started.
        if (epalId == null || epalId.isEmpty()) {
            showToast("当前学生不支持指令推送")
            ActivityCompat.finishAfterTransition(this)
            return
        } else {
            ImmersedStatusBarHelper.occupyStatusBar(this)
            SendCommandThread(handler, getSoundVolumeCommand(), epalId).start()
            // 20 * 1000 ms is 20 seconds. If no feedback arrives by then, ExitTimerTask finishes
            // the activity without setting a result, so the caller sees the default canceled
            // result.
            timer.schedule(ExitTimerTask(this@GetSoundVolumeActivity), (20 * 1000).toLong())
        }
    }

    override fun onStart() {
        super.onStart()
        listener = CommandSender.OnCommandFeedbackListener {
            var commonFeedbackModelWrapper: CommonFeedbackModelWrapper? = null
            // Parse errors are swallowed, which leaves the wrapper null. That feedback then falls
            // through to the plain finish below.
            try {
                commonFeedbackModelWrapper = gson.fromJson<CommonFeedbackModelWrapper>(it.content, object : TypeToken<CommonFeedbackModelWrapper>() {

                }.type)
            } catch (e: Exception) {
                Unit
            }
            // Example: the action "audio_volume_result:35" passes both checks, and the text after
            // the first colon, "35", parses to 35.
            if (commonFeedbackModelWrapper?.data?.action?.startsWith("audio_volume_result") == true && commonFeedbackModelWrapper.data?.action?.contains(":") == true) {
                val soundVolume =
                        commonFeedbackModelWrapper.data?.action?.substring(commonFeedbackModelWrapper.data?.action!!.indexOf(":") + 1, commonFeedbackModelWrapper.data?.action!!.length)?.toIntOrNull()
                // A non-numeric suffix such as "audio_volume_result:x" gives null, so no result is
                // set and the caller gets the default canceled result.
                if (soundVolume != null) {
                    setResult(Activity.RESULT_OK, Intent().putExtra("soundVolume", soundVolume))
                }
                ActivityCompat.finishAfterTransition(this@GetSoundVolumeActivity)
                return@OnCommandFeedbackListener
            }
            // Any other feedback, including content that failed to parse, also closes the screen
            // without a result.
            ActivityCompat.finishAfterTransition(this@GetSoundVolumeActivity)
        }
        CommandSenderHelper.commandSender().addOnCommandFeedbackListener(listener!!)
    }

    override fun onStop() {
        super.onStop()
        // onStop must follow an onStart, because listener is asserted non-null here before it is
        // removed.
        CommandSenderHelper.commandSender().removeOnCommandFeedbackListener(listener!!)
        listener = null
    }

    override fun onDestroy() {
        // Passing null clears every queued message and callback, so none reach the handler after
        // destruction.
        handler.removeCallbacksAndMessages(null)
        timer.cancel()
        super.onDestroy()
    }

    /**
     * Called by GetSoundVolumeHandler once the command has been sent successfully.
     */
    fun displayWaitingForResponseTextHint() {
        findViewById<TextView>(R.id.tvHint).text = "正在等待机器人响应"
    }

}
