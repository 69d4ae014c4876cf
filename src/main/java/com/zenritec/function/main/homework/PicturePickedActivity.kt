/*
 * Shows a bottom-anchored option list that launches the camera into a new cache file, opens the
 * image gallery, or closes. The image path lives in photoUrl, which survives recreation through
 * the saved state. onActivityResult passes that path to ImageUtil.compress2Save and returns its
 * string as the "result" extra, along with any "payload" the caller sent; failures and cancels
 * close without a result.
 */
package com.zenritec.function.main.homework

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.zenritec.chatui.R
import com.zenritec.function.main.homework.adapter.PicturePickedAdapter
import com.zenritec.function.utils.AppUtil
import com.zenritec.function.utils.ImageUtil
import com.zenritec.function.utils.PermissionUtil

import filePicker.Payload

import kotlinx.android.synthetic.main.activity_picturepicked.*

import java.io.File
import java.io.Serializable

class PicturePickedActivity :Activity(){
    companion object{
        private val REQUESTCODE_TAKEPICTURE=0
        private var REQUESTCODE_CHOOSEPICTURE=1

    }
    private var requestCode=0
    /**
     * Camera target path before the launch, or the gallery image path after the query.
     */
    private var photoUrl:String?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the camera target if the activity was recreated while the camera app was in
        // front.
        photoUrl = savedInstanceState?.getString("photoUrl") ?: photoUrl
        setFinishOnTouchOutside(false)
        window.attributes.gravity= Gravity.BOTTOM
        window.attributes.width= WindowManager.LayoutParams.MATCH_PARENT
        setContentView(R.layout.activity_picturepicked)
        rv.layoutManager= LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        rv.adapter= PicturePickedAdapter (object : OnItemClickListener<PicturePickedModel> {
            override fun onItemClick(view: View, data: PicturePickedModel, position: Int) {
                var intent=Intent()
                // Ids 0, 1 and 2 match PicturePickedModel.defaultList: camera, gallery and cancel.
                when(data.id){
                    0 ->{
                        intent.action=MediaStore.ACTION_IMAGE_CAPTURE;
                        // A timestamped name gives each capture its own file, and the path has to
                        // be set before the launch so onActivityResult can read it.
                        photoUrl = AppUtil.getExterlCachePath(this@PicturePickedActivity,"zmzgz365_${System.currentTimeMillis()}.jpg")
                        val photoFile=File(photoUrl!!)
                        val photoUri= FileProvider.getUriForFile(this@PicturePickedActivity, packageName+".fileprovider",photoFile)
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                        requestCode = REQUESTCODE_TAKEPICTURE
                    }
                    1 ->{
                        intent.action = Intent.ACTION_PICK
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                        requestCode= REQUESTCODE_CHOOSEPICTURE
                    }
                    2 ->{
                        finish()
                        return
                    }
                }
                startActivityForResult(intent,requestCode)
            }

        })
        // If the camera and storage permissions are rejected, a long toast says they are disabled
        // and the activity closes.
        PermissionUtil.requestCamAndStorage(this,null,object:PermissionUtil.OnPermissionReject{
            override fun onReject() {
                Toast.makeText(this@PicturePickedActivity,"部分权限被禁用，将不能使用相机或者本地图片",Toast.LENGTH_LONG).show()
                finish()
            }
        })
    }



    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("photoUrl", photoUrl)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Finishing without setResult leaves the caller with RESULT_CANCELED.
        if(resultCode!= Activity.RESULT_OK){
            finish()
            return
        }
        var result=""
        var payload:Serializable?=null
        if(requestCode== REQUESTCODE_TAKEPICTURE){
            result= ImageUtil.compress2Save(this, photoUrl ?: "")
        }else if(requestCode== REQUESTCODE_CHOOSEPICTURE){
            val uri=if(data!=null) data.data else null

            val proj = arrayOf(MediaStore.Images.Media.DATA)
            // Resolves the picked URI to a file path through the MediaStore DATA column; a null
            // cursor gives index -1.
            val  actualimagecursor=this.managedQuery(uri, proj, null, null, null);
            val actual_image_column_index=actualimagecursor?.getColumnIndex(MediaStore.Images.Media.DATA) ?: -1
            // The path is taken only when the column exists and the cursor has a first row.
            photoUrl=if(actual_image_column_index>=0 && actualimagecursor.moveToFirst()) actualimagecursor.getString(actual_image_column_index) else null
            // Without a readable path it ends like a cancelled pick, without a result.
            if(photoUrl==null){
                finish()
                return
            }

            result= ImageUtil.compress2Save(this, photoUrl ?: "")
        }

        // Here intent is the activity's own launch intent, so a Payload given by the caller is
        // read from it and put back onto that same intent, returning next to the result.
        payload= intent?.getSerializableExtra("payload") as? Payload
        payload?.let {
            val bundle=Bundle()
            bundle.putSerializable("payload",it)
            getIntent().putExtras(bundle)
        }

        // The launch intent itself becomes the result data.
        setResult(Activity.RESULT_OK,getIntent().putExtra("result",result))
        finish()
    }
}
