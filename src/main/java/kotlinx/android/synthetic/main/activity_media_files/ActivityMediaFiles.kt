// 代替 kotlin-android-extensions 为布局 activity_media_files 生成的视图访问属性（只含代码用到的）
package kotlinx.android.synthetic.main.activity_media_files

import android.app.Activity
import com.zenritec.view.StatusBar

import com.zenritec.chatui.R

val Activity.statusBar: StatusBar get() = findViewById(R.id.statusBar)
