/*
 * Serializable media attachment: its subclass gives the kind, and uri gives the path or URL.
 */
package com.zenritec.chatui.activity

import java.io.Serializable

sealed class MultiMediaType(val uri: String) : Serializable {
    class Image(uri: String) : MultiMediaType(uri)
    class Video(uri: String) : MultiMediaType(uri)
    class Audio(uri: String) : MultiMediaType(uri)
}
