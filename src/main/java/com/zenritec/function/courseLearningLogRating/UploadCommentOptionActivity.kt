/*
 * Shows a half-transparent upload screen for the file path given in the "localPath" extra, while a
 * view model built by its factory does the upload. Three LiveData streams drive the screen:
 * commitStatus sets the message and whether cancel is shown, isCancelUploading shows or hides a
 * blocking loader, and uploadResult closes the screen. When the result is a success whose data
 * starts with "http", the screen returns RESULT_OK with the replyId it was started with and the
 * uploaded URL. Any other result shows a failure toast and finishes without a result.
 */
package com.zenritec.function.courseLearningLogRating

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import base.kotlin.activity.BaseIMAppCompatActivity
import com.zenritec.chatui.R
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.courseLearningLogRating.viewmodel.UploadCommentOptionViewModel
import com.zenritec.function.courseLearningLogRating.viewmodel.UploadCommentOptionViewModelFactory
import com.velnoro.view.LoadingView

class UploadCommentOptionActivity : BaseIMAppCompatActivity() {

    private lateinit var uploadCommentOptionViewModel: UploadCommentOptionViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so that the layout inflates with the
        // half-transparent style.
        setTheme(R.style.AppCompatHalfTransparent)
        setContentView(R.layout.view_uploading_punch_resource_indicator)
        // A null intent or a missing extra gives an empty path, which is still handed to the
        // factory unchecked.
        val localPath = intent?.getStringExtra("localPath") ?: ""
        // The provider keeps this view model across configuration changes, so a running upload
        // survives rotation and the observers below attach to it again; the factory path only
        // matters on first creation.
        uploadCommentOptionViewModel = ViewModelProviders.of(
            this,
            UploadCommentOptionViewModelFactory(localPath)
        ).get(UploadCommentOptionViewModel::class.java)
        // One LoadingView is shared by the isCancelUploading observer, which shows it and ends it
        // as the flag changes.
        val loadingNoCancel = LoadingView(this)
        findViewById<View>(R.id.tvCancelUploading).setOnClickListener {
            if (it.id == R.id.tvCancelUploading) {
                uploadCommentOptionViewModel.cancelUpload()
            }
        }
        uploadCommentOptionViewModel.commitStatus.observe(this, Observer {
            // A null status or a cancelable that is not true hides the button with INVISIBLE, so
            // it keeps its layout space.
            findViewById<TextView>(R.id.tvCancelUploading).visibility = if (it?.cancelable == true) View.VISIBLE else View.INVISIBLE
            findViewById<TextView>(R.id.tvUploadingMsg).text = it?.msg ?: ""
        })
        uploadCommentOptionViewModel.isCancelUploading.observe(this, Observer {
            if (it == true) {
                loadingNoCancel.loadingNoCancel("正在取消上传")
            } else {
                loadingNoCancel.endloading()
            }
        })
        uploadCommentOptionViewModel.uploadResult.observe(this, Observer {
            // All three must hold: a non-null result, success set, and data starting with "http";
            // a success carrying "file.jpg" still takes the failure branch.
            if (it!=null&&it.success && it.data?.startsWith("http")==true) {
                setResult(
                    Activity.RESULT_OK,
                    Intent()
                        .putExtra("replyId", intent?.getIntExtra("replyId", 0) ?: 0)
                        .putExtra("uploadedFileUrl", it.data)
                )
                finish()
            } else {
                // The result's msg is used when present, otherwise a fixed fallback text; since
                // setResult is not called, the caller receives RESULT_CANCELED.
                GlobalToast.showFailureToast(this, it?.msg ?: "文件上传失败")
                finish()
            }
        })

    }

    // Back is ignored while an upload status is being shown
    override fun onBackPressed() {
        // A null value means no status has been posted yet.
        if(uploadCommentOptionViewModel.commitStatus.value==null){
           super.onBackPressed()
        }
    }
}
