/*
 * Shows a half-transparent menu with four ways to get an image for a lesson: a camera shot, a pick
 * from the local gallery, a pick from the repository screen, or a doodle. The chosen path or URL
 * goes back to the caller in the "result" extra. onCreate first asks for camera and storage
 * permissions. The option list stays hidden until the answer arrives, and a refusal shows a dialog
 * whose dismissal ends the activity. Camera and gallery images go through jpgCompress first, while
 * repository and doodle results pass through unchanged; any cancel, missing data or failed
 * compression finishes without a result.
 */
package com.zenritec.function.addLessonMediFileOption

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData

import base.kotlin.activity.BaseIMAppCompatActivity

import com.zenritec.chatui.R
import com.zenritec.chatui.activity.PrepareLessonPictureActivity
import com.zenritec.chatui.utils.ImageUtils
import com.velnoro.util.AppUtil
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.disposables.Disposable

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

import palette.DrawPanelActivity

class PrepareLessonAddImageOptionNavActivity : BaseIMAppCompatActivity() {
    /**
     * Request codes pair each launched activity with its reply in onActivityResult, so they must
     * stay distinct from one another.
     */
    private val requestShoot = 1
    private val requestPickLocalImage = 2
    private val requestPickImageFromRemoteRepository = 3
    private val requestDoodle = 4
    /**
     * Controls whether the options container is visible. It starts false so that nothing can be
     * tapped before the permission answer arrives.
     */
    private lateinit var requestPermissionGrantResult: MutableLiveData<Boolean>
    private lateinit var warningDialog: AlertDialog
    private var disposable: Disposable? = null
    /**
     * Target file for the camera. It is kept in saved state because the activity can be recreated
     * while the camera app is open, and onActivityResult still needs the path afterwards.
     */
    private var takePhotoUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        takePhotoUrl = savedInstanceState?.getString("takePhotoUrl")
        // The theme is set before setContentView so that the layout is inflated with the
        // half-transparent style.
        setTheme(R.style.AppCompatHalfTransparent)
        setContentView(R.layout.activity_prepare_lesson_add_image_option_nav)
        requestPermissionGrantResult = MutableLiveData()
        requestPermissionGrantResult.value = false
        requestPermissionGrantResult.observe(this) {
            findViewById<ViewGroup>(R.id.options).visibility = if (it == true) View.VISIBLE else View.GONE
        }
        warningDialog = AlertDialog.Builder(this)
            .setTitle("警告!")
            .setMessage("请前往设置->应用->示例应用->权限中打开相机/存储权限，否则功能无法正常运行!")
            .setPositiveButton("确定", DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            })
            .setNegativeButton("取消", DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            })
            .create()
        // Both buttons only dismiss, so any way of closing the dialog also finishes the activity.
        warningDialog.setOnDismissListener {
            finish()
        }
        // RxPermissions emits a single combined boolean, which is true only when both permissions
        // are granted. postValue hands that value to the main thread for the observer.
        disposable = RxPermissions(this)
            .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe {
                requestPermissionGrantResult.postValue(it == true)
                if (it != true) warningDialog.show()
            }
        val onClickListener: View.OnClickListener = View.OnClickListener {
            when (it.id) {
                R.id.tvShoot -> {
                    val intent = Intent().setAction(MediaStore.ACTION_IMAGE_CAPTURE)
                    // A timestamped name under the external cache path gives each capture a fresh
                    // file. The camera writes through a FileProvider URI, whose authority must
                    // match a provider declared by the app.
                    takePhotoUrl = AppUtil.getExterlCachePath("pic${System.currentTimeMillis()}.jpg")
                    val file = File(takePhotoUrl!!)
                    val fileUri: Uri = FileProvider.getUriForFile(this@PrepareLessonAddImageOptionNavActivity, "com.zenritec.chatui.fileprovider", file)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
                    startActivityForResult(intent, requestShoot)
                }
                R.id.tvLocalImage -> {
                    val intent = Intent().setAction(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                    startActivityForResult(intent, requestPickLocalImage)
                }
                R.id.tvImageRepository -> {
                    val intent = Intent().setClass(this@PrepareLessonAddImageOptionNavActivity, PrepareLessonPictureActivity::class.java)
                    startActivityForResult(intent, requestPickImageFromRemoteRepository)
                }
                R.id.tvDoodle -> {
                    val intent = Intent().setClass(this@PrepareLessonAddImageOptionNavActivity, DrawPanelActivity::class.java).putExtra("isPicture", true)
                    startActivityForResult(intent, requestDoodle)
                }
                R.id.tvCancel -> finish()
            }
        }
        findViewById<TextView>(R.id.tvShoot).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tvLocalImage).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tvImageRepository).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tvDoodle).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tvCancel).setOnClickListener(onClickListener)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("takePhotoUrl", takePhotoUrl)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here stops a late permission callback from touching the LiveData or the dialog
        // after the activity is destroyed.
        disposable?.takeIf { !it.isDisposed }?.dispose()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestShoot) {
            // Without the saved path, nothing tells us where the camera wrote the photo, so there
            // is nothing to return.
            if(resultCode != RESULT_OK || takePhotoUrl.isNullOrBlank()) {
                finish()
                return
            }
            // jpgCompress returns "" on any failure, which is why the result is checked for blank.
            val url = jpgCompress(takePhotoUrl!!)
            if(url.isBlank()) {
                finish()
                return
            }
            Intent().putExtra("result",url).let {
                setResult(RESULT_OK, it)
                finish()
            }
        } else if (requestCode == requestPickLocalImage) {
            if(resultCode != RESULT_OK) {
                finish()
                return
            }
            val uri = data?.data
            if(uri == null) {
                finish()
                return
            }

            val column_index: Int
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            // Resolves the content URI to a file path through the DATA column. A missing column
            // (index -1), an empty cursor or a blank value all end the flow without a result.
            val cursor = managedQuery(uri, proj, null, null, null)
            if (cursor == null) {
                finish()
                return
            }
            column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            val orgPath = if (column_index >= 0 && cursor.moveToFirst()) cursor.getString(column_index) else null
            cursor.close()
            if (orgPath.isNullOrBlank()) {
                finish()
                return
            }
            val url = jpgCompress(orgPath)
            if(url.isBlank()) {
                finish()
                return
            }
            Intent().putExtra("result",url).let {
                setResult(RESULT_OK, it)
                finish()
            }
        } else if(requestCode == requestPickImageFromRemoteRepository) {
            if(resultCode != RESULT_OK) {
                finish()
                return
            }
            // The repository screen reports its image under "picUrl", and that value is forwarded
            // as "result" without compression.
            val picUrl = data?.getStringExtra("picUrl")
            if(picUrl.isNullOrBlank()) {
                finish()
                return
            }
            Intent().putExtra("result",picUrl).let {
                setResult(RESULT_OK, it)
                finish()
            }
        } else if(requestCode == requestDoodle) {
            if(resultCode != RESULT_OK) {
                finish()
                return
            }
            // The doodle screen uses the same "picUrl" contract, so it is handled exactly like the
            // repository branch.
            val picUrl = data?.getStringExtra("picUrl")
            if(picUrl.isNullOrBlank()) {
                finish()
                return
            }
            Intent().putExtra("result",picUrl).let {
                setResult(RESULT_OK, it)
                finish()
            }
        } else finish()
    }

    /**
     * Scales the source image to 760x820 through ImageUtils.getScaledImg, then encodes it as JPEG,
     * starting at quality 100 and dropping by 10 each pass until the output is at most 200 KB.
     * Returns the new cache path, or "" if decoding or writing fails. For example, 350 KB at
     * quality 100 is retried at 90, then 80, and so on until the size check passes.
     */
    private fun jpgCompress(oldOne: String): String {
        val newOne = AppUtil.getExterlCachePath("pic${System.currentTimeMillis()}.jpg")
        val width = 760
        val height = 820
        val bitmap = ImageUtils.getScaledImg(oldOne, width, height) ?: return ""
        val file = File(newOne)
        val size = 200
        var out: FileOutputStream? = null
        val bOut = ByteArrayOutputStream()
        var beginRate = 100
        bitmap.compress(Bitmap.CompressFormat.JPEG, beginRate, bOut)
        // The KB count uses integer division, so 205,823 bytes counts as 200 and ends the loop;
        // anything under 201 × 1024 bytes passes.
        while (bOut.size() / 1024 > size) { // 如果图片大于size KB,重新压缩
            // Quality steps through 90, 80 … 0. If the output is still too large at 0, the else
            // branch encodes once more at 10 and stops, so the file written then can be larger
            // than 200 KB.
            if (beginRate > 0) {
                beginRate -= 10 // 每次压缩10
                bOut.reset()
                bitmap.compress(Bitmap.CompressFormat.JPEG, beginRate, bOut)
            } else {
                // quality bottomed out: one last pass at 10, then write whatever we have
                beginRate = 10
                bOut.reset()
                bitmap.compress(Bitmap.CompressFormat.JPEG, beginRate, bOut)
                break
            }
        }
        try {
            // A failed open or write returns "", but the finally block still closes both streams
            // first.
            out = FileOutputStream(file)
            // 把压缩后的数据存到文件中
            out.write(bOut.toByteArray())
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return ""
        } finally {
            try {
                bOut.close()
                out?.close()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        // The new path is returned only when the write above succeeded; otherwise "" is returned.
        return newOne
    }

    companion object {
        /**
         * The caller should read the "result" string extra in its own onActivityResult for this
         * requestCode. RESULT_OK is set only when an image was actually obtained.
         */
        fun navigate(activity: Activity,requestCode: Int) {
            activity.startActivityForResult(Intent(activity, PrepareLessonAddImageOptionNavActivity::class.java), requestCode)
        }
    }
}
