/*
 * Presents a full-width option list at the bottom of the screen whose items start a camera capture
 * into a fresh cache file, start a gallery pick, or close. The working image path is held in
 * photoUrl and written to the saved state, so a camera result can still be matched to its file
 * after recreation. On an OK result the path goes through ImageUtil.compress2Save and the returned
 * string goes back as the "result" extra; anything else closes without a result.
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

import kotlinx.android.synthetic.main.activity_picturepicked.*

import java.io.File

class PicturePickedActivity2 :Activity(){
    companion object{
        private val REQUESTCODE_TAKEPICTURE=0
        private var REQUESTCODE_CHOOSEPICTURE=1


    }
    /**
     * Only written when launching; onActivityResult relies on its own requestCode parameter.
     */
    private var requestCode=0
    private var photoUrl:String?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null on a fresh start; after recreation it is the camera target saved in
        // onSaveInstanceState.
        photoUrl = savedInstanceState?.getString("photoUrl")
        setFinishOnTouchOutside(false)
        window.attributes.gravity= Gravity.BOTTOM
        window.attributes.width= WindowManager.LayoutParams.MATCH_PARENT
        setContentView(R.layout.activity_picturepicked)
        rv.layoutManager= LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        rv.adapter= PicturePickedAdapter (object : OnItemClickListener<PicturePickedModel> {
            override fun onItemClick(view: View, data: PicturePickedModel, position: Int) {
                val intent=Intent()
                // Ids 0, 1 and 2 match PicturePickedModel.defaultList: take a photo, choose an
                // image, cancel.
                when(data.id){
                    0 ->{
                        intent.action=MediaStore.ACTION_IMAGE_CAPTURE;
                        // Setting the timestamped path before startActivityForResult is what lets
                        // onActivityResult find the photo.
                        photoUrl = AppUtil.getExterlCachePath(this@PicturePickedActivity2,"zmzgz365_${System.currentTimeMillis()}.jpg")
                        val photoFile=File(photoUrl!!)
                        // The capture app writes through a content URI from this package's
                        // FileProvider authority.
                        val photoUri= FileProvider.getUriForFile(this@PicturePickedActivity2, packageName+".fileprovider",photoFile)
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
        // A rejection of the camera and storage permissions shows a long toast and closes the
        // activity.
        PermissionUtil.requestCamAndStorage(this,null,object: PermissionUtil.OnPermissionReject {
            override fun onReject() {
                Toast.makeText(this@PicturePickedActivity2,"部分权限被禁用，将不能使用相机或者本地图片", Toast.LENGTH_LONG).show()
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
        if(requestCode== REQUESTCODE_TAKEPICTURE){
            result= ImageUtil.compress2Save(this, photoUrl ?: "")
        }else if(requestCode== REQUESTCODE_CHOOSEPICTURE){
            val uri=if(data!=null) data.data else null

            val proj = arrayOf(MediaStore.Images.Media.DATA)
            // Resolves the picked URI to a file path through the MediaStore DATA column; a null
            // cursor gives index -1.
            val  actualimagecursor=this.managedQuery(uri, proj, null, null, null);
            val actual_image_column_index=actualimagecursor?.getColumnIndex(MediaStore.Images.Media.DATA) ?: -1
            // photoUrl is null unless the column exists and the cursor has a first row.
            photoUrl=if(actual_image_column_index>=0 && actualimagecursor.moveToFirst()) actualimagecursor.getString(actual_image_column_index) else null
            // Without a readable path it ends like a cancelled pick, without a result.
            if(photoUrl==null){
                finish()
                return
            }

            result= ImageUtil.compress2Save(this, photoUrl ?: "")
        }


        // The launch intent is reused as result data, so extras the caller put on it come back
        // too.
        setResult(Activity.RESULT_OK,getIntent().putExtra("result",result))
        finish()
    }
}
