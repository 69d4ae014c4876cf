/*
 * Empty marker interface implemented by CourseMaterialFilterViewModel; it declares no members.
 */
package com.zenritec.function.markDownCourseMaterial.viewModel

interface FilterCourseMaterial {
}
