/*
 * Top-level integer codes, distinct values 0 through 10, naming pick, upload, doodle, download and
 * screen-record requests; new codes should stay unique.
 */
package com.zenritec.function.courseLearningLogRating.constant

val REQUEST_UPLOAD_VIDEO = 0
val REQUEST_PICK_VIDEO = 1
val REQUEST_PICK_PICTURE = 2
val REQUEST_UPLOAD_PICTURE = 3
val REQUEST_PICK_AUDIO = 4
val REQUEST_UPLOAD_AUDIO = 5
val REQUEST_IMAGE_DOODLE = 6
val RESULT_PICK_IMAGE_BY_DOODLE = 7
val RESULT_SCREEN_RECORD = 8 //屏幕录制

val REQUEST_DOWNLOAD_IMAGE = 9
val REQUEST_PICK_PICTURE_DOODLE = 10
