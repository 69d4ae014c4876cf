/*
 * Shows a full-width menu at the bottom of the screen with four choices: take a photo, pick a
 * gallery image, annotate, or cancel. It returns an image path to the caller. Camera and gallery
 * are opened with startActivityForResult, and onActivityResult compresses the image through
 * ImageUtil.compress2Save. It then returns RESULT_OK on the launching intent with the saved path
 * under "result" and any "payload" extra. The annotate choice returns RESULT_PICK_IMAGE_BY_DOODLE
 * at once with the payload. photoUrl is kept in the saved state so the camera's target file
 * survives recreation.
 */
package com.zenritec.function.courseLearningLogRating

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R
import com.zenritec.function.courseLearningLogRating.constant.RESULT_PICK_IMAGE_BY_DOODLE
import com.zenritec.function.main.homework.OnItemClickListener
import com.zenritec.function.main.homework.PicturePickedModel
import com.zenritec.function.main.homework.adapter.PicturePickedAdapter
import com.zenritec.function.utils.AppUtil
import com.zenritec.function.utils.ImageUtil
import com.zenritec.function.utils.PermissionUtil
import filePicker.Payload
import java.io.File

class PicturePickedActivity : Activity() {

    /**
     * Absolute path of the image being handled: the camera's target file before capture, or the
     * picked image's path after a gallery pick.
     */
    private var photoUrl: String? = null
    /**
     * Request code of the pending launch, set by the chosen menu item just before
     * startActivityForResult.
     */
    private var requestCode: Int = 0;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the camera target path if the activity was recreated while the camera was open,
        // so onActivityResult can still find the file.
        photoUrl = savedInstanceState?.getString(KEY_PHOTO_URL)
        //获得窗口对象
        var win: Window = window;
        //防止Dialog被外部取消
        setFinishOnTouchOutside(false)
        var layPar: WindowManager.LayoutParams = win.attributes;
        //贴近底部显示Dialog
        layPar.gravity = Gravity.BOTTOM
        //窗口宽度设置为全屏
        layPar.width = WindowManager.LayoutParams.MATCH_PARENT
        setContentView(R.layout.activity_picturepicked)
        findViewById<RecyclerView>(R.id.rv).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        var picturePickedAdapter: PicturePickedAdapter =PicturePickedAdapter(object :OnItemClickListener<PicturePickedModel>{
            override fun onItemClick(view: View, data: PicturePickedModel, position: Int) {
                var intent: Intent = Intent()
                // Ids 0 and 1 prepare an intent and continue to startActivityForResult below,
                // while ids 2 and 3 finish and return before it.
                when(data.id){
                    0 ->{
//                        调用相机逻辑
                        intent.action = MediaStore.ACTION_IMAGE_CAPTURE
                        // 指定调用相机拍照后照片的储存路径
                        photoUrl = AppUtil.getExterlCachePath(this@PicturePickedActivity,"zmzgz365_"+System.currentTimeMillis()+".jpg")
                        var photoFile: File = File(photoUrl)
//需要加上provider，否则会奔溃，这个provider字符串是AndroidMainifest中provider属性authorities 的字符串，需要和这个字符串一致，否则依旧崩溃
                        var photoUri: Uri =
                            FileProvider.getUriForFile(this@PicturePickedActivity, packageName + ".fileprovider", photoFile)
                        // The camera writes the image to this URI instead of returning it in data,
                        // which is why photoUrl must be remembered.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                        requestCode = REQUESTCODE_TAKEPICTURE
                    }
                    1 ->{
//                        调用选择相册逻辑
                        intent.action = Intent.ACTION_PICK
                        //按照传递action参数为图片类型
                        intent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*"
                        )
                        requestCode = REQUESTCODE_CHOOSEPICTURE
                    }
                    2 ->{
//                        标注图片
                        val intent = Intent()
                        val bundle = Bundle()
                        // 把实体类添加到意图中
                        val serializable = this@PicturePickedActivity.intent.getSerializableExtra("payload")
                        val payload = if (serializable is Payload) serializable else null
                        payload?.let {
                            bundle.putSerializable("payload", payload)
                            intent.putExtras(bundle)
                        }
                        setResult(RESULT_PICK_IMAGE_BY_DOODLE, intent)
                        finish()
                        return
                    }
                    3 -> {
                        finish()
                        return
                    }
                }
                // For ids 0 and 1, this launches the camera or gallery intent with the request
                // code set in that branch.
                startActivityForResult(intent, requestCode)

            }
        })
        // These ids are the ones matched in onItemClick, so changing one here requires changing it
        // there too.
        picturePickedAdapter.setItemDatas(listOf(PicturePickedModel(0, "手机拍照"), PicturePickedModel(1, "选择图片"), PicturePickedModel(2, "标注图片"), PicturePickedModel(3, "取消")));
        findViewById<RecyclerView>(R.id.rv).adapter = picturePickedAdapter

        // Permissions are requested after the menu is built; if the user rejects them, a toast
        // explains why and the activity finishes.
        PermissionUtil.requestCamAndStorage(this, null, object : PermissionUtil.OnPermissionReject {
            override fun onReject() {
                Toast.makeText(this@PicturePickedActivity, "部分权限被禁用，将不能使用相机或者本地图片", Toast.LENGTH_LONG).show()
                finish()
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saving photoUrl lets the path survive if the activity is destroyed while the camera app
        // is in front.
        outState.putString(KEY_PHOTO_URL, photoUrl)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancel or failure from the camera or gallery ends the activity without this code
        // calling setResult.
        if (resultCode != Activity.RESULT_OK) {
            finish()
            return
        }

        var resultUrl: String = ""
        if (requestCode == REQUESTCODE_TAKEPICTURE) {
            // For the camera, the file at photoUrl is compressed and saved, and the path returned
            // by compress2Save becomes the result.
            resultUrl = ImageUtil.compress2Save(this, photoUrl?:"")
        } else if (requestCode == REQUESTCODE_CHOOSEPICTURE) {
            val originalUri = data?.getData();
            //将Uri路径转为绝对路径
            // 这里使用的是Android提供的方法，需要同事申请SDcard的读取权限，
            //如果在小米红米手机4.4以上手机出现崩溃，检查自己的权限设置或者使用第三方方法。
            var proj: Array<String?> = arrayOf(MediaStore.Images.Media.DATA)

            // Queries the picked content URI for its DATA column, which holds the file's absolute
            // path; managedQuery ties the cursor to this activity.
            val actualimagecursor = managedQuery(originalUri, proj, null, null, null)
            //获得用户选择的图片的索引值
            val actual_image_column_index = actualimagecursor?.getColumnIndex(
                MediaStore.Images.Media.DATA
            ) ?: -1
            //将光标移至开头 ，这个很重要，不小心很容易引起越界
            if (actual_image_column_index < 0 || !actualimagecursor.moveToFirst()) {
                finish()
                return
            }
            //最后根据索引值获取图片路径
            photoUrl = actualimagecursor.getString(actual_image_column_index);

            resultUrl = ImageUtil.compress2Save(this, photoUrl ?: "")
        }

        // Any payload from the launching intent is put back on that same intent, which is then
        // returned as the result.
        val serializable = this.intent?.getSerializableExtra("payload")
        val payload = if (serializable is Payload) serializable else null
        payload?.let {
            val bundle = Bundle()
            bundle.putSerializable("payload", payload)
            this@PicturePickedActivity.intent.putExtras(bundle)
        }
        // Because the result is the launching intent itself, all of its original extras go back to
        // the caller along with "result".
        setResult(RESULT_OK, this@PicturePickedActivity.intent.putExtra("result", resultUrl))
        finish()
    }

    /**
     * The request codes tell the camera (0) apart from the gallery (1) in onActivityResult, and
     * KEY_PHOTO_URL is the key for photoUrl in the saved state.
     */
    companion object {
        /*拍照*/
        private val REQUESTCODE_TAKEPICTURE = 0x00;
        /*图片选择*/
        private var REQUESTCODE_CHOOSEPICTURE = 0x01;
        private const val KEY_PHOTO_URL = "photoUrl"
    }
}
