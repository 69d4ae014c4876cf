/*
 * Lets the user pick one background for an AI recording, either a video or an image, and returns
 * the chosen path to the caller. onCreate connects a two-row adapter to two picker helpers.
 * Tapping the image row opens the picture helper, tapping the video row opens the video helper,
 * and each helper's result listener writes its URL back into the adapter. Paths passed in through
 * the "data" extra are placed into the same rows by file extension before any picking. Picked
 * local videos get a background size check and optional compression, and pressing save returns the
 * adapter's non-empty paths under "result".
 */
package com.zenritec.chatui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.R
import com.zenritec.chatui.adapter.OnItemClickListener
import com.zenritec.newfeatures.DataBindingActivity
import com.iceteck.silicompressorr.SiliCompressor
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import videoclip.StorageUtils

class PrepareLessonAIActivity : DataBindingActivity(), View.OnClickListener {

    private val CODE_VIDEO = 1

    private var CODE_IMAGE = 0

    private var adapter: PrepareLessonAIAdapter? = null

    private var mShowVideoFunListHelper: PrepareLessonShowVideoFunListHelper? = null
    private var mShowPictureFunListHelper: PrepareLessonShowPictureFunListHelper? = null

    private val mDisposables = CompositeDisposable()

    /**
     * Only the save view is handled. It shows a toast and stays open while no row holds a path;
     * otherwise it returns the paths with RESULT_OK and closes.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.save -> {
                if (adapter?.result()?.isEmpty() == true) {
                    Toast.makeText(this, "请选择视频或者图片作为背景", Toast.LENGTH_LONG).show()
                    return
                }
                val intent = Bundle()
                // The list is stored as Serializable under "result" and merged into the launching
                // intent, so the caller gets back the extras it sent plus this key.
                intent.putSerializable("result", adapter?.result())
                setResult(RESULT_OK, getIntent().putExtras(intent))
                finish()
                return
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preparelesson_ai)
        // Both the back icon and the right-hand text only close the screen, without setting a
        // result.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(it: View) {
                finish()
            }
        })
        (findViewById<TextView>(R.id.tv_right)).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(it: View) {
                finish()
            }
        })
        (findViewById<TextView>(R.id.tv_localsidebar_curtitle)).text = "AI录像"
        adapter = PrepareLessonAIAdapter(object : OnItemClickListener<PrepareLessonAIModel> {
            // A row whose type is "image" opens the picture helper, anchored on the list. Every
            // other row opens the video helper, and 13 is passed to it unchanged.
            override fun onItemClick(view: View, data: PrepareLessonAIModel, position: Int) {
                if (data.type == "image") {
                    mShowPictureFunListHelper?.show(findViewById<RecyclerView>(R.id.rv))
                } else {
                    mShowVideoFunListHelper?.show(findViewById<RecyclerView>(R.id.rv), 13)
                }
            }
        })
        val rv_main = findViewById<RecyclerView>(R.id.rv)
        rv_main.adapter = adapter

        // 初始化数据
        var initialData = intent.getSerializableExtra("data") as ArrayList<String>?

        initialData?.let {
            // Each incoming path fills the row its ending matches: "mp4" or ".mov" goes to the
            // video row, "jpg" or "png" to the image row, and anything else is dropped. Each fill
            // also locks the add buttons until a delete.
            for (temp in it) {
                if (temp.endsWith("mp4") || temp.endsWith(".mov")) {
                    adapter?.notifyVideo(temp)
                } else if (temp.endsWith("jpg") || temp.endsWith("png")) {
                    adapter?.notifyPic(temp)
                }
            }
        }

        mShowPictureFunListHelper = PrepareLessonShowPictureFunListHelper(this)
        // The draw pad is hidden right after construction, before the helper is ever shown.
        mShowPictureFunListHelper?.hideDrawPad()
        mShowVideoFunListHelper = PrepareLessonShowVideoFunListHelper(this)
        mShowPictureFunListHelper?.setResultListener(object :
            PrepareLessonShowPictureFunListHelper.onResultListener {
            override fun onResult(url: String) {
                adapter?.notifyPic(url)
            }

        })
        mShowVideoFunListHelper?.setResultListener(object :
            PrepareLessonShowVideoFunListHelper.onResultListener {
            override fun onResult(url: String, code: Int) {
                // The loading state started here is ended in both onNext and onError.
                loading()
                // The existence check, size check and compression run on the io scheduler, and the
                // resulting path is delivered on the main thread, where the adapter is updated.
                Observable.create(ObservableOnSubscribe<String> { e ->
                    if (url.startsWith("http")) {//网络视频
                        e.onNext(url)
                    } else {//本地文件，超过30M时先压缩
                        val mp4File = File(url)
                        if (!mp4File.exists()) {
                            throw Exception("文件不存在")
                        }
                        // Whole mebibytes by integer division. A 30.9 MiB file counts as 30 and is
                        // used as is, while 33554432 bytes counts as 32 and gets compressed.
                        val mp4FileM = (mp4File.length() / 1024 / 1024).toInt()
                        if (mp4FileM > 30) {
                            // The compressed copy is written to the application's cache path, and
                            // the returned path is checked again below for existence and size.
                            val filePath = SiliCompressor.with(this@PrepareLessonAIActivity)
                                .compressVideo(
                                    url,
                                    StorageUtils.getCachePath(QuasaraApplication.getInstance()),
                                    0,
                                    0,
                                    900000
                                )
                            val compressVideo = File(filePath)
                            if (!compressVideo.exists()) {
                                throw Exception("文件不存在")
                            }
                            val compressVideoM = (compressVideo.length() / 1024 / 1024).toInt()
                            if (compressVideoM > 30) {
                                e.onError(Exception("文件压缩后大于30M,不能使用"))
                            }
                            e.onNext(filePath)
                        } else {
                            e.onNext(url)
                        }
                    }
                }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<String> {
                        override fun onSubscribe(d: Disposable) {
                            // Tracking the subscription lets onDestroy dispose it.
                            mDisposables.add(d)
                        }

                        override fun onNext(s: String) {
                            endloading()
                            adapter?.notifyVideo(s)
                        }

                        override fun onError(e: Throwable) {
                            endloading()
                            tip("确定", e.message, null)
                        }

                        override fun onComplete() {

                        }
                    })
            }

        })

    }

    override fun onDestroy() {
        // clear disposes every tracked subscription before the activity is torn down.
        mDisposables.clear()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are dropped here, and each remaining result is passed to
        // both helpers, picture first.
        if (resultCode != RESULT_OK) {
            return
        }
        mShowPictureFunListHelper?.onActivityResult(requestCode, resultCode, data)
        mShowVideoFunListHelper?.onActivityResult(requestCode, resultCode, data)
    }
}
