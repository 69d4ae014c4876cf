/*
 * Shows a half-transparent screen while a view model downloads an image from the "url" extra to
 * the "download_destination" extra. A missing extra becomes an empty string. On success it returns
 * RESULT_OK with the resulting path and echoes back any incoming "payload". Any other result
 * toasts a failure and finishes without setting a result.
 */
package com.zenritec.function.courseLearningLogRating

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import base.kotlin.activity.BaseIMAppCompatActivity
import com.zenritec.chatui.R
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.base.Result
import com.zenritec.function.courseLearningLogRating.viewmodel.DownloadImageViewModel
import com.zenritec.function.courseLearningLogRating.viewmodel.DownloadImageViewModelViewModelFactory
import filePicker.Payload

class DownloadImageActivity:BaseIMAppCompatActivity(){
    private lateinit var downloadImageViewModel:DownloadImageViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so the layout inflates with the half-transparent
        // style.
        setTheme(R.style.AppCompatHalfTransparent)
        setContentView(R.layout.activity_time_consuming_task)
        val url=intent?.getStringExtra("url")?:""
        val downloadDestination=intent?.getStringExtra("download_destination")?:""
        // The factory passes both extras into the view model, and the provider keeps the same
        // instance for this activity across recreation.
        downloadImageViewModel=ViewModelProviders.of(this,DownloadImageViewModelViewModelFactory(url,downloadDestination)).get(DownloadImageViewModel::class.java)
        observeDownloadImageResult()
    }
    private fun observeDownloadImageResult(){
        downloadImageViewModel.downloadImageResult.observe(this, Observer<Result<String>> { result ->
            if(result?.success==true&&result.data?.isNotBlank()==true){
                 val data=Intent().putExtra("download_destination",result.data)
                 // The caller's payload is copied into the result so it can match the downloaded
                 // file to its original request.
                 val payload=intent?.getSerializableExtra("payload") as? Payload
                 payload?.let {
                             data.putExtras(Bundle().apply { putSerializable("payload", it) })
                 }
                  setResult(Activity.RESULT_OK, data)
                 finish()
                 return@Observer
            }
            GlobalToast.showFailureToast(applicationContext, "操作失败")
            finish()
        })
    }


}
