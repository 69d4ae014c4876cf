/*
 * Serves as the common supertype for every feedback entry and requires only a nullable reply id.
 */
package com.zenritec.function.courseLog.vo.feedback

/**
 * 接口（所有类型布局统一继承Feedback接口）
 */
interface FeedBack{
    val replyId:Int?
}
