/*
 * Loads an image URI, passed as the launching intent's data, into a CropImageView and hands the
 * cropped image's URI back to the caller. onCreate first points the cancel and back controls at
 * finish. It then registers a load listener that only shows a toast and a crop listener that sets
 * the activity result, and starts the asynchronous load. Only URIs with the content scheme are
 * loaded; any other URI just shows a toast.
 */
package com.zenritec.function.imageCroper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import base.kotlin.activity.BaseIMAppCompatActivity
import com.zenritec.chatui.R
import com.zenritec.chatui.view.GlobalToast
import com.theartofdev.edmodo.cropper.CropImageView

class ImageCropperActivity : BaseIMAppCompatActivity() {

    companion object {
        /**
         * JvmField makes this a plain static field for Java callers; it equals RESULT_OK, so
         * callers can compare a result code against it directly.
         */
        @JvmField
        val CROP_IMAGE_SUCCESS = Activity.RESULT_OK
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_image_cropper)

        val imageUri: Uri? = intent.data

        val finishActivityAction:() -> Unit = { finish() }

        this.findViewById<TextView>(R.id.tvCancel)?.setOnClickListener { finishActivityAction() }
        this.findViewById<ImageView>(R.id.ivBack)?.setOnClickListener { finishActivityAction() }

        this.findViewById<TextView>(R.id.tvTitle)?.setText("图片裁剪")

        this.findViewById<View>(R.id.tvFinished)?.setOnClickListener {
        }

        this.findViewById<CropImageView>(R.id.cropImageView)?.let {cropImageView ->
            cropImageView.setOnSetImageUriCompleteListener { view, uri, error ->
                if (error == null) {
                    GlobalToast.showSuccessToast(this, "图片加载成功")
                } else {
                    GlobalToast.showSuccessToast(this, "图片加载失败")
                }
            }
            // setResult does not finish the activity, so the caller receives the cropped URI in
            // the Intent's data only once the screen is closed.
            cropImageView.setOnCropImageCompleteListener { view, result ->
                if (!result.isSuccessful) {
                    GlobalToast.showSuccessToast(this, "裁剪失败")
                } else {
                    val data: Intent = Intent().setData(result.uri)
                    setResult(CROP_IMAGE_SUCCESS , data)
                }
            }

            // A content URI gives true; a file URI, a null URI or a URI without a scheme gives
            // false.
            val imageIsUseful = imageUri?.scheme?.let { scheme -> scheme == "content" } ?: false
            if (imageIsUseful) {
                GlobalToast.showSuccessToast(this, "开始加载图片")
                // The !! holds because imageIsUseful is true only when imageUri is non-null.
                cropImageView.setImageUriAsync(imageUri!!)
            } else {
                GlobalToast.showSuccessToast(this, "加载图片失败")
            }
        }

    }
}
