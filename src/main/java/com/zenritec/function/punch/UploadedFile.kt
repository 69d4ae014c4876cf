/*
 * Carries a single nullable audio URL string and nothing else.
 */
package com.zenritec.function.punch

class UploadedFile(val audioUrl: String?)
