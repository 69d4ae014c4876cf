/*
 * Video entry with optional local path, thumbnail Uri and remote URL, typed TYPE_VIDEO (4).
 */
package com.zenritec.function.punch.vo

import android.net.Uri

class AdditionalVideo(val localPath: String?, val thumbnail: Uri?, val remoteUrl: String?, override val type: Int =AdditionalFile.TYPE_VIDEO) : AdditionalFile
