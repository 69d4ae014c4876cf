/*
 * Pairs a reply id with a remote image URL as a Payload.
 */
package com.zenritec.function.courseLearningLogRating

import filePicker.Payload

data class DoodleImagePayload(val replyId:Int,val remoteImageUrl:String):Payload
