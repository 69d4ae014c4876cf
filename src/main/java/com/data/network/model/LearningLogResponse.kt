/*
 * Pairs a nullable list of learning logs with a success value that defaults to 0.
 */
package com.data.network.model

class LearningLogResponse {
    var data: List<LearningLog>? = null
    var success: Int = 0
}
