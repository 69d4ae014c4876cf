// 代替 kotlin-android-extensions 为布局 activity_student_picker 生成的视图访问属性（只含代码用到的）
package kotlinx.android.synthetic.main.activity_student_picker

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.view.StatusBar

import com.zenritec.chatui.R

val Activity.rvStudents: RecyclerView get() = findViewById(R.id.rvStudents)
val Activity.statusBar: StatusBar get() = findViewById(R.id.statusBar)
