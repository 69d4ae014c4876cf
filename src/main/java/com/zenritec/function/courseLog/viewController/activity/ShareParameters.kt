/*
 * Serializable bundle of share url, title, description and icon, each nullable.
 */
package com.zenritec.function.courseLog.viewController.activity

import java.io.Serializable

data class ShareParameters(val url: String?, val title: String?, val description: String?, val icon: Int?):Serializable
