/*
 * Hosts the audio-comment recording screen, which is shown by AddAudioCommentNavFragment in
 * R.id.container. On first creation the fragment is built from the intent's course id, teacher id
 * and record list and added under its tag. On recreation the fragment manager has already restored
 * it, so it is reused. When the activity finishes for good, the CommentAudio folder in the app's
 * external music directory is deleted.
 */
package com.zenritec.function.commnetPeriodically.viewController.activity

import android.os.Bundle
import android.os.Environment

import androidx.core.content.ContextCompat

import base.activity.BaseActivity

import com.zenritec.chatui.R
import com.zenritec.function.commnetPeriodically.viewController.fragment.AddAudioCommentNavFragment
import com.zenritec.function.commnetPeriodically.vo.RecordModel

import java.io.File

class AddAudioCommentNavActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lookup by tag comes first so that a recreated activity does not add a second copy of
        // the fragment the manager restored.
        val fragment =
            this.supportFragmentManager?.findFragmentByTag(AddAudioCommentNavFragment.TAG) as? AddAudioCommentNavFragment
                ?: let {
                    // A missing id arrives as -1. A records extra that is missing or is not a List
                    // becomes null.
                    val courseId = intent.getIntExtra("courseId", -1)
                    val teacherId = intent.getIntExtra("teacherId", -1)
                    val records = intent.getSerializableExtra("records") as? List<RecordModel>
                    AddAudioCommentNavFragment.newInstance(courseId, teacherId, records)
                        .also {
                            supportFragmentManager?.beginTransaction()?.add(
                                R.id.container, it,
                                AddAudioCommentNavFragment.TAG
                            )
                                ?.show(it)
                                ?.commit()
                        }
                }
        title = "录音"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Index 0 of getExternalFilesDirs is the primary external storage volume, so this path
        // points into that volume's music folder.
        val path = ContextCompat.getExternalFilesDirs(application, Environment.DIRECTORY_MUSIC)[0].absolutePath +
                "/CommentAudio"
        val directory = File(path)
        // Only when leaving for good: a recreated activity (e.g. after rotation) still uploads the
        // recording its view model kept.
        if (isFinishing && directory.exists())
            directory.deleteRecursively()
    }
}
