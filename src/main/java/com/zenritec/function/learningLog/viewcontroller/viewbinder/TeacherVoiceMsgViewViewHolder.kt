/*
 * Caches the bubble, label, voice animation and loading spinner of a teacher voice row, each
 * nullable. The binder attaches the click listener to the bubble rather than to itemView.
 */
package com.zenritec.function.learningLog.viewcontroller.viewbinder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R
import com.zenritec.function.learningLog.viewcontroller.LoadingView
import com.zenritec.function.learningLog.viewcontroller.VoiceView

class TeacherVoiceMsgViewViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val bubble = view.findViewById<View?>(R.id.bubble)
    val tvMsg = view.findViewById<TextView?>(R.id.tvMsg)
    val voiceView = view.findViewById<VoiceView?>(R.id.voiceView)
    val loadingView = view.findViewById<LoadingView?>(R.id.loadingView)
}
