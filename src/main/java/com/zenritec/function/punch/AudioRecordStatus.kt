/*
 * Enumerates four states: Init, Recording, Decoding and Finish, in declaration order.
 */
package com.zenritec.function.punch

enum class AudioRecordStatus {
    Init,
    Recording,
    Decoding,
    Finish
}
