/*
 * Wraps a nullable list of course material entries, each a CourseMaterialResponse.
 */
package com.data.network.model.courseMaterial

class CourseMaterialFolderResponse(
        val list: List<CourseMaterialResponse>?
)
