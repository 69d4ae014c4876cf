// 代替 kotlin-android-extensions 为布局 activity_live_course_list 生成的视图访问属性（只含代码用到的）
package kotlinx.android.synthetic.main.activity_live_course_list

import android.app.Activity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.view.StatusBar

import com.zenritec.chatui.R

val Activity.content: FrameLayout get() = findViewById(R.id.content)
val Activity.edtSearch: EditText get() = findViewById(R.id.edtSearch)
val Activity.empty: FrameLayout get() = findViewById(R.id.empty)
val Activity.fail: FrameLayout get() = findViewById(R.id.fail)
val Activity.loading: FrameLayout get() = findViewById(R.id.loading)
val Activity.rvLiveCourses: RecyclerView get() = findViewById(R.id.rvLiveCourses)
val Activity.statusBar: StatusBar get() = findViewById(R.id.statusBar)
val Activity.tvCancelSearch: TextView get() = findViewById(R.id.tvCancelSearch)
val Activity.tvSave: AppCompatTextView get() = findViewById(R.id.tvSave)
