/*
 * States of one recording cycle, stepped through by AudioRecordViewModel.
 */
package com.zenritec.function.learningComment.viewModel

enum class AudioRecordStatus {
    Prepare, Recording, Decoding, Finish
}
