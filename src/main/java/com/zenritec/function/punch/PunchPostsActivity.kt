/*
 * Hosts the web page named by the "url" intent extra in a WebView and registers this activity with
 * the page's JavaScript under three names, so the page can ask for sharing, audio recording and
 * video playback. The WebViewClient switches the loading, fail and web views around each load, and
 * a main-frame error offers a retry of the same url. A recording request checks permissions and
 * opens AudioRecordActivity for a result; onActivityResult then passes the file to upload, which
 * fetches a token, uploads the file and hands the resulting path back to the page. Permission and
 * upload subscriptions share compositeDisposable, which onDestroy disposes, and both back controls
 * walk the WebView history before finishing.
 */
package com.zenritec.function.punch

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import base.kotlin.activity.BaseIMAppCompatActivity
import base.kotlin.util.showAlertDialog

import com.data.network.model.QiniuUploadResponse
import com.domain.qiniu.GetUptokenUnit
import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.R
import com.zenritec.chatui.me.QiNiuUploadManager
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.alive.viewcontroller.BottomFeatureListWindow
import com.zenritec.function.courseLog.viewController.activity.ShareParameters
import com.zenritec.function.learningComment.viewController.AudioRecordActivity
import com.zenritec.function.utils.DialogUtil
import com.velnoro.factory.TipDialogFactory
import com.velnoro.view.LoadingView
import com.velnoro.view.TipDialog
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCompletionHandler
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import org.json.JSONObject

class PunchPostsActivity : BaseIMAppCompatActivity() {
    /**
     * Request code passed to startActivityForResult in tape and matched again in onActivityResult.
     */
    private val requestTape = 1
    /**
     * These lateinit fields are created in onCreate, so JavaScript calls that use them rely on
     * onCreate having run first.
     */
    private lateinit var permissionChecker: RxPermissions
    private lateinit var loadingView:LoadingView
    private lateinit var alterDialog:TipDialog
    /**
     * Shows shareOptions; its action callback receives the ShareOption the user picked.
     */
    private lateinit var shareOptionsWindow:BottomFeatureListWindow<ShareOption>
    // 分享
    private val javaInterfaceShare = "share"
    private val javaInterfaceComment = "comment"
    private val javaInterfaceVideoPlay="jsVideo"
    /**
     * In wechatShare, codes 1 and 2 lead to share targets, and any other code, here 3, only
     * dismisses the window.
     */
    internal val shareOptions = listOf(
            ShareOption(1, "朋友圈"),
            ShareOption(2, "好友"),
            ShareOption(3, "取消")
    )

