/*
 * Search response body; matching courses arrive under infoList, which may be null.
 */
package com.zenritec.function.qualityCourse.entity

import com.data.network.model.Imprescriptible

data class SearchQualityCourseResponse(val infoList: List<QualityCourseEntity>?) : Imprescriptible
