/*
 * Media kinds of a file; UNKNOWN is the SelectedCourseMaterialFile default.
 */
package com.zenritec.function.markDownCourseMaterial.vo

enum class FileType {
    VIDEO,
    IMAGE,
    AUDIO,
    DOCUMENT,
    UNKNOWN
}
