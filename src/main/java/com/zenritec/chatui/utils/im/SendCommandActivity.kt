/*
 * Shows a waiting screen while the "command" extra is pushed to the current student's epalId, and
 * finishes on the first text feedback. onCreate checks that a student and a non-empty epalId
 * exist, then starts SendCommandThread, which reports progress to CourseAliveHandler, and
 * schedules ExitTimerTask for 20 seconds later. Between onStart and onStop a feedback listener is
 * registered with the shared command sender. It parses each text feedback, may show a hint toast,
 * sets RESULT_OK for an "_ack" action and finishes. onDestroy clears pending handler messages and
 * cancels the timer.
 */
package com.zenritec.chatui.utils.im

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.R
import com.zenritec.chatui.model.UserModel
import com.zenritec.function.utils.showToast
import com.zenritec.newfeatures.tools.ImmersedStatusBarHelper
import com.google.gson.Gson

import java.util.Timer

class SendCommandActivity : AppCompatActivity() {
    companion object {
        /**
         * Without a requestCode the caller gets no result. Otherwise it receives RESULT_OK only
         * after an "_ack" feedback, and the default cancelled result in every other case.
         */
        fun navigate(activity: Activity, requestCode: Int? = null, command: String, transitionAnimationBundle: Bundle?) {
            val intent = Intent(activity, SendCommandActivity::class.java).putExtra("command", command)
            if (requestCode == null) activity.startActivity(intent, transitionAnimationBundle)
            else activity.startActivityForResult(intent, requestCode, transitionAnimationBundle)
        }
    }
    /**
     * Kept so that onStop removes the same instance onStart added. It is null while the activity
     * is stopped.
     */
    private var listener: CommandSender.OnCommandFeedbackListener? = null
    /**
     * Passed to SendCommandThread, which posts its sending status codes here.
     */
    private val handler = CourseAliveHandler(this)
    private val gson = Gson()
    private val timer = Timer()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sending_command_indicator)

        // With no selected student, nothing is sent and the screen closes at once.
        val curStudent: UserModel.Student? = QuasaraApplication.curStudent
        if (curStudent == null) {
            showToast("请先选择学生")
            ActivityCompat.finishAfterTransition(this)
            return
        }

        val destination = curStudent.epalId
        if (destination == null || destination.isEmpty()) {
            showToast("当前学生不支持指令推送")
            ActivityCompat.finishAfterTransition(this)
            return
        }

        ImmersedStatusBarHelper.occupyStatusBar(this)
        // A missing extra is sent as an empty command rather than null.
        SendCommandThread(handler, intent.getStringExtra("command") ?: "", destination).start()
        // The delay is in milliseconds, so 20 * 1000 is 20 seconds.
        timer.schedule(ExitTimerTask(this), 20 * 1000)
    }

    override fun onStart() {
        super.onStart()
        listener = object : CommandSender.OnCommandFeedbackListener {
            override fun onReceived(feedback: CommandSender.Feedback) {
                // Non-text feedback is ignored, and the screen keeps waiting.
                if (feedback.messageType == CommandSender.MessageType.Text) {
                    // Malformed JSON gives a null model instead of throwing. The hint is then
                    // looked up with a null action and errorcode.
                    val model: CommonFeedbackModelWrapper? = try {
                        gson.fromJson<CommonFeedbackModelWrapper>(feedback.content, FeedbackTypeToken().type)
                    } catch (e: Exception) {
                        null
                    }
                    // A null or blank hint is dropped, so no empty toast appears.
                    getFeedbackHint(model?.data?.action, model?.data?.ext?.errorcode)
                        .let { hint: String? ->
                            if (hint?.isBlank() != false) null else hint
                        }
                        ?.run { showToast(this) }
                    // Only an action ending in "_ack" counts as success. Any other text feedback
                    // still finishes the screen without setting a result.
                    if (model?.data?.action?.endsWith("_ack") == true) {
                        setResult(Activity.RESULT_OK)
                    }
                    ActivityCompat.finishAfterTransition(this@SendCommandActivity)
                }
            }
        }

        //指令接收监听
        CommandSenderHelper.commandSender().addOnCommandFeedbackListener(listener)
    }

    override fun onStop() {
        super.onStop()
        CommandSenderHelper.commandSender().removeOnCommandFeedbackListener(listener)
        listener = null
    }

    override fun onDestroy() {
        // Drops queued status messages so none are handled after destruction.
        handler.removeCallbacksAndMessages(null)
        timer.cancel()
        super.onDestroy()
    }

    fun displayWaitingForResponseTextHint() {
        findViewById<TextView>(R.id.tvHint).text = "正在等待机器人响应"
    }
}
