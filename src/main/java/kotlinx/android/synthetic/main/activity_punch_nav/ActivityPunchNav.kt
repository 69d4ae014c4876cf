// 代替 kotlin-android-extensions 为布局 activity_punch_nav 生成的视图访问属性（只含代码用到的）
package kotlinx.android.synthetic.main.activity_punch_nav

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.view.StatusBar

import com.zenritec.chatui.R

val Activity.btnSubmit: Button get() = findViewById(R.id.btnSubmit)
val Activity.etText: EditText get() = findViewById(R.id.etText)
val Activity.ivDelete: ImageView get() = findViewById(R.id.ivDelete)
val Activity.ivPlayback: ImageView get() = findViewById(R.id.ivPlayback)
val Activity.playback: FrameLayout get() = findViewById(R.id.playback)
val Activity.rvAdditionalFiles: RecyclerView get() = findViewById(R.id.rvAdditionalFiles)
val Activity.seekBar: SeekBar get() = findViewById(R.id.seekBar)
val Activity.statusBar: StatusBar get() = findViewById(R.id.statusBar)
val Activity.tape: FrameLayout get() = findViewById(R.id.tape)
val Activity.tvCancelTaping: TextView get() = findViewById(R.id.tvCancelTaping)
val Activity.tvCancelUploading: TextView get() = findViewById(R.id.tvCancelUploading)
val Activity.tvCounter: TextView get() = findViewById(R.id.tvCounter)
val Activity.tvCurProgress: TextView get() = findViewById(R.id.tvCurProgress)
val Activity.tvFinishTaping: TextView get() = findViewById(R.id.tvFinishTaping)
val Activity.tvLength: TextView get() = findViewById(R.id.tvLength)
val Activity.tvUploadingMsg: TextView get() = findViewById(R.id.tvUploadingMsg)
val Activity.uploadingMask: FrameLayout get() = findViewById(R.id.uploadingMask)
