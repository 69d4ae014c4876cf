/*
 * Immutable value pairing a FileType with a description string, compared by value.
 */
package com.zenritec.function.courseMaterial.viewModel

import com.zenritec.function.courseMaterial.vo.FileType

data class ParseFileTypeResult(
    val fileType: FileType,
    val fileDescription: String
)
