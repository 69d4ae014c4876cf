/*
 * Shows an editable share form filled from a ShareContent intent extra. On share, it decodes the
 * icon bitmap on an IO thread, then passes it with the edited title and content to
 * WechatShareUtil.shareWebPage on the main thread. The share path checks the URL before any work,
 * but checks the text fields only after the bitmap arrives. Cancel finishes the activity, and
 * delete clears only the title. The subscription is kept in disposable so onDestroy can drop it.
 */
package com.zenritec.function.punch

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import base.fragment.createLoadingView
import base.kotlin.activity.BaseIMAppCompatActivity
import com.bumptech.glide.Glide
import com.zenritec.chatui.R
import com.zenritec.chatui.utils.WechatShareUtil
import com.zenritec.chatui.view.GlobalToast
import com.velnoro.view.LoadingView
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ConfigShareOptionActivity : BaseIMAppCompatActivity() {

    private lateinit var loadingView: LoadingView
    var shareContent: ShareContent? = null
    var disposable: Disposable?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.shared_activity)
        // A missing extra, or one of another type, yields null, so every later read uses safe
        // calls with defaults or empty text.
        this.shareContent = intent.getSerializableExtra("shareContent") as? ShareContent?
        loadingView = createLoadingView(this)
        // Without an icon resource id, this falls back to a share logo drawable. That differs from
        // the logo drawable decoded for sharing.
        Glide.with(this).load(this.shareContent?.shareParams?.icon
                ?: R.drawable.course_replay_share_msg_logo).into(findViewById<ImageView>(R.id.ivShareLogo))
        findViewById<TextView>(R.id.cancel).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.share).setOnClickListener(onClickListener)
        findViewById<ImageView>(R.id.delete).setOnClickListener(onClickListener)
        findViewById<EditText>(R.id.edt_title).setText(this.shareContent?.shareParams?.title
                ?: "")
        findViewById<EditText>(R.id.edt_content).setText(this.shareContent?.shareParams?.description
                ?: "")
    }

    override fun onDestroy() {
        // Disposing cuts off a pending decode, so its callbacks never touch the views of a
        // destroyed activity.
        disposable?.dispose()
        disposable = null
        super.onDestroy()
    }

    private val onClickListener = View.OnClickListener {
        when (it.id) {
            R.id.cancel -> {
                //取消按钮点击事件，相当于返回键功能
                finish()
            }
            R.id.delete -> {
                //删除标题栏内容
                findViewById<EditText>(R.id.edt_title).text.clear()
            }
            R.id.share -> {
                val url = this.shareContent?.shareParams?.url
                // A null, empty or whitespace-only URL stops here with a failure toast, before any
                // loading view or decoding.
                if (url.isNullOrBlank()) {
                    GlobalToast.showFailureToast(this, "分享链接无效")
                    return@OnClickListener
                }
                // The source emits exactly one bitmap and never signals completion. Anything
                // thrown while decoding is routed to onError.
                Observable.create<Bitmap> {
                    it.onNext(BitmapFactory.decodeResource(resources, this.shareContent?.shareParams?.icon
                            ?: R.drawable.logo))
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<Bitmap> {
                            override fun onComplete() {
                            }

                            override fun onSubscribe(d: Disposable) {
                                // The loading view is non-cancelable and stays up until onNext or
                                // onError ends it.
                                loadingView.loadingNoCancel("正在调起微信分享")
                                disposable = d
                            }

                            override fun onNext(t: Bitmap) {
                                loadingView.endloading()
                                val title = findViewById<EditText>(R.id.edt_title).text.toString()
                                val content = findViewById<EditText>(R.id.edt_content).text.toString()
                                // Fields are read only after decoding, so edits made while loading
                                // still count. Empty text shows a toast and keeps the form open.
                                // Otherwise shareOption 0 is passed as 0 and any other value, such
                                // as 2, is passed as 1.
                                if (title.isEmpty() || content.isEmpty()) {
                                    Toast.makeText(this@ConfigShareOptionActivity, "标题/内容不能为空", Toast.LENGTH_LONG).show()

                                } else {
                                    //微信分享
                                    WechatShareUtil.shareWebPage(t, url, if (shareContent?.shareOption == 0) 0 else 1, title, content)
                                    finish()
                                }
                            }

                            // Ends loading and keeps the form open, so share can be pressed again.
                            override fun onError(e: Throwable) {
                                loadingView.endloading()
                                GlobalToast.showFailureToast(this@ConfigShareOptionActivity, "分享失败")
                            }
                        })

            }
        }
    }

}
