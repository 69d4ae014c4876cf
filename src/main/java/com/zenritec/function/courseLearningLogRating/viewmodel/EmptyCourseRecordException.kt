package com.zenritec.function.courseLearningLogRating.viewmodel

/**
 * 班级没有可用的课程：按空列表处理，不算失败
 */
class EmptyCourseRecordException : Exception()
