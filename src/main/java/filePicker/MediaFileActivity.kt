/*
 * Shows a media file list filtered to video, but only once storage permission is granted, and
 * forwards an optional Payload from the launching intent. The status bar's exit button closes the
 * screen.
 */
package filePicker

import android.os.Bundle

import base.kotlin.activity.BaseIMAppCompatActivity

import com.zenritec.chatui.R
import com.zenritec.function.utils.PermissionUtil
import com.zenritec.view.StatusBar

import filePicker.internal.data.MediaFilterType

import kotlinx.android.synthetic.main.activity_media_files.statusBar

class MediaFileActivity : BaseIMAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_media_files)
        statusBar.setOnExitBtnClickListener(object : StatusBar.OnExitBtnClickListener {
            override fun onExitBtnClick() {
                finish()
            }
        })
        // The list fragment is created and added only inside this granted callback.
        PermissionUtil.storage(this, object : PermissionUtil.OnPermissionGranted {
            override fun onGranted() {
                // If the frame already holds a fragment, for example one restored after
                // recreation, no second list is added.
                if (supportFragmentManager.findFragmentById(R.id.frameLayout) != null) return
                // If the extra is missing or isn't a Payload, the safe cast passes null.
                CharlesFragment
                    .newInstance(
                        intent?.getSerializableExtra("payload") as? Payload,
                        MediaFilterType.VIDEO)
                    .let { mediaFileListFragment ->
                        supportFragmentManager.beginTransaction().apply {
                            add(R.id.frameLayout, mediaFileListFragment, null)
                            show(mediaFileListFragment)
                            commit()
                        }
                    }
            }
        })
    }
}
