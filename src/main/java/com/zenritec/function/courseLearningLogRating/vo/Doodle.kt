/*
 * Declares no members, so it only marks implementing types.
 */
package com.zenritec.function.courseLearningLogRating.vo

interface Doodle {
}
