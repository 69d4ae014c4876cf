/*
 * A package-private interface with no methods that places no obligations on implementers.
 */
package com.zenritec.function.courseLearningLogRating;

interface DownloadImageService$OnDownloadListener {
}
