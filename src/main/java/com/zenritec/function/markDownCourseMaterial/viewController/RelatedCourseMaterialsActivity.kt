/*
 * Shows the materials linked to the current lesson and lets the teacher preview, select and detach
 * them. onCreate reads the lesson's cover, name and summary from the static fields of
 * PrepareLessonsMainActivity, wires the buttons, and binds a MultiTypeAdapter list to the LiveData
 * of RelatedCourseMaterialsViewModel. onResume pushes the lesson's audioInfos into that view
 * model, and its LiveData then drives the list, the select-all label, the toolbar, the loading
 * view and the result of a detach. A tapped item opens a player, video viewer or photo preview
 * chosen by its file type. The cover is blurred on an RxJava io thread, and the subscription is
 * kept so onDestroy can dispose it.
 */
package com.zenritec.function.markDownCourseMaterial.viewController

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.activity.BaseActivity
import base.fragment.createLoadingView
import base.kotlin.util.showAlertDialog

import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.R
import com.zenritec.chatui.activity.PrepareLessonsMainActivity
import com.zenritec.chatui.activity.PreviewPhotoActivity
import com.zenritec.chatui.model.PreparelessonAudioInfoModel
import com.zenritec.chatui.model.TemporaryMusicModel
import com.zenritec.chatui.utils.ViewUtil
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.audioPlay.TemporaryPlayerActivity
import com.zenritec.function.markDownCourseMaterial.viewModel.RelatedCourseMaterialsViewModel
import com.zenritec.function.markDownCourseMaterial.vo.RelatedCourseMaterialVO
import com.velnoro.factory.TipDialogFactory
import com.velnoro.view.LoadingView
import com.velnoro.view.TipDialog
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import me.drakeet.multitype.MultiTypeAdapter

class RelatedCourseMaterialsActivity : BaseActivity() {

    private lateinit var ivCoverBlur: AppCompatImageView
    private lateinit var ivCourseCover: ImageView
    /**
     * Holds RelatedCourseMaterialVO items only; its item list is replaced wholesale each time the
     * view model publishes relatedCourseMaterials.
     */
    private lateinit var relatedSourceAdapter: MultiTypeAdapter
    /**
     * Obtained through ViewModelProviders, so the selection state it keeps survives configuration
     * changes of this activity.
     */
    private lateinit var relatedCourseMaterialsViewModel: RelatedCourseMaterialsViewModel
    private lateinit var loadingView: LoadingView
    private lateinit var alertDialog: TipDialog
    /**
     * Set in onSubscribe of the blur pipeline and disposed in onDestroy; null until
     * displayBlurBitmap has subscribed at least once.
     */
    private var disposable: Disposable? = null

