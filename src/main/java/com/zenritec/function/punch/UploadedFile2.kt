/*
 * Carries nullable audio and video URL strings and nothing else.
 */
package com.zenritec.function.punch

class UploadedFile2(val audioUrl: String?, val videoUrl: String?)
