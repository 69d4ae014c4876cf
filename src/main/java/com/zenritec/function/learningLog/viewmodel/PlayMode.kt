/*
 * An enum of two playback modes with no attached data or behavior.
 */
package com.zenritec.function.learningLog.viewmodel

enum class PlayMode {
    StudentOnly, TeacherOnly
}
