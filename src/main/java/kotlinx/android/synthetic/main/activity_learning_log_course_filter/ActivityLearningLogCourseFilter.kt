// 代替 kotlin-android-extensions 为布局 activity_learning_log_course_filter 生成的视图访问属性（只含代码用到的）
package kotlinx.android.synthetic.main.activity_learning_log_course_filter

import android.app.Activity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

val Activity.content: FrameLayout get() = findViewById(R.id.content)
val Activity.etSearch: EditText get() = findViewById(R.id.etSearch)
val Activity.ivClose: ImageView get() = findViewById(R.id.ivClose)
val Activity.rvCourses: RecyclerView get() = findViewById(R.id.rvCourses)
val Activity.tvCancel: TextView get() = findViewById(R.id.tvCancel)
val Activity.tvCourseStatistic: TextView get() = findViewById(R.id.tvCourseStatistic)
