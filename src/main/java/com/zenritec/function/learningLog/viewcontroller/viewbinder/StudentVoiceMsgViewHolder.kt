/*
 * Caches the four views of a student voice row: label, voice animation, loading spinner and reply
 * link. Each is nullable, so the binder skips any view the layout does not provide.
 */
package com.zenritec.function.learningLog.viewcontroller.viewbinder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R
import com.zenritec.function.learningLog.viewcontroller.LoadingView
import com.zenritec.function.learningLog.viewcontroller.VoiceView

class StudentVoiceMsgViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tvMsg = view.findViewById<TextView?>(R.id.tvMsg)
    /**
     * The binder calls start and stop on these on every bind and on recycle.
     */
    val voiceView = view.findViewById<VoiceView?>(R.id.voiceView)
    val loadingView = view.findViewById<LoadingView?>(R.id.loadingView)
    val tvReplyNav = view.findViewById<TextView?>(R.id.tvReplyNav)
}
