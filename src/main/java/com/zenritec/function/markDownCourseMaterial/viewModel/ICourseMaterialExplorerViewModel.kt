/*
 * Base view model that holds the current user's member and agent ids and two LiveData streams: a
 * fetch status and a list of course material files. Subclasses can write to both, while views only
 * get the read-only getters. parseFileType turns a response's type text into a file category and a
 * subtype description.
 */
package com.zenritec.function.markDownCourseMaterial.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import base.fragment.NetworkState
import com.data.network.model.courseMaterial.CourseMaterialResponse
import com.zenritec.chatui.QuasaraApplication
import com.zenritec.function.markDownCourseMaterial.vo.CourseMaterialFile
import com.zenritec.function.markDownCourseMaterial.vo.FileType
import com.zenritec.function.markDownCourseMaterial.vo.ParseFileTypeResult

abstract class ICourseMaterialExplorerViewModel : ViewModel() {

    /**
     * Falls back to -1 when no user is logged in; it is read once at construction, so a later
     * login is not picked up.
     */
    protected val memberId: Int = QuasaraApplication.user?.id ?: -1
    /**
     * Defaults to 0 when the user or their teacher record is absent.
     */
    protected val agent = QuasaraApplication.user?.teacher?.agentId ?: 0
    protected val grabFilesStatus: MutableLiveData<NetworkState> = MutableLiveData()
    protected val files: MutableLiveData<List<CourseMaterialFile>> = MutableLiveData()

    fun grabFilesStatus(): LiveData<NetworkState> = grabFilesStatus

    fun files(): LiveData<List<CourseMaterialFile>> = files

    // Splits a MIME-like type such as "audio/mpeg" into a FileType and the part after the slash.
    protected fun parseFileType(fielTypeString: CourseMaterialResponse): ParseFileTypeResult {
        var fileType = FileType.UNKNOWN
        var fileDescription = ""

        val fileTypeText = fielTypeString.fileType
        // A null or blank type returns UNKNOWN with an empty description before src is checked.
        if (fileTypeText.isNullOrBlank()) return ParseFileTypeResult(fileType, "")
        val firstIndexOfSlash = fileTypeText.indexOfFirst { it == '/' }
        if (firstIndexOfSlash != -1) {
            // Keeps the characters before the first slash, so "audio/mpeg" gives "audio", which
            // maps to AUDIO.
            val srcFileType = fileTypeText.filterIndexed { index, _ ->
                index < firstIndexOfSlash
            }
            fileType = when (srcFileType) {
                "audio" -> FileType.AUDIO
                "image" -> FileType.IMAGE
                "video" -> FileType.VIDEO
                "application" -> FileType.DOCUMENT
                else -> FileType.UNKNOWN
            }
            // Keeps everything after the first slash, so "application/pdf" gives "pdf". Text with
            // no slash stays UNKNOWN with an empty description.
            fileDescription = fileTypeText.filterIndexed { index, _ -> index > firstIndexOfSlash }
        }
        val src = fielTypeString.src
        // A missing src forces UNKNOWN but keeps any description already parsed.
        if (src.isNullOrBlank()) fileType = FileType.UNKNOWN
        return ParseFileTypeResult(fileType, fileDescription)
    }
}
