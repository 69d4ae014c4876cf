// 代替 kotlin-android-extensions 为布局 activity_picturepicked 生成的视图访问属性（只含代码用到的）
package kotlinx.android.synthetic.main.activity_picturepicked

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

val Activity.rv: RecyclerView get() = findViewById(R.id.rv)
