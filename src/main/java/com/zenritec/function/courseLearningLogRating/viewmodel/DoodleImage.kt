package com.zenritec.function.courseLearningLogRating.viewmodel

/**
 * 下载到本地、准备涂鸦的图片：所属回复 id 和本地路径
 */
class DoodleImage(val replyId: Int, val doodleImage: String)
