/*
 * Hosts the audio comment fragment for a teacher and a list of records passed in the intent, under
 * the title 录音. onCreate first looks for a fragment by tag, so a recreated activity reuses the
 * restored fragment instead of adding a second one. onDestroy clears the recorded comment audio
 * folder, but only when the activity is finishing.
 */
package com.zenritec.function.courseLogRating.audioComment

import android.os.Bundle
import android.os.Environment

import androidx.core.content.ContextCompat

import base.activity.BaseActivity

import com.zenritec.chatui.R
import com.zenritec.function.courseLogRating.vo.RecordModel

import java.io.File

class AddAudioCommentNavActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var addAudioCommentNavFragment =
            supportFragmentManager?.findFragmentByTag(AddAudioCommentNavFragment.TAG) as? AddAudioCommentNavFragment
        if (addAudioCommentNavFragment == null) {
            // Only reached on a fresh start. A missing teacherId extra becomes -1, and a records
            // extra that isn't a List becomes null through the safe cast.
            val teacherId = intent.getIntExtra("teacherId", -1)
            val serializableExtra = intent.getSerializableExtra("records")
            addAudioCommentNavFragment = AddAudioCommentNavFragment.newInstance(
                teacherId, serializableExtra as? List<RecordModel>
            )
            supportFragmentManager?.beginTransaction()
                ?.add(R.id.flContainer, addAudioCommentNavFragment, AddAudioCommentNavFragment.TAG)
                ?.show(addAudioCommentNavFragment)
                ?.commit()
        }
        title = "录音"
    }

    override fun onDestroy() {
        super.onDestroy()

        // Remove the recorded comment audio kept in the app's external music directory
        val sdcardPath: File = ContextCompat.getExternalFilesDirs(application, Environment.DIRECTORY_MUSIC)[0]
        val path = sdcardPath.absolutePath + "/CommentAudio"
        val commentFile = File(path)
        // Only when leaving for good: a recreated activity (e.g. after rotation) still uploads the
        // recording its view model kept.
        if (isFinishing && commentFile.exists()) {
            // Removes the CommentAudio folder together with every file in it; the Boolean result
            // of the delete is not checked.
            commentFile.deleteRecursively()
        }
    }
}
