/*
 * Image entry with optional local and remote paths, typed TYPE_IMAGE (2) by default.
 */
package com.zenritec.function.punch.vo

class AdditionalImage(val localPath: String?, val remoteUrl: String?, override val type: Int =AdditionalFile.TYPE_IMAGE) : AdditionalFile
