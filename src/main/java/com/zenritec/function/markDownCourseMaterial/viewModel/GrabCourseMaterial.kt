/*
 * Empty interface with no declared members, so it serves only as a type marker.
 */
package com.zenritec.function.markDownCourseMaterial.viewModel

interface GrabCourseMaterial {
}
