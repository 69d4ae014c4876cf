// 代替 kotlin-android-extensions 为布局 dialog_push_course_option 生成的视图访问属性（只含代码用到的）
package kotlinx.android.synthetic.main.dialog_push_course_option

import android.app.Activity
import android.view.View
import android.widget.TextView

import com.zenritec.chatui.R

val Activity.rootView: View get() = findViewById(R.id.rootView)
val Activity.tvMode: TextView get() = findViewById(R.id.tvMode)
val Activity.tvPush: TextView get() = findViewById(R.id.tvPush)
val Activity.tvTime: TextView get() = findViewById(R.id.tvTime)
val Activity.tvTimes: TextView get() = findViewById(R.id.tvTimes)
