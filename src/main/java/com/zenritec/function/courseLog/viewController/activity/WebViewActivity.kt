/*
 * Shows a web page in a WebView and lets the user share it. The URL comes from a serialized
 * ShareParameters extra and the title from the "title" extra. The WebViewClient swaps between the
 * loading, fail and page views as a load starts, fails or finishes. The page is shown only if no
 * main-frame error has made the fail view visible first. A bottom popup, built once in onCreate,
 * opens ConfigShareOptionActivity with a ShareContent, and it dims the window while it is open.
 */
package com.zenritec.function.courseLog.viewController.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.zenritec.chatui.R
import com.zenritec.function.punch.ConfigShareOptionActivity
import com.zenritec.function.punch.ShareContent
import com.zenritec.newfeatures.DataBindingActivity
import com.velnoro.view.LoadingView

import kotlinx.android.synthetic.main.activity_course_replies_record.*

class WebViewActivity : DataBindingActivity() {

    // Null when the intent has no usable ShareParameters extra. In that case the share button
    // stays hidden, every load uses an empty URL, and the share options only dismiss the popup.
    var shareParams: ShareParameters? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_course_replies_record)
        LoadingView(this)
        val title = intent?.getStringExtra("title") ?: ""
        // The `as?` cast gives null instead of throwing when the extra is missing or is of another
        // type.
        shareParams = intent?.getSerializableExtra("shareParams") as? ShareParameters
        shareNav.visibility  = if (shareParams?:null == null) View.GONE else View.VISIBLE
        // This must run before shareNav's click listener can call showWindow, because mWindow is
        // lateinit and is only assigned inside initPopupWindow.
        initPopupWindow()
        findViewById<TextView>(R.id.tv_localsidebar_curtitle).text = title
        findViewById<ImageView>(R.id.backBtn).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.rightBtn).setOnClickListener {
            finish()
        }
        shareNav.setOnClickListener {
            showWindow()
        }
        with(webView) {
            webChromeClient = WebChromeClient()
            val settings = settings
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            // 设置与Js交互的权限
            settings.javaScriptEnabled = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            settings.setSupportZoom(true)
            setBackgroundColor(Color.TRANSPARENT)
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // Every new load, including the retries from the fail view, clears any earlier
                    // failure so that onPageFinished is allowed to reveal the page.
                    this@WebViewActivity.findViewById<View>(R.id.fail).visibility = View.GONE
                    webView.visibility=View.GONE
                }

                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    // A main-frame error of this load keeps its fail page.
                    if (this@WebViewActivity.findViewById<View>(R.id.fail).visibility == View.VISIBLE) return
                    this@WebViewActivity.findViewById<View>(R.id.loading).visibility = View.GONE
                    this@WebViewActivity.findViewById<View>(R.id.fail).visibility = View.GONE
                    webView.visibility=View.VISIBLE
                }

                override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                    super.onReceivedError(view, request, error)
                    // Failed sub-resources such as images or scripts are ignored. Only a failure
                    // of the main document switches the screen to the fail view.
                    if (!request.isForMainFrame) return
                    this@WebViewActivity.findViewById<View>(R.id.loading).visibility = View.GONE
                    this@WebViewActivity.findViewById<View>(R.id.fail).visibility = View.VISIBLE
                    // This listener is attached again on each main-frame error. Like the fail
                    // view's own listener further down, it retries the same shareParams URL.
                    this@WebViewActivity.findViewById<View>(R.id.fail).findViewById<TextView>(R.id.reload).setOnClickListener {
                        webView.loadUrl(shareParams?.url ?: "")
                    }
                    webView.visibility=View.GONE
                }
            }
            loadUrl(shareParams?.url ?: "")
        }
        // The whole fail area is tappable as well as its reload button, and both start a fresh
        // load that runs through onPageStarted again.
        findViewById<View>(R.id.fail).setOnClickListener {
            webView.loadUrl(shareParams?.url ?: "")
        }
    }
    private lateinit var mWindow: PopupWindow
    private fun initPopupWindow() {
        val fOne="朋友圈"
        val fTwo="好友"
        var view = LayoutInflater.from(this).inflate(R.layout.pop_classlist, null)
        mWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mWindow.isOutsideTouchable = true
        mWindow.isFocusable = true
        mWindow.setBackgroundDrawable(BitmapDrawable())
        // Undoes the 0.8 alpha that showWindow sets. This runs for every kind of dismissal:
        // cancel, a share option, or an outside touch, which is possible because the popup is
        // focusable and outside-touchable.
        mWindow.setOnDismissListener {
            val lp = window.attributes
            lp.alpha = 1f
            window.attributes = lp
        }
        view.findViewById<View>(R.id.cancel).setOnClickListener {
            mWindow.dismiss()
        }
        mWindow.contentView.findViewById<TextView>(R.id.fOne).text=fOne
        mWindow.contentView.findViewById<TextView>(R.id.fTwo).text=fTwo
        // One listener serves both options: fOne maps to option 1 and any other view to 0. For
        // example, tapping fTwo starts ConfigShareOptionActivity with ShareContent(shareParams,
        // 0). The popup is dismissed whether or not anything was started.
        val onClickListener: (View) -> Unit = {
            val shareOption= if (it.id==R.id.fOne) 1 else 0
            if (shareParams!=null){
                // The `!!` follows the null check just above it inside the same click handler.
                startActivity(Intent(this, ConfigShareOptionActivity::class.java).putExtra("shareContent",ShareContent(shareParams!!,shareOption)))
            }
            mWindow.dismiss()
        }
        with(mWindow.contentView){
            findViewById<TextView>(R.id.fOne).setOnClickListener(onClickListener)
            findViewById<TextView>(R.id.fTwo).setOnClickListener(onClickListener)
        }
    }

    private fun showWindow() {
        // The popup is anchored to the bottom of the decor view and spans the full width because
        // of MATCH_PARENT. The window is dimmed only after the popup is shown.
        mWindow.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
        val lp = window.attributes
        lp.alpha = 0.8f
        window.attributes = lp
    }

    override fun onResume() {
        // The WebView is resumed before the activity's own resume, mirroring the onPause call
        // below.
        webView.onResume()
        super.onResume()

    }

    override fun onPause() {
        webView.reload()
        webView.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching the client before destroy means the anonymous client, which looks up this
        // activity's views, gets no further callbacks.
        webView.webViewClient = null
        webView.destroy()
    }
}
