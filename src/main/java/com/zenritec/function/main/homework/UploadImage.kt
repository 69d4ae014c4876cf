/*
 * Holds a picked image's local path and, once uploaded, its remote URL.
 */
package com.zenritec.function.main.homework

class UploadImage(val picUrl: String, val uploadedUrl: String? = null) : PostPicVO
