/*
 * Screen where a student edits a punch entry made of text plus one image, video and audio slot,
 * each slot held as a MultiMediaStatus LiveData in LessonCommandStudentPunchViewModel, which is
 * built from the "text" and "option" intent extras. Add buttons start picker activities, and their
 * results return through onActivityResult into the view model's add methods. Taps on filled slots
 * preview the media, and long-presses offer edit or delete. Observers map each slot's status to
 * the visibility of its add button, mask and preview. Confirm pushes the typed text and saves, and
 * once saveResult emits, the screen returns RESULT_OK with "text" and "data" and finishes.
 */
package com.zenritec.chatui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import base.kotlin.activity.BaseIMAppCompatActivity
import base.kotlin.util.CommonPickerWindow

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenritec.chatui.R
import com.zenritec.chatui.model.TemporaryMusicModel
import com.zenritec.function.addLessonMediFileOption.PrepareLessonAddImageOptionNavActivity
import com.zenritec.function.addLessonMediFileOption.PrepareLessonAddVideoOptionNavActivity
import com.zenritec.function.audioPlay.TemporaryPlayerActivity

import java.io.File

class LessonCommandStudentPunchActivity : BaseIMAppCompatActivity() {
    private lateinit var etText: EditText
    val requestPickVideo = 1
    /**
     * Request code for the image picker; onActivityResult tells the three pickers apart only by
     * equality, so this must stay different from requestPickVideo and requestPickAudio.
     */
    var requestPickImage = 0
    val requestPickAudio = 2
    private lateinit var commonOptionPickerWindow: CommonPickerWindow<EditMultiMediaFileOption>
    /**
     * The long-press handlers branch on mode, not on the label: mode 0 reopens the matching picker
     * and mode 1 deletes the slot.
     */
    private val editCommentOptions: List<EditMultiMediaFileOption> = listOf(
            EditMultiMediaFileOption(0, "编辑"),
            EditMultiMediaFileOption(1, "删除")
    )
    lateinit var viewModel: LessonCommandStudentPunchViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so the inflated layout picks it up.
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_lesson_cmd_student_punch)
        val text = intent?.getStringExtra("text") ?: ""
        val option: MultiMediaType? = intent?.getSerializableExtra("option") as? MultiMediaType
        // ViewModelProviders returns the same view model after a configuration change, so the
        // factory's text and option only seed the first instance; missing extras arrive as "" and
        // null.
        viewModel = ViewModelProviders.of(this, LessonCommandStudentPunchViewModelFactory(text, option)).get(LessonCommandStudentPunchViewModel::class.java)
        commonOptionPickerWindow = CommonPickerWindow(this)
        val onClick = View.OnClickListener {
            when (it.id) {
                R.id.addImageNav -> {
                    PrepareLessonAddImageOptionNavActivity.navigate(this@LessonCommandStudentPunchActivity, requestPickImage)
                }
                R.id.image -> {
                    val imageUrl: String? = (viewModel.imageOption.value as? MultiMediaStatus.Filled)?.uri?.let { if (it.isBlank()) null else it }?.let { if (it.startsWith("http")) it else "file://"+it }
                    imageUrl?.run {
                        startActivity(
                            Intent(this@LessonCommandStudentPunchActivity,PreviewPhotoActivity::class.java).putExtra("imageUrl",imageUrl)
                        )
                    }
                }
                R.id.addVideoNav -> {
                    PrepareLessonAddVideoOptionNavActivity.navigate(this@LessonCommandStudentPunchActivity, requestPickVideo)
                }
                R.id.video -> {
                    val remoteUrl: String? = (viewModel.videoOption.value as? MultiMediaStatus.Filled)?.uri?.let { if (it.isBlank()) null else it }
                    remoteUrl?.run {
                        // startsWith("http") also matches "https", so only plain file paths take
                        // the FileProvider branch.
                        if (!remoteUrl.startsWith("http")) {
                            // Local files are shared with the player through the FileProvider
                            val intent = Intent(Intent.ACTION_VIEW)
                            // getUriForFile throws if the file lies outside the paths configured
                            // for this authority, so the authority string must match the provider
                            // declared for the app.
                            val uri = FileProvider.getUriForFile(this@LessonCommandStudentPunchActivity, "${applicationInfo.packageName}.fileprovider", File(remoteUrl))
                            // Without this grant the external player cannot read the content URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            intent.setDataAndType(uri, "video/*")
                            startActivity(intent)
                        } else {
                            val intent = Intent(Intent.ACTION_VIEW)
                            val uri = Uri.parse(remoteUrl)
                            intent.setDataAndType(uri, "video/*")
                            startActivity(intent)
                        }
                    }
                }
                R.id.addAudioNav -> {
                    startActivityForResult(
                        Intent(this@LessonCommandStudentPunchActivity,PrepareLessonAudioActivity::class.java),requestPickAudio
                    )
                }
                R.id.audio -> {
                    (viewModel.audioOption.value as? MultiMediaStatus.Filled)?.uri?.let { if (it.isBlank()) null else it }?.run {
                        startActivity(
                            Intent(this@LessonCommandStudentPunchActivity, TemporaryPlayerActivity::class.java).putExtra(
                                "audio", TemporaryMusicModel(
                                    "", this
                                )
                            )
                        )
                    }
                }
                R.id.cvConfirm->{
                    // The field is copied into the view model before save so the stored text
                    // includes the latest typing; the saveResult observer later reads it back from
                    // textLiveData.
                    viewModel.setText(etText.text.toString())
                    viewModel.save()
                }
            }
        }
        // Long-press offers edit or delete for a filled slot through a picker anchored to the
        // window's decor view.
        val onLongClickListener = View.OnLongClickListener {
            when (it.id) {
                R.id.image -> {
                    commonOptionPickerWindow.display(window.decorView, editCommentOptions) {
                        if (it.mode == 0) {
                            PrepareLessonAddImageOptionNavActivity.navigate(this@LessonCommandStudentPunchActivity, requestPickImage)

                        } else if (it.mode == 1) {
                            viewModel.deleteImage()
                        }
                    }
                }
                R.id.video -> {
                    commonOptionPickerWindow.display(window.decorView, editCommentOptions) {
                        if (it.mode == 0) {
                            PrepareLessonAddVideoOptionNavActivity.navigate(this@LessonCommandStudentPunchActivity, requestPickVideo)
                        } else if (it.mode == 1) {
                            viewModel.deleteVideo()
                        }
                    }
                }
                R.id.audio -> {
                    commonOptionPickerWindow.display(window.decorView, editCommentOptions) {
                        if (it.mode == 0) {
                            startActivityForResult(Intent(this@LessonCommandStudentPunchActivity, PrepareLessonAudioActivity::class.java), requestPickAudio)
                        } else if (it.mode == 1) {
                            viewModel.deleteAudio()
                        }
                    }
                }
            }
            // Returning true consumes the long-press so the plain click handler does not also
            // fire.
            true
        }
        etText = findViewById(R.id.edt_prepare_question_txt)
        val addImageNav = findViewById<View>(R.id.addImageNav).apply { setOnClickListener(onClick) }
        val addImageNavMask = findViewById<View>(R.id.addImageNavMask)

        val image = findViewById<ImageView>(R.id.image).apply {
            setOnClickListener(onClick)
            setOnLongClickListener(onLongClickListener)
        }

        val addVideoNav = findViewById<View>(R.id.addVideoNav).apply { setOnClickListener(onClick) }
        val addVideoNavMask = findViewById<View>(R.id.addVideoNavMask)
        val video = findViewById<View>(R.id.video).apply {
            setOnClickListener(onClick)
            setOnLongClickListener(onLongClickListener)
        }

        val addAudioNavMask = findViewById<View>(R.id.addAudioNavMask)
        val addAudioNav = findViewById<View>(R.id.addAudioNav).apply { setOnClickListener(onClick) }
        val audio = findViewById<ImageView>(R.id.audio).apply {
            setOnClickListener(onClick)
            setOnLongClickListener(onLongClickListener)
        }
        findViewById<CardView>(R.id.cvConfirm).setOnClickListener(onClick)
        // Each slot observer maps status to views. Unable shows the mask and the add button; Empty
        // shows only the add button. Filled with a non-blank uri shows the preview. Filled with a
        // blank uri, or a null status, hides all three.
        viewModel.imageOption.observe(this, object : Observer<MultiMediaStatus> {
            override fun onChanged(status: MultiMediaStatus?) {
                addImageNavMask.visibility = if (status is MultiMediaStatus.Unable) View.VISIBLE else View.GONE
                addImageNav.visibility = if (status is MultiMediaStatus.Empty || status is MultiMediaStatus.Unable) View.VISIBLE else View.GONE
                if (status is MultiMediaStatus.Filled && !status.uri.isNullOrBlank()) {
                    image.visibility = View.VISIBLE
                    // Glide loads the uri as given, remote or local, resized to the ImageView's
                    // current width and height.
                    Glide.with(this@LessonCommandStudentPunchActivity).load(status.uri).apply(RequestOptions.overrideOf(image.width, image.height)).into(image)
                } else {
                    image.visibility = View.GONE
                }
            }
        })

        viewModel.videoOption.observe(this, object : Observer<MultiMediaStatus> {
            override fun onChanged(status: MultiMediaStatus?) {
                addVideoNavMask.visibility = if (status is MultiMediaStatus.Unable) View.VISIBLE else View.GONE
                addVideoNav.visibility = if (status is MultiMediaStatus.Empty || status is MultiMediaStatus.Unable) View.VISIBLE else View.GONE
                // Mirrors the image rule, but the video preview is only a clickable view; nothing
                // is loaded into it.
                video.visibility = if (status !is MultiMediaStatus.Filled || (status.uri.isNullOrBlank())) View.GONE else View.VISIBLE
            }
        })

        viewModel.audioOption.observe(this, object : Observer<MultiMediaStatus> {
            override fun onChanged(status: MultiMediaStatus?) {
                addAudioNavMask.visibility = if (status is MultiMediaStatus.Unable) View.VISIBLE else View.GONE
                addAudioNav.visibility = if (status is MultiMediaStatus.Empty || status is MultiMediaStatus.Unable) View.VISIBLE else View.GONE
                // Same visibility rule as video; the audio view only acts as the tap target for
                // playback.
                audio.visibility = if (status !is MultiMediaStatus.Filled || (status.uri.isNullOrBlank())) View.GONE else View.VISIBLE
            }
        })

        // Fires after the view model finishes saving; the caller receives the current text plus
        // the emitted MultiMediaType, and the screen closes.
        viewModel.saveResult.observe(this, object : Observer<MultiMediaType> {
            override fun onChanged(t: MultiMediaType?) {
                val text: String? = viewModel.textLiveData.value
                setResult(RESULT_OK,Intent().putExtra("text",text).putExtra("data",t))
                finish()
            }
        })
        // Restores the field from the view model, for example after recreation, since onPause
        // writes the typed text back first.
        viewModel.textLiveData.observe(this, object : Observer<String> {
            override fun onChanged(text: String?) {
                etText.setText (text?:"")
            }
        })

    }

    override fun onPause() {
        super.onPause()
        // Keeps the view model's text in step with the field whenever the screen leaves the
        // foreground, so a rotation or a trip to a picker does not lose typing.
        viewModel.setText(etText.text.toString())
    }

    /**
     * Each branch rejects a non-OK result or a blank returned string with the same short failure
     * toast and leaves the slot unchanged. Image and video pickers return the path under "result",
     * while the audio screen returns it under "src".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestPickVideo) {
            if (resultCode != Activity.RESULT_OK) {
                Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show()
                return
            }
            val videoUrl = data?.getStringExtra("result") ?: ""
            if (videoUrl.isBlank()) {
                Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show()
                return
            }
            viewModel.addVideo(videoUrl)
        } else if (requestCode == requestPickImage) {
            if (resultCode != Activity.RESULT_OK) {
                Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show()
                return
            }
            val imageUrl = data?.getStringExtra("result") ?: ""
            if (imageUrl.isBlank()) {
                Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show()
                return
            }
            viewModel.addImage(imageUrl)
        } else if (requestCode == requestPickAudio) {
            if (resultCode != Activity.RESULT_OK) {
                Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show()
                return
            }
            val audioSrc = data?.getStringExtra("src") ?: ""
            if (audioSrc.isBlank()) {
                Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show()
                return
            }
            viewModel.addAudio(audioSrc)
        }

    }
}
