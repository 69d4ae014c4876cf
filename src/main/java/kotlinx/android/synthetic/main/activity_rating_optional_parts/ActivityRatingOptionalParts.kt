// 代替 kotlin-android-extensions 为布局 activity_rating_optional_parts 生成的视图访问属性（只含代码用到的）
package kotlinx.android.synthetic.main.activity_rating_optional_parts

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.function.learningLog.viewcontroller.LoadingView
import com.zenritec.view.StatusBar

import com.zenritec.chatui.R

val Activity.ivAudioPlayStatus: ImageView get() = findViewById(R.id.ivAudioPlayStatus)
val Activity.rvRatingOptions: RecyclerView get() = findViewById(R.id.rvRatingOptions)
val Activity.statusAudioLoading: LoadingView get() = findViewById(R.id.statusAudioLoading)
val Activity.statusBar: StatusBar get() = findViewById(R.id.statusBar)
val Activity.tvAddAudioNav: TextView get() = findViewById(R.id.tvAddAudioNav)
val Activity.tvReComment: TextView get() = findViewById(R.id.tvReComment)
val Activity.vCommentAudioBubble: View get() = findViewById(R.id.vCommentAudioBubble)
val Activity.vCommit: View get() = findViewById(R.id.vCommit)
