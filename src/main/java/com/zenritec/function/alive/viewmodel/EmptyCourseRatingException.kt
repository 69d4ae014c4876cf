/*
 * Signals a successful rating response with no data, so the caller reports success with a null
 * rating.
 */
package com.zenritec.function.alive.viewmodel

class EmptyCourseRatingException : Exception()
