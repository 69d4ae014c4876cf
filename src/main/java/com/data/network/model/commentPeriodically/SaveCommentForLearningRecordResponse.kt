/*
 * Holds only a nullable Int success value, which has no default.
 */
package com.data.network.model.commentPeriodically

class SaveCommentForLearningRecordResponse(
    val success: Int?
)