    /**
     * Wires every control before the observers are registered, so a value the view model already
     * holds is delivered only after the adapter and views are ready.
     */
    @SuppressLint("FragmentLiveDataObserve")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_related_course_materials)
        relatedCourseMaterialsViewModel = ViewModelProviders.of(this).get(RelatedCourseMaterialsViewModel::class.java)
        val tvCancel = findViewById<TextView>(R.id.tvCancel)
        tvCancel.setOnClickListener {
            finish()
        }
        val ivExit = findViewById<ImageView>(R.id.ivExit)
        ivExit.setOnClickListener {
            finish()
        }
        val tvSelectAll = findViewById<TextView>(R.id.tvSelectAll)
        tvSelectAll.setOnClickListener {
            relatedCourseMaterialsViewModel.attemptToSelectAll()
        }
        val tvDelete = findViewById<TextView>(R.id.tvDelete)
        tvDelete.setOnClickListener {
            // Detaching runs only after the user confirms the dialog, and uses the shared
            // classRoomId converted to Int.
            alertDialog.showAlertDialog("是否删除选中的素材?", {
                relatedCourseMaterialsViewModel.detach(PrepareLessonsMainActivity.classRoomId.toInt())
            })
        }

        // Created after the delete listener is set, which still works because that listener reads
        // alertDialog only when clicked, after onCreate has finished.
        alertDialog = TipDialogFactory.createExtraDialog(this)
        loadingView = createLoadingView(this)

        val service_cover = PrepareLessonsMainActivity.mLessonModel?.service_cover
        // Placeholder shown while the cover loads, when loading fails, and when loading completes
        // without a bitmap.
        val bitmap = BitmapFactory.decodeResource(resources, R.drawable.blank)

        ivCoverBlur = findViewById(R.id.ivCoverBlur)
        ivCourseCover = findViewById(R.id.ivCourseCover)

        val imageLoader = ImageLoader.getInstance()
        // A missing cover URL becomes an empty string rather than null; on success the loaded
        // bitmap goes to the cover view as is and to displayBlurBitmap for the blurred background.
        imageLoader.loadImage(service_cover ?: "", object : ImageLoadingListener {
            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                if (loadedImage != null) {
                    ivCourseCover.setImageBitmap(loadedImage)
                    displayBlurBitmap(loadedImage)
                } else {
                    ivCoverBlur.setImageBitmap(bitmap)
                    ivCourseCover.setImageBitmap(bitmap)
                }
            }

            override fun onLoadingStarted(imageUri: String?, view: View?) {
                ivCoverBlur.setImageBitmap(bitmap)
                ivCourseCover.setImageBitmap(bitmap)
            }

            override fun onLoadingCancelled(imageUri: String?, view: View?) {

            }

            override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                ivCourseCover.setImageBitmap(bitmap)
                ivCoverBlur.setImageBitmap(bitmap)
            }
        })

        // A null or blank lesson name clears the text rather than showing a stale value.
        findViewById<TextView>(R.id.tv_lesson_name)?.let {
            if (PrepareLessonsMainActivity.mLessonModel?.name.isNullOrBlank()) {
                it.text = ""
            } else {
                it.text = PrepareLessonsMainActivity.mLessonModel?.name
            }
        }

        findViewById<TextView>(R.id.tvContent)?.let {
            if (PrepareLessonsMainActivity.mLessonModel?.service_summary.isNullOrBlank()) {
                it.text = ""
            } else {
                it.text = PrepareLessonsMainActivity.mLessonModel?.service_summary
            }
        }

        relatedSourceAdapter = MultiTypeAdapter()

        // The binder separates two gestures: a click previews the item's file, while a check
        // toggles its selection in the view model.
        val relatedSourceItemBinder = RelatedSourceItemBinder()

        relatedSourceItemBinder.setHandleItemClick {
            handleFilePreviewAction(it.preparelessonAudioInfoModel)
        }

        relatedSourceItemBinder.setHandleItemCheck {
            relatedCourseMaterialsViewModel.attemptToSelectMaterial(it)
        }

        relatedSourceAdapter.register(RelatedCourseMaterialVO::class.java, relatedSourceItemBinder)

        findViewById<RecyclerView>(R.id.materialRecylerView).let {
            it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            it.adapter = relatedSourceAdapter
        }

        // Opens the material editor for the same classroom and the logged-in teacher's id; this
        // activity stays on the stack beneath it.
        findViewById<View>(R.id.btnland)?.setOnClickListener {
            startActivity(Intent(this, MarkDownCourseMaterialActivity::class.java)
                    .putExtra("classRoomId", PrepareLessonsMainActivity.classRoomId.toInt())
                    .putExtra("teacherId", QuasaraApplication.user.teacher.id)
            )
        }
        // A null list is shown as empty, and notifyDataSetChanged redraws every row because the
        // whole list is replaced.
        relatedCourseMaterialsViewModel.relatedCourseMaterials.observe(this, Observer { relatedCourseMaterials ->
            relatedSourceAdapter.items = relatedCourseMaterials ?: emptyList<Any>()
            relatedSourceAdapter.notifyDataSetChanged()

        })

        // Only an explicit true switches the label to the cancel text; null or false shows the
        // select-all text.
        relatedCourseMaterialsViewModel.isSelectedAll.observe(this, Observer { hasSelectedAll ->
            val tvSelectAll = findViewById<TextView>(R.id.tvSelectAll)
            tvSelectAll.text = if (hasSelectedAll == true) "取消全选" else "全选"
        })

        // INVISIBLE keeps the toolbar's layout space when hidden, so the list does not shift as
        // selection changes.
        relatedCourseMaterialsViewModel.toolBarVisible.observe(this, Observer {
            findViewById<RelativeLayout>(R.id.toolBar).apply {
                this.visibility = if (it == true) View.VISIBLE else View.INVISIBLE
            }
        })

        // A success sets RESULT_OK so the caller can tell that materials were removed; a null
        // result or failure shows the server message, or a fixed fallback text when msg is null.
        relatedCourseMaterialsViewModel.detachMatertialResult.observe(this, Observer { detachMatertialResult ->

            if (detachMatertialResult != null && detachMatertialResult.success) {
                GlobalToast.showSuccessToast(this, "移除成功")
                setResult(Activity.RESULT_OK)
            } else {
                GlobalToast.showFailureToast(this, detachMatertialResult?.msg ?: "未知错误")
            }
        })

        // Loading uses the non-cancellable variant, so the user cannot dismiss it while a detach
        // is in flight.
        relatedCourseMaterialsViewModel.isLoading.observe(this, Observer { isLoading ->
            if (isLoading == true) {
                loadingView.loadingNoCancel()
            } else {
                loadingView.endloading()
            }
        })


    }

    override fun onResume() {
        super.onResume()
        // Re-reads the shared lesson model every time the screen resumes, so materials changed
        // while another screen was on top appear on return; a null model or list gives an empty
        // list.
        val relatedCourseMaterials = PrepareLessonsMainActivity.mLessonModel?.audioInfos ?: emptyList()
        relatedCourseMaterialsViewModel.setRelatedCourseMaterials(relatedCourseMaterials)
    }

    /**
     * Chooses a viewer by substring match on the lower-cased fileType, so both extensions and MIME
     * types match: "audio/mpeg" goes to the player, "MP4" and "video/mp4" to the video viewer.
     */
    private fun handleFilePreviewAction(file: PreparelessonAudioInfoModel) {
        val fileType: String = file.fileType
        val fileUrl = file.src

        // Branch order decides ties: a type containing both "mp3" and "image" goes to the audio
        // player, because the audio test runs first.
        when {
            "mp3" in fileType.toLowerCase() || "audio" in fileType.toLowerCase() -> {
                if (fileUrl.isNullOrBlank()) {
                    GlobalToast.showFailureToast(this, "无效音频")
                } else {
                    // Only the URL is passed; the title argument is left empty.
                    val model = TemporaryMusicModel("", fileUrl)
                    startActivity(Intent(this, TemporaryPlayerActivity::class.java).putExtra("audio", model))
                }

            }
            "mp4" in fileType.toLowerCase() || "video" in fileType.toLowerCase() -> {
                if (fileUrl.isNullOrBlank()) {
                    GlobalToast.showFailureToast(this, "无效视频")
                } else {
                    // Hands the URL to any installed app that handles video MIME types rather than
                    // playing it here.
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(Uri.parse(fileUrl), "video/*")
                    startActivity(intent)
                }
            }

            "jpg" in fileType.toLowerCase() || "png" in fileType.toLowerCase() || "image" in fileType.toLowerCase() -> {
                if (fileUrl.isNullOrBlank()) {
                    GlobalToast.showFailureToast(this, "无效图片")
                } else {
                    startActivity(Intent(this, PreviewPhotoActivity::class.java).putExtra("imageUrl", fileUrl))
                }
            }

            else -> {
                GlobalToast.showFailureToast(this, "文件不支持预览")
            }
        }
    }


    /**
     * Produces the blurred background cheaply by blurring a downscaled copy instead of the full
     * bitmap.
     */
    @SuppressLint("CheckResult")
    private fun displayBlurBitmap(originBitmap: Bitmap) {
        val RATIO = 10
        val RADIUS = 8
        // Scaling and blurring run on the io scheduler and the result is delivered on the main
        // thread, where setting the ImageView is allowed.
        Observable.create(ObservableOnSubscribe<Bitmap> {
            try {
                // Each side is divided by RATIO with integer division: a 1000x600 cover becomes
                // 100x60 before blurring with RADIUS 8.
                val b = Bitmap.createScaledBitmap(
                        originBitmap, originBitmap.width / RATIO,
                        originBitmap.height / RATIO, false)
                // The scaled copy is passed to ViewUtil.doBlur and that same bitmap object is
                // emitted afterwards.
                ViewUtil.doBlur(b, RADIUS, true)
                it.onNext(b)
            } catch (exception: Exception) {
                it.onError(exception)
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : io.reactivex.Observer<Bitmap> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                        // Kept so onDestroy can stop a blur still running after the activity is
                        // gone.
                        disposable = d
                    }

                    override fun onNext(t: Bitmap) {
                        ivCoverBlur.setImageBitmap(t)
                    }

                    override fun onError(e: Throwable) {
                        // Any exception from scaling or blurring replaces the background with the
                        // platform's darker gray color.
                        ivCoverBlur.setImageDrawable(ColorDrawable(
                                ContextCompat.getColor(this@RelatedCourseMaterialsActivity, android.R.color.darker_gray)))
                    }

                })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes only a subscription that exists and is not yet disposed; the let block maps an
        // already disposed one to null so dispose is skipped.
        this.disposable?.let {
            if (it.isDisposed) {
                null
            } else {
                it
            }
        }?.dispose()
    }
}
