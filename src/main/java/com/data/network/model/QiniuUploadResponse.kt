/*
 * Immutable upload result that pairs the stored key with a non-null success flag.
 */
package com.data.network.model

data class QiniuUploadResponse(
    val key: String,
    val success: Boolean,
)
