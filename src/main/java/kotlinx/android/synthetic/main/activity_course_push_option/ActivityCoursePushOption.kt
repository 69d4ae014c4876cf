// 代替 kotlin-android-extensions 为布局 activity_course_push_option 生成的视图访问属性（只含代码用到的）
package kotlinx.android.synthetic.main.activity_course_push_option

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

val Activity.rvPlayCounts: RecyclerView get() = findViewById(R.id.rvPlayCounts)
val Activity.tvCancel: TextView get() = findViewById(R.id.tvCancel)
val Activity.tvConfirm: TextView get() = findViewById(R.id.tvConfirm)
val Activity.tvGuide: TextView get() = findViewById(R.id.tvGuide)
val Activity.tvLaunchAtOnce: TextView get() = findViewById(R.id.tvLaunchAtOnce)
val Activity.tvLaunchViaVoice: TextView get() = findViewById(R.id.tvLaunchViaVoice)
val Activity.tvLaunchWhenIdle: TextView get() = findViewById(R.id.tvLaunchWhenIdle)
val Activity.tvOriginalAudio: TextView get() = findViewById(R.id.tvOriginalAudio)
val Activity.tvReadAfter: TextView get() = findViewById(R.id.tvReadAfter)
