/*
 * Marks an empty learning log inside AudioCommentViewModel's request chain.
 */
package com.zenritec.function.learningLog.viewmodel

internal class CourseLogEmptyException : Exception() {

}
