/*
 * Shows the course materials attached to the current lesson in a list, where each item can be
 * opened for preview or checked for removal; the lesson data comes from the static fields on
 * PrepareLessonsLiveMainActivity. onCreate wires the views and observes the view model's LiveData
 * for the item list, the select-all label, toolbar visibility, detach results and loading state.
 * onResume pushes the lesson's audioInfos into the view model each time the screen comes back to
 * the foreground. Selection and detaching go through the view model, and this class only renders
 * its state. The header shows the lesson cover and a blurred copy of it that is built on an IO
 * thread.
 */
package com.zenritec.function.markDownCourseMaterial.live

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
import com.zenritec.chatui.activity.PrepareLessonsLiveMainActivity
import com.zenritec.chatui.activity.PreviewPhotoActivity
import com.zenritec.chatui.model.PreparelessonAudioInfoModel
import com.zenritec.chatui.model.TemporaryMusicModel
import com.zenritec.chatui.utils.ViewUtil
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.audioPlay.TemporaryPlayerActivity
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
	/**
	 * Lazy, so the provider lookup runs on first use after the activity exists; the provider
	 * returns the same instance across configuration changes.
	 */
	private val relatedCourseMaterialsViewModel by lazy { ViewModelProviders.of(this).get(RelatedCourseMaterialsViewModel::class.java) }
	private lateinit var alertDialog: TipDialog
	private lateinit var loadingView: LoadingView
	private lateinit var relatedSourceAdapter: MultiTypeAdapter
	private lateinit var ivCoverBlur: AppCompatImageView
	private lateinit var ivCourseCover: ImageView
	/**
	 * Holds the latest blur subscription so onDestroy can dispose it, which stops a late result
	 * from being posted to a destroyed activity's views.
	 */
	private var disposable: Disposable? = null

	override fun onCreate(bundle: Bundle?) {
		super.onCreate(bundle)
		setContentView(R.layout.activity_related_course_materials)

		findViewById<TextView>(R.id.tvSelectAll).setOnClickListener { relatedCourseMaterialsViewModel.attemptToSelectAll() }
		findViewById<TextView>(R.id.tvCancel).setOnClickListener { finish() }
		findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
		findViewById<TextView>(R.id.tvDelete).setOnClickListener {
			// Deleting asks for confirmation first; the detach call converts the static
			// classRoomId to Int, and the result arrives through detachMatertialResult.
			alertDialog.showAlertDialog("是否删除选中的素材?", { relatedCourseMaterialsViewModel.detach(PrepareLessonsLiveMainActivity.classRoomId.toInt()) })
		}

		// The delete listener above reads this lateinit field only when tapped, so assigning it
		// after the listener is set is enough.
		alertDialog = TipDialogFactory.createExtraDialog(this)
		loadingView = createLoadingView(this)

		val mLessonModel = PrepareLessonsLiveMainActivity.mLessonModel
		val avatar = mLessonModel?.service_cover
		// Placeholder used for both cover views while loading, on failure, and when loading
		// completes without a bitmap.
		val defaultBlurBg = BitmapFactory.decodeResource(resources, R.drawable.blank)

		ivCoverBlur = findViewById(R.id.ivCoverBlur)
		ivCourseCover = findViewById(R.id.ivCourseCover)

		// A missing cover URL is passed as an empty string. onLoadingStarted sets the placeholder
		// first, so a cancelled load leaves the placeholder showing.
		ImageLoader.getInstance().loadImage(avatar
			?: "", object : ImageLoadingListener {
			override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
				if (loadedImage != null) {
					ivCourseCover.setImageBitmap(loadedImage)
					// The sharp cover shows at once; the blurred background replaces the
					// placeholder only when the async blur finishes.
					displayBlurBitmap(loadedImage)
				} else {
					ivCoverBlur.setImageBitmap(defaultBlurBg)
					ivCourseCover.setImageBitmap(defaultBlurBg)
				}
			}

			override fun onLoadingStarted(imageUri: String?, view: View?) {
				ivCoverBlur.setImageBitmap(defaultBlurBg)
				ivCourseCover.setImageBitmap(defaultBlurBg)
			}

			override fun onLoadingCancelled(imageUri: String?, view: View?) {}
			override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
				ivCourseCover.setImageBitmap(defaultBlurBg)
				ivCoverBlur.setImageBitmap(defaultBlurBg)
			}
		})

		// Clears the text when the lesson model is missing or the field is null or blank, instead
		// of leaving the view's text as it was.
		findViewById<TextView>(R.id.tvCourseTitle)?.apply {
			PrepareLessonsLiveMainActivity.mLessonModel?.let {
				if (it.name.isNullOrBlank()) {
					text = ""
				} else {
					text = PrepareLessonsLiveMainActivity.mLessonModel.name
				}
			} ?: kotlin.run {
				text = ""
			}
		}

		findViewById<TextView>(R.id.tvDescription)?.apply {
			PrepareLessonsLiveMainActivity.mLessonModel?.let {
				if (it.service_summary.isNullOrBlank()) {
					text = ""
				} else {
					text = PrepareLessonsLiveMainActivity.mLessonModel.service_summary
				}
			} ?: kotlin.run {
				text = ""
			}
		}

		// Tapping a row opens a preview of its file; checking hands the item to the view model, so
		// selection state is not kept in the adapter.
		relatedSourceAdapter = MultiTypeAdapter().apply {
			register(RelatedCourseMaterialVO::class.java, RelatedSourceItemBinder().apply {
				setHandleItemClick { courseVO ->
					handleFilePreviewAction(courseVO.preparelessonAudioInfoModel)
				}

				setHandleItemCheck { courseVO ->
					relatedCourseMaterialsViewModel.attemptToSelectMaterial(courseVO)
				}
			})
		}

		findViewById<RecyclerView>(R.id.rvItems).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
		findViewById<RecyclerView>(R.id.rvItems).adapter = relatedSourceAdapter

		// The add screen gets the same classroom and teacher ids; when this screen returns,
		// onResume re-reads the lesson model's audioInfos.
		findViewById<View>(R.id.tvAdd)?.setOnClickListener {
			startActivity(Intent(this, MarkDownCourseMaterialActivity::class.java)
				.putExtra("classRoomId", PrepareLessonsLiveMainActivity.classRoomId.toInt())
				.putExtra("teacherId", QuasaraApplication.user.teacher.id))
		}

		// A null list becomes empty; the whole list is replaced, so the adapter is fully
		// refreshed.
		relatedCourseMaterialsViewModel.relatedCourseMaterials.observe(this, Observer {
			relatedSourceAdapter.items = it ?: emptyList<Any>()
			relatedSourceAdapter.notifyDataSetChanged()
		})
		// Null is treated the same as false.
		relatedCourseMaterialsViewModel.isSelectedAll.observe(this, Observer {
			findViewById<TextView>(R.id.tvSelectAll).text = if (it == true) "取消全选" else "全选"
		})
		relatedCourseMaterialsViewModel.toolBarVisible.observe(this, Observer {
			// INVISIBLE rather than GONE keeps the toolbar's space, so the layout does not shift
			// when it toggles.
			findViewById<RelativeLayout>(R.id.toolBar).visibility = if (it == true) View.VISIBLE else View.INVISIBLE
		})
		relatedCourseMaterialsViewModel.detachMatertialResult.observe(this, Observer {
			// A success sets RESULT_OK but keeps the activity open; a null or failed result shows
			// its message or a fallback.
			if (it?.success == true) {
				GlobalToast.showSuccessToast(this, "移除成功")
				setResult(Activity.RESULT_OK)
			} else {
				GlobalToast.showFailureToast(this, it?.msg ?: "未知错误")
			}
		})

		relatedCourseMaterialsViewModel.isLoading.observe(this, Observer {
			// Any value other than true, including null, ends the loading view.
			if (it == true) {
				loadingView.loadingNoCancel()
			} else {
				loadingView.endloading()
			}
		})
	}

	/**
	 * Runs on first start and on every return, for example back from the add screen; a null model
	 * or null audioInfos gives an empty list.
	 */
	override fun onResume() {
		super.onResume()
		relatedCourseMaterialsViewModel.setRelatedCourseMaterials(PrepareLessonsLiveMainActivity.mLessonModel?.audioInfos
			?: emptyList())
	}

	/**
	 * Picks a viewer by substring of the lowercased fileType, tested in order: audio, then video,
	 * then image. For example, "video/mp4" contains "mp4" and goes to video, while "audio/mp4"
	 * matches "audio" first. Each branch rejects a null or blank src with a toast before starting
	 * anything.
	 */
	private fun handleFilePreviewAction(file: PreparelessonAudioInfoModel) {
		val fileType = file.fileType

		val content = file.src

		if (fileType.toLowerCase().contains("mp3") || fileType.toLowerCase().contains("audio")) {
			if (content.isNullOrBlank()) {
				GlobalToast.showFailureToast(this, "无效音频")
				return
			}
			val temporaryMusic = TemporaryMusicModel("", content)
			startActivity(Intent(this, TemporaryPlayerActivity::class.java).putExtra("audio", temporaryMusic))
		} else if (fileType.toLowerCase().contains("mp4") || fileType.toLowerCase().contains("video")) {
			if (content.isNullOrBlank()) {
				GlobalToast.showFailureToast(this, "无效视频")
				return
			}
			Intent(Intent.ACTION_VIEW).apply {
				setDataAndType(Uri.parse(content), "video/*")
				startActivity(this)
			}
		} else if (fileType.toLowerCase().contains("jpg") || fileType.toLowerCase().contains("png") || fileType.toLowerCase().contains("image")) {
			if (content.isNullOrBlank()) {
				GlobalToast.showFailureToast(this, "无效图片")
				return
			}
			startActivity(Intent(this, PreviewPhotoActivity::class.java).putExtra("imageUrl", content))
		} else {
			GlobalToast.showFailureToast(this, "未知资源")
		}
	}


	/**
	 * Scales the image down to a tenth before blurring to cut the blur work; for example, 1080x720
	 * becomes 108x72 and is then blurred with radius 8. An image under 10 px on a side gives a
	 * zero dimension, createScaledBitmap throws IllegalArgumentException, and the catch routes it
	 * to onError.
	 */
	private fun displayBlurBitmap(originBitmap: Bitmap) {
		Observable.create(ObservableOnSubscribe<Bitmap> { emitter ->
			val scaleRatio = 10
			val blurRadius = 8

			try {
				val bitmap = Bitmap.createScaledBitmap(originBitmap, originBitmap.width / scaleRatio, originBitmap.height / scaleRatio, false)
				ViewUtil.doBlur(bitmap, blurRadius, true)
				emitter?.onNext(bitmap)
			} catch (e: Exception) {
				emitter?.onError(e)
			}

		})
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(object : io.reactivex.Observer<Bitmap> {
				override fun onComplete() {
				}

				override fun onSubscribe(d: Disposable) {
					disposable = d
				}

				override fun onNext(t: Bitmap) {
					ivCoverBlur.setImageBitmap(t)
				}

				override fun onError(e: Throwable) {
					// Any failure shows a flat darker_gray background in place of the placeholder.
					ivCoverBlur.setImageDrawable(ColorDrawable(ContextCompat.getColor(this@RelatedCourseMaterialsActivity, android.R.color.darker_gray)))
				}

			})
	}

	override fun onDestroy() {
		super.onDestroy()
		// Disposes only a subscription that is still active.
		disposable?.takeIf { !it.isDisposed }?.dispose()
	}
}