    /**
     * Disposed once in onDestroy; with RxJava, a disposable added after that is disposed at once
     * instead of being kept.
     */
    var compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_course_replies_record)
        permissionChecker = RxPermissions(this)
        loadingView= LoadingView(this)
        alterDialog=TipDialogFactory.createExtraDialog(this)
        shareOptionsWindow=BottomFeatureListWindow(this)

        val url = intent.getStringExtra("url")

        val shareNav = findViewById<ImageView>(R.id.shareNav)
        shareNav.visibility = View.GONE
        val webView = findViewById<WebView>(R.id.webView)
        findViewById<TextView?>(R.id.regTitle)?.text = "卡圈"
        // Both back controls first step back through the WebView history and finish only when
        // there is nothing to go back to.
        findViewById<View>(R.id.back).setOnClickListener {
            if (!attemptToExit()) { finish() }
        }
        findViewById<View>(R.id.back2).setOnClickListener {
            if (!attemptToExit()) { finish() }
        }

        webView.webChromeClient = WebChromeClient()
        val settings = webView.settings
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.javaScriptEnabled = true
        // mixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        // Skips the HTTP cache, so every load and retry fetches the page again.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.domStorageEnabled = true // 没有这个属性, html5 localStorage 不可用.
        settings.setSupportZoom(true)
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                findViewById<View>(R.id.fail).visibility = View.GONE
                webView.visibility = View.GONE
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // A main-frame error of this load keeps its fail page.
                if (findViewById<View>(R.id.fail).visibility == View.VISIBLE) return
                findViewById<View>(R.id.loading).visibility = View.GONE
                findViewById<View>(R.id.fail).visibility = View.GONE
                webView.visibility = View.VISIBLE
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                // Only main-frame failures replace the page, so a failed image or script inside a
                // loaded page leaves it visible.
                if (!request.isForMainFrame) return
                findViewById<View>(R.id.loading).visibility = View.GONE
                findViewById<View>(R.id.fail).let {
                    it.visibility = View.VISIBLE
                    // The retry text reloads the original url, which fires onPageStarted again and
                    // hides the fail view.
                    it.findViewById<TextView>(R.id.click).setOnClickListener { webView.loadUrl(url) }
                }
                webView.visibility = View.GONE
            }
        }
        webView.loadUrl(url)
        findViewById<View>(R.id.fail).setOnClickListener { webView.loadUrl(url) }
        webView.addJavascriptInterface(this, javaInterfaceShare)
        webView.addJavascriptInterface(this, javaInterfaceComment)
        webView.addJavascriptInterface(this, javaInterfaceVideoPlay)
    }

    /**
     * Lifecycle calls are forwarded so the WebView pauses and resumes together with the activity.
     */
    override fun onResume() {
        findViewById<WebView>(R.id.webView).onResume()
        super.onResume()
    }

    override fun onPause() {
        findViewById<WebView>(R.id.webView).onPause()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The JavaScript bridges and the client are detached before destroy, so no page callback
        // reaches this activity once it is gone.
        findViewById<WebView>(R.id.webView).removeJavascriptInterface(javaInterfaceShare)
        findViewById<WebView>(R.id.webView).removeJavascriptInterface(javaInterfaceComment)
        findViewById<WebView>(R.id.webView).removeJavascriptInterface(javaInterfaceVideoPlay)
        compositeDisposable.dispose()
        findViewById<WebView>(R.id.webView).setWebViewClient(null)
        findViewById<WebView>(R.id.webView).destroy()
    }

    /**
     * Wraps the link, texts and icon in ShareContent together with the target code and leaves the
     * actual sharing to ConfigShareOptionActivity.
     */
    internal fun navigateToSharePage(url: String?,shareOption:Int,description:String?, title: String, iconDrawableId:Int?) {
        startActivity(Intent(this, ConfigShareOptionActivity::class.java)
                .putExtra("shareContent", ShareContent(ShareParameters(url, title, description, iconDrawableId),shareOption))
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result of the recording request is handled; cancelled or unrelated
        // results are ignored.
        if (requestCode==requestTape&&resultCode== Activity.RESULT_OK){
            val recordLocalPath = data?.getStringExtra("recordLocalPath")
            // A missing length extra becomes 0 rather than null.
            val audioLength = data?.getIntExtra("length", 0)?:0
            if (recordLocalPath.isNullOrBlank()){
                GlobalToast.showFailureToast(this,"音频不存在")
                return
            }
            val file = File(recordLocalPath)
            if (file.exists()){
                upload(file,audioLength)
            }else{
                GlobalToast.showFailureToast(this,"音频不存在")
            }
        }
    }

    /**
     * Runs on a WebView thread, not the UI thread, so the window is shown through runOnUiThread. A
     * non-blank content is the title; otherwise, with content blank, studentName "A" and className
     * "B", the title is "A打卡啦,《B》", and with a blank className the class part is dropped.
     */
    @JavascriptInterface
    fun wechatShare(shareUrl: String?, content:String?,studentName:String?,className:String?) {
        if (shareUrl.isNullOrBlank()){
            GlobalToast.showFailureToast(this,"分享链接无效")
            return
        }
        var title=""
        val studentNameStr=if (studentName.isNullOrBlank()){ "" }else{ studentName!! }
        val classNameStr=if (!className.isNullOrBlank()){ ",《$className》" }else{ "" }

        title = if (!content.isNullOrBlank()){ content!! } else{ "${studentNameStr}打卡啦$classNameStr" }

        runOnUiThread {
            shareOptionsWindow.display(window.decorView,shareOptions, action = {
                when(it.code){
                    // Menu code 1 maps to share option 1 and menu code 2 maps to share option 0;
                    // both use the same description and icon.
                    1->{
                        navigateToSharePage(shareUrl, 1,"智造玩伴,更懂孩子！", title,R.drawable.course_replay_share_msg_logo)
                    }
                    2->{
                        navigateToSharePage(shareUrl, 0,"智造玩伴,更懂孩子！", title,R.drawable.course_replay_share_msg_logo)
                    }
                    else->{
                        shareOptionsWindow.dimiss()
                    }
                }
            })
        }
    }

    @JavascriptInterface
    fun tape(){
        // RxPermissions emits true only when both permissions are granted, so refusing either one
        // shows the warning dialog.
        compositeDisposable.add(permissionChecker.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe {
                    if (it){
                        // The recording comes back through onActivityResult under requestTape.
                        startActivityForResult(Intent(this@PunchPostsActivity,AudioRecordActivity::class.java),requestTape)
                    }else{
                        DialogUtil.showPermissionWarmDialog(this@PunchPostsActivity, "录音和储存")
                    }
                })
    }

    @JavascriptInterface
    fun play(url: String?){
        // Blank URLs and anything not starting with "http" are rejected; this prefix test also
        // accepts "https" links.
        if (url.isNullOrBlank()||!url.startsWith("http")){
            GlobalToast.showFailureToast(this,"视频链接无效")
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(Uri.parse(url), "video/*")
        startActivity(intent)
    }

    internal fun upload(uploadedFile: File,audioLength:Int){
        val uploadFileName = uploadedFile.name
        val currentUser = QuasaraApplication.user
        // The key combines the user's mobile, the current millis and the file's extension taken
        // from its last dot; a file "rec.aac" at time 1700 gives
        // "app/musicFile/<mobile>/1700.aac".
        val key ="app/musicFile/${currentUser.mobile}/${System.currentTimeMillis()}${uploadFileName.substring(uploadFileName.lastIndexOf("."),uploadFileName.length)}"
        // The token request and the upload are chained through flatMap; the inner Observable emits
        // one onNext on success or onError on failure and never calls onComplete.
        GetUptokenUnit(key).doObservable().flatMap {
            Observable.create<QiniuUploadResponse> { emitter ->
                QiNiuUploadManager.getInstance().uploadFile(uploadedFile, key, it.uptoken, object : UpCompletionHandler {
                    override fun complete(key: String?, info: ResponseInfo, response: JSONObject?) {
                        if (info.isOK){
                            // On success the response carries a public URL built from the stored
                            // key, and onNext reads it back as t.key.
                            emitter.onNext(QiniuUploadResponse("http://media.example/$key",true))
                        }else{
                            emitter.onError(IllegalStateException("音频上传失败"))
                        }
                    }
                })
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :Observer<QiniuUploadResponse>{
            override fun onComplete() {}
            // The subscription is registered so onDestroy cancels it, and the loading overlay
            // cannot be dismissed while the upload runs.
            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
                loadingView.loadingNoCancel("正在上传音频")
            }

            override fun onNext(t: QiniuUploadResponse) {
                loadingView.endloading()
                val path = t.key
                // Passes the path as a quoted string and the length as a bare number to the page's
                // adCallJSFunction.
                findViewById<WebView>(R.id.webView).loadUrl("javascript:adCallJSFunction('$path',$audioLength)")
                uploadedFile.deleteOnExit()
            }

            override fun onError(e: Throwable) {
                loadingView.endloading()
                // Retry calls upload again with the same file and length, which builds a new key
                // from a fresh timestamp; declining only marks the file for deletion when the JVM
                // exits.
                alterDialog.showAlertDialog("音频上传失败,是否重试?",{this@PunchPostsActivity.upload(uploadedFile,audioLength)},{uploadedFile.deleteOnExit()})
            }
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed only when the WebView actually went back; otherwise the default
        // handling closes the activity.
        if (keyCode==KeyEvent.KEYCODE_BACK&& attemptToExit()){ return true }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Returns true after stepping back in the WebView history and false when there is no earlier
     * page, which lets callers finish instead.
     */
    private fun attemptToExit():Boolean{
        return if (findViewById<WebView>(R.id.webView).canGoBack()){
            findViewById<WebView>(R.id.webView).goBack()
            true
        }else{
            false
        }
    }
}
