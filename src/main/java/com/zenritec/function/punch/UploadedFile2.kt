package com.zenritec.function.punch

/**
 * Either URL may be null independently of the other.
 */
private class UploadedFile2(val audioUrl: String?, val videoUrl: String?)
