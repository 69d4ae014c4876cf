package com.zenritec.function.courseLearningLogRating.viewmodel

/**
 * 对某条回复的点评：回复 id 和已上传的点评文件地址
 */
class CommentOption(val replyId: Int, val fileUrl: String)
