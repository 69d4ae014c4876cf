/*
 * Holds the "replyId" key name, readable anywhere but reassignable only within this file.
 */
package com.zenritec.function.courseLearningLogRating

var PARAM_REPLY_ID: String = "replyId"
    private set
