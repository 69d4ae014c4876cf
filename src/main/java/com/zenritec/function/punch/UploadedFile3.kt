/*
 * Carries nullable audio and video URLs plus a nullable list of image strings.
 */
package com.zenritec.function.punch

class UploadedFile3(val audioUrl: String?, val videoUrl: String?, val images: List<String>?)
