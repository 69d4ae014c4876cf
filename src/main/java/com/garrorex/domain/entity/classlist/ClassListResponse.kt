/*
 * Wraps a nullable list of Class entries, which starts as null.
 */
package com.garrorex.domain.entity.classlist

class ClassListResponse {
    val list: List<Class>? = null
}
