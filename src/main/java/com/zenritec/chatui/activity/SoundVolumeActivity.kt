/*
 * Lets the user set the sound volume of the current student's device with a slider. On creation it
 * launches GetSoundVolumeActivity for a result that reads the device's current volume; that reply
 * either positions the slider or closes the screen. Each seek then launches SendCommandActivity
 * with an adjust command, and its result either commits the requested value as the known volume or
 * snaps the slider back.
 */
package com.zenritec.chatui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.R
import com.zenritec.chatui.utils.im.SendCommandActivity
import com.zenritec.chatui.utils.im.adjustSoundVolumeCommand
import com.zenritec.chatui.view.VolumeControllerView
import com.zenritec.function.utils.showToast
import com.zenritec.newfeatures.tools.ImmersedStatusBarHelper

class SoundVolumeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adjust_sound_volume)
        controllerView = findViewById(R.id.volume)
        // The current student is read from QuasaraApplication again on every seek, not once at
        // creation.
        controllerView.setOnSeekBarTouchListener(object : VolumeControllerView.onSeekBarTouchListener {
            override fun onSeekTo(percentage: Int) {
                 this@SoundVolumeActivity.run {
                     val student = QuasaraApplication.curStudent
                     if (student == null) {
                         showToast("请先选择学生")
                         ActivityCompat.finishAfterTransition(this@SoundVolumeActivity)
                         // Because run is inline, this return leaves onSeekTo itself, so no
                         // command is sent.
                         return
                     }
                     val machineId = student.epalId
                     if (machineId.isNullOrEmpty()) {
                         showToast("当前学生不支持指令推送")
                         ActivityCompat.finishAfterTransition(this@SoundVolumeActivity)
                         return
                     }
                     // Held until the adjust result arrives; only a RESULT_OK result copies it
                     // into previousSoundVolume.
                     pendingSoundVolume = percentage
                     SendCommandActivity.navigate(
                         this@SoundVolumeActivity,
                         request_code_adjust_sound_volume,
                         adjustSoundVolumeCommand(percentage),
                         ActivityOptionsCompat.makeSceneTransitionAnimation(this@SoundVolumeActivity).toBundle())
                 }
            }
        })
        // Runs on every creation; the slider is positioned from the device only once this request
        // returns to onActivityResult.
        GetSoundVolumeActivity.navigate(
            this,
            request_code_get_sound_volume,
            ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle())
        ImmersedStatusBarHelper.occupyStatusBar(this)
    }

    private val request_code_get_sound_volume = 1
    private val request_code_adjust_sound_volume = 2
    /**
     * Last volume confirmed by the device, used to restore the slider after a failed adjustment.
     */
    private var previousSoundVolume: Int = 0
    private var pendingSoundVolume: Int = 0
    private lateinit var controllerView: VolumeControllerView
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == request_code_get_sound_volume) {
            if (resultCode == RESULT_OK) {
                // A null intent or missing extra yields -1, which, like a non-OK result, falls
                // through to the finish call below and closes the screen.
                val value = data?.getIntExtra("soundVolume", -1) ?: -1
                if (value != -1) {
                    // Clamp the reported volume to 0..100
                    previousSoundVolume = when {
                        // For example, 150 becomes 100 and -5 becomes 0; -1 never reaches here.
                        value < 0 -> 0
                        value <= 100 -> value
                        else -> 100
                    }
                    controllerView.seekTo(previousSoundVolume)
                    return
                }
            }
            ActivityCompat.finishAfterTransition(this)
        } else if (requestCode == request_code_adjust_sound_volume && resultCode != RESULT_OK) {
            // When adjusting fails or is cancelled, the slider snaps back to the volume last known
            // on the device.
            controllerView.seekTo(previousSoundVolume)
        } else if (requestCode == request_code_adjust_sound_volume) {
            // Success path: the value sent with the command becomes the known device volume.
            previousSoundVolume = pendingSoundVolume
        }
    }

    companion object {
        /**
         * A null bundle starts the screen with no transition options.
         */
        fun navigate(activity: Activity, transitionAnimationBundle: Bundle?) {
            val intent = Intent(activity, SoundVolumeActivity::class.java)
            activity.startActivity(intent, transitionAnimationBundle)
        }
    }
}
