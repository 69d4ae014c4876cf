// 代替 kotlin-android-extensions 为布局 activity_course_replies_record 生成的视图访问属性（只含代码用到的）
package kotlinx.android.synthetic.main.activity_course_replies_record

import android.app.Activity
import android.webkit.WebView
import android.widget.ImageView

import com.zenritec.chatui.R

val Activity.shareNav: ImageView get() = findViewById(R.id.shareNav)
val Activity.webView: WebView get() = findViewById(R.id.webView)
