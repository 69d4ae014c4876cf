/*
 * Holds the editing state of a punch entry made of text plus at most one media attachment, and
 * exposes it to the screen as LiveData. Each of the three media slots is Empty (can be picked),
 * Filled with a path or URL, or Unable (locked because another slot is filled). Every step that
 * fills one slot sets the other two to Unable, and every delete resets all three to Empty. The
 * constructor seeds this state from the incoming text and media, the add and delete methods change
 * it, and save() publishes the single filled slot once through saveResult.
 */
package com.zenritec.chatui.activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenritec.function.base.SingleLiveEvent
import java.io.File

class LessonCommandStudentPunchViewModel(
    text: String?,
    multiMedia: MultiMediaType?
) : ViewModel() {
    /**
     * Starts as the given text, which may be null.
     */
    private val _textLiveData: MutableLiveData<String> = MutableLiveData<String>().apply {
        value = text
    }
    private val _imageOption = MutableLiveData<MultiMediaStatus>()
    private val _videoOption = MutableLiveData<MultiMediaStatus>()
    private val _audioOption = MutableLiveData<MultiMediaStatus>()
    val imageOption: LiveData<MultiMediaStatus> = _imageOption
    val videoOption: LiveData<MultiMediaStatus> = _videoOption
    val audioOption: LiveData<MultiMediaStatus> = _audioOption
    val textLiveData: LiveData<String> = _textLiveData
    /**
     * A SingleLiveEvent, so the saved result is delivered as a one-time event rather than kept as
     * state; it carries null when no slot is filled.
     */
    private val _saveResult = SingleLiveEvent<MultiMediaType>()
    val saveResult: LiveData<MultiMediaType> = _saveResult

    init {
        // No incoming media means all three slots can be chosen.
        if (multiMedia == null) {
            _imageOption.value = MultiMediaStatus.Empty
            _videoOption.value = MultiMediaStatus.Empty
            _audioOption.value = MultiMediaStatus.Empty
        } else {
            when (multiMedia) {
                is MultiMediaType.Image -> {
                    // A blank URI counts as no media, so Image("") leaves all three slots Empty
                    // rather than Filled.
                    if (multiMedia.uri.isNotBlank()) {
                        _imageOption.value = MultiMediaStatus.Filled(multiMedia.uri)
                        _videoOption.value = MultiMediaStatus.Unable
                        _audioOption.value = MultiMediaStatus.Unable
                    } else {
                        _imageOption.value = MultiMediaStatus.Empty
                        _videoOption.value = MultiMediaStatus.Empty
                        _audioOption.value = MultiMediaStatus.Empty
                    }
                }
                is MultiMediaType.Video -> {
                    if (multiMedia.uri.isNotBlank()) {
                        _imageOption.value = MultiMediaStatus.Unable
                        _videoOption.value = MultiMediaStatus.Filled(multiMedia.uri)
                        _audioOption.value = MultiMediaStatus.Unable
                    } else {
                        _imageOption.value = MultiMediaStatus.Empty
                        _videoOption.value = MultiMediaStatus.Empty
                        _audioOption.value = MultiMediaStatus.Empty
                    }
                }
                is MultiMediaType.Audio -> {
                    if (multiMedia.uri.isNotBlank()) {
                        _imageOption.value = MultiMediaStatus.Unable
                        _videoOption.value = MultiMediaStatus.Unable
                        _audioOption.value = MultiMediaStatus.Filled(multiMedia.uri)
                    } else {
                        _imageOption.value = MultiMediaStatus.Empty
                        _videoOption.value = MultiMediaStatus.Empty
                        _audioOption.value = MultiMediaStatus.Empty
                    }
                }
            }
        }
    }

    fun setText(text: String) {
        val currentText = _textLiveData.value
        // Assigns only on change, so observers are not notified again with an identical value.
        if (text != currentText) {
            _textLiveData.value = text
        }
    }

    fun addVideo(video: String) {
        // A blank path is ignored and leaves the current slot states untouched; otherwise video
        // becomes the only Filled slot and image and audio become Unable.
        if (video.isNotBlank()) {
            _videoOption.value = MultiMediaStatus.Filled(video)
            _imageOption.value = MultiMediaStatus.Unable
            _audioOption.value = MultiMediaStatus.Unable
        }
    }

    fun addImage(image: String) {
        if (image.isNotBlank()) {
            _videoOption.value = MultiMediaStatus.Unable
            _imageOption.value = MultiMediaStatus.Filled(image)
            _audioOption.value = MultiMediaStatus.Unable
        }
    }

    fun addAudio(audio: String) {
        if (audio.isNotBlank()) {
            _videoOption.value = MultiMediaStatus.Unable
            _imageOption.value = MultiMediaStatus.Unable
            _audioOption.value = MultiMediaStatus.Filled(audio)
        }
    }

    fun deleteAudio() {
        // Resets every slot, not just audio, because the other two were Unable while audio was
        // filled.
        _videoOption.value = MultiMediaStatus.Empty
        _imageOption.value = MultiMediaStatus.Empty
        _audioOption.value = MultiMediaStatus.Empty
        clearFiles()
    }

    fun deleteImage() {
        // Resets all three slots, freeing video and audio again as well as image.
        _videoOption.value = MultiMediaStatus.Empty
        _imageOption.value = MultiMediaStatus.Empty
        _audioOption.value = MultiMediaStatus.Empty
        clearFiles()
    }

    fun deleteVideo() {
        // Resets all three slots, so image and audio can be chosen again.
        _videoOption.value = MultiMediaStatus.Empty
        _imageOption.value = MultiMediaStatus.Empty
        _audioOption.value = MultiMediaStatus.Empty
        clearFiles()
    }

    // Deletes filled local (non-http) media files on a background thread
    private fun clearFiles() {
        // Paths starting with "http" are remote and yield null, so only local paths become File
        // objects; these are built here on the calling thread from the current slot states, before
        // the background thread starts.
        val imageFile: File? = if (_imageOption.value is MultiMediaStatus.Filled) {
            val imageUri = (_imageOption.value as MultiMediaStatus.Filled).uri
            if (imageUri.startsWith("http")) null else File(imageUri)
        } else {
            null
        }

        val videoFile: File? = if (_videoOption.value is MultiMediaStatus.Filled) {
            val videoUri = (_videoOption.value as MultiMediaStatus.Filled).uri
            if (videoUri.startsWith("http")) null else File(videoUri)
        } else {
            null
        }
        val audioFile: File? = if (_audioOption.value is MultiMediaStatus.Filled) {
            val audioUri = (_audioOption.value as MultiMediaStatus.Filled).uri
            if (audioUri.startsWith("http")) null else File(audioUri)
        } else {
            null
        }
        // Deletion runs off the calling thread; exists() skips files that are already gone, and
        // any exception is caught and dropped.
        Thread {
            try {
                if (imageFile != null) {
                    val ossImageFile = if (imageFile.exists()) imageFile else null
                    ossImageFile?.delete()
                }
                if (videoFile != null) {
                    val ossVideoFile = if (videoFile.exists()) videoFile else null
                    ossVideoFile?.delete()
                }
                if (audioFile != null) {
                    val ossAudioFile = if (audioFile.exists()) audioFile else null
                    ossAudioFile?.delete()
                }
            } catch (e: Exception) {
            }
        }.start()

    }

    fun save() {
        // At most one slot is ever Filled, so the order image, video, audio only decides which
        // type wraps the URI; e.g. videoOption Filled("a.mp4") yields
        // MultiMediaType.Video("a.mp4").
        if (_imageOption.value is MultiMediaStatus.Filled) {
            _saveResult.value = MultiMediaType.Image((_imageOption.value as MultiMediaStatus.Filled).uri)
        } else if (_videoOption.value is MultiMediaStatus.Filled) {
            _saveResult.value = MultiMediaType.Video((_videoOption.value as MultiMediaStatus.Filled).uri)
        } else if (_audioOption.value is MultiMediaStatus.Filled) {
            _saveResult.value = MultiMediaType.Audio((_audioOption.value as MultiMediaStatus.Filled).uri)
        } else {
            // Publishing null tells observers the entry has no media.
            _saveResult.value = null
        }
    }

}
