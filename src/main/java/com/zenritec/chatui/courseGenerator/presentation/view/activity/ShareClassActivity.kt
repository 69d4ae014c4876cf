/*
 * Lets the user edit a course name and description and share them to WeChat as a web page, either
 * to a chat or to the moments timeline. onCreate reads the share option, title, description,
 * teacher name, cover URL and page URL from the launching Intent, registers with WechatShareUtil
 * and fills the form. onDestroy unregisters. The cover loads asynchronously and is kept for
 * share(), which validates its inputs, calls shareWebPage and then closes the screen.
 */
package com.zenritec.chatui.courseGenerator.presentation.view.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import base.activity.BaseActivity

import com.zenritec.chatui.R
import com.zenritec.chatui.utils.WechatShareUtil
import com.zenritec.chatui.view.GlobalToast
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.assist.ImageSize
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

class ShareClassActivity : BaseActivity() {
    private lateinit var etClassDescription: EditText
    private lateinit var etClassName: EditText
    private var mDescription: String? = null
    private var mCover: String? = null
    private var sharedUrl: String? = null
    private var mShareOption: ShareOption? = null
    /**
     * Set only by a successful cover load, or to the blank drawable inside share() when no load
     * has succeeded, so tapping share before the image arrives sends the placeholder.
     */
    private var mCurrentBitmap: Bitmap? = null
    private var teacherName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.SampleTheme)
        mShareOption = intent.getSerializableExtra("shareOption") as? ShareOption
        val mTitle = intent.getStringExtra("title")
        mDescription = intent.getStringExtra("description")
        teacherName = intent.getStringExtra("teacherName")
        mCover = intent.getStringExtra("cover")
        sharedUrl = intent.getStringExtra("src")
        // Registration happens before any share can be tapped, and it is paired with unregister in
        // onDestroy.
        WechatShareUtil.registerToWechat(this)
        setContentView(R.layout.activity_share_class)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { finish() }

        val ivClassCover = findViewById<ImageView>(R.id.iv_class_cover)
        ImageLoader.getInstance().loadImage(mCover, ImageSize(ivClassCover.width, ivClassCover.height), object : ImageLoadingListener {
            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                // A completed load with no bitmap is treated like a failure: the placeholder is
                // shown and mCurrentBitmap stays null.
                if (loadedImage != null) {
                    ivClassCover.setImageBitmap(loadedImage)
                    mCurrentBitmap = loadedImage
                } else {
                    ivClassCover.setImageResource(R.drawable.blank)
                }
            }

            override fun onLoadingStarted(imageUri: String?, view: View?) {

            }

            override fun onLoadingCancelled(imageUri: String?, view: View?) {
            }

            override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                ivClassCover.setImageResource(R.drawable.blank)
            }
        })

        findViewById<TextView>(R.id.tv_share).setOnClickListener { share() }
        etClassDescription = findViewById<EditText>(R.id.et_class_description)
        if (mDescription?.isNotBlank() == true) {
            etClassDescription.setText(mDescription)
        }
        val teacherTV: TextView = findViewById<TextView>(R.id.tvClassTeacher)
        // An absent or blank teacher name clears the label instead of showing the prefix on its
        // own.
        teacherTV.text = if (teacherName?.isNotBlank() == true) "老师:" + teacherName else ""
        etClassName = findViewById<EditText>(R.id.et_class_name)
        if (mTitle?.isNotEmpty() == true) {
            etClassName.setText(mTitle)
        }

        findViewById<ImageView>(R.id.iv_delete_edt).setOnClickListener { etClassName.text.clear() }
    }

    override fun onDestroy() {
        super.onDestroy()
        WechatShareUtil.unregister()
    }

    private fun share() {
        // The name check uses isEmpty, so a name of only spaces counts as present. The description
        // check uses isBlank and falls back to the default text.
        val classNameEmpty = etClassName.text == null || etClassName.text.isEmpty()
        var description = "精彩课程分享"
        if (etClassDescription.text == null || etClassDescription.text.isBlank()) {
        } else {
            description = etClassDescription.text.toString()
        }

        // The checks run in order: name, then share option, then page URL. Each failing check
        // shows a toast and leaves the screen open so the user can try again.
        if (!classNameEmpty) {
            if (mShareOption == null) {
                GlobalToast.showFailureToast(this, "分享失败")
                return
            }

            val shareOption = mShareOption ?: return
            if (sharedUrl.isNullOrEmpty()) {
                GlobalToast.showFailureToast(this, "分享失败")
                return
            }

            if (mCurrentBitmap == null) {
                mCurrentBitmap = BitmapFactory.decodeResource(resources, R.drawable.blank)
            }

            // Scene 0 shares to a chat, 1 to the moments timeline
            when (shareOption.shareType) {
                ShareOption.ShareType.Contact -> WechatShareUtil.shareWebPage(mCurrentBitmap, sharedUrl, 0, etClassName.text.toString(), description)
                ShareOption.ShareType.Moment -> WechatShareUtil.shareWebPage(mCurrentBitmap, sharedUrl, 1, etClassName.text.toString(), description)
            }
            // The screen closes as soon as the request is handed to WechatShareUtil, whatever the
            // outcome of the share itself.
            finish()
        } else {
            GlobalToast.showFailureToast(this, "请输入班级名称")
        }
    }


}
