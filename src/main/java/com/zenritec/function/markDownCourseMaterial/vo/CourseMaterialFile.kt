/*
 * Common supertype joining the course-material file and folder classes under File.
 */
package com.zenritec.function.markDownCourseMaterial.vo

import com.zenritec.function.courseMaterial.vo.File

interface CourseMaterialFile : File
