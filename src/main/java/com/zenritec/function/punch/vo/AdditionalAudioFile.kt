/*
 * Audio reference with optional local and remote locations; it does not implement AdditionalFile.
 */
package com.zenritec.function.punch.vo

class AdditionalAudioFile(val localPath: String?, val remoteUrl: String?)
