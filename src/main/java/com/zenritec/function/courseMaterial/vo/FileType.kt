/*
 * These are media categories, with ordinals running from 0 to 4 and UNKNOWN last at 4.
 */
package com.zenritec.function.courseMaterial.vo

enum class FileType {
    VIDEO,//  0
    IMAGE, // 1
    AUDIO, // 2
    DOCUMENT,  // 3
    UNKNOWN
}
