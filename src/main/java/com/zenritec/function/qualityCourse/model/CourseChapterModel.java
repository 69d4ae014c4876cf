/*
 * Chapter entry for a course detail; it declares no fields.
 */
package com.zenritec.function.qualityCourse.model;

public class CourseChapterModel {
}
