/*
 * Hosts the recording and playback fragments in one container and switches between them with add,
 * remove, show and hide. onCreate reuses a record fragment restored under its tag or creates one.
 * It gives that fragment a callback that replaces any existing playback fragment with a new one
 * for the recorded file and hides the recorder. The recorder is added only when it is new. Each
 * playback fragment, including one restored after recreation, gets a back action that removes it
 * and shows the recorder again.
 */
package com.zenritec.function.learningComment.viewController

import android.os.Bundle

import base.kotlin.activity.BaseIMAppCompatActivity

import com.zenritec.chatui.R

import filePicker.Payload

class AudioRecordActivity : BaseIMAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_record)
        var recordFragment = supportFragmentManager
            .findFragmentByTag(AudioRecordFragment.TAG) as? AudioRecordFragment
        // This must be taken before the elvis below, which always leaves recordFragment non-null.
        val isNewRecordFragment = recordFragment == null
            recordFragment = (recordFragment ?: AudioRecordFragment())
                .apply recordApply@{
                    setAudioPlaybackAction { receivedFile: String, length: Int ->
                        var oldPlaybackFragment = supportFragmentManager
                            .findFragmentByTag(AudioPlaybackFragment.TAG) as? AudioPlaybackFragment
                        // Removing the old fragment first keeps at most one fragment under the
                        // playback tag.
                        if(oldPlaybackFragment != null) {
                            supportFragmentManager.beginTransaction()
                                ?.remove(oldPlaybackFragment)
                                ?.commit()
                        }
                        // The activity's own payload is forwarded so that finishing from playback
                        // returns it to the caller.
                        val payload = intent?.getSerializableExtra("payload") as? Payload
                        val newPlaybackFragment = AudioPlaybackFragment.newInstance(payload, receivedFile, length).apply {
                            // Back to recording: drop the playback page and show the record page again
                            setAudioRecordAction {
                                this@AudioRecordActivity.supportFragmentManager
                                    ?.beginTransaction()?.remove(this)
                                    ?.show(this@recordApply)
                                    ?.commit()
                            }
                        }
                        supportFragmentManager.beginTransaction()
                            ?.add(R.id.flPlaceholder, newPlaybackFragment, AudioPlaybackFragment.TAG)
                            ?.show(newPlaybackFragment)
                            ?.hide(this)
                            ?.commit()
                    }
                }
        if (isNewRecordFragment) {
            supportFragmentManager.beginTransaction()
                ?.add(R.id.flPlaceholder, recordFragment, AudioRecordFragment.TAG)
                ?.show(recordFragment)
                ?.commit()
        }
        // A playback page that the fragment manager restored gets its way back to recording again.
        val restoredRecordFragment: AudioRecordFragment = recordFragment
        (supportFragmentManager.findFragmentByTag(AudioPlaybackFragment.TAG) as? AudioPlaybackFragment)
            ?.let { playback ->
                playback.setAudioRecordAction {
                    supportFragmentManager.beginTransaction().remove(playback).show(restoredRecordFragment).commit()
                }
            }
    }


}
