/*
 * Abstract base fragment that exposes its canonical class name as TAG. Its onDestroyView only
 * calls super.
 */
package com.zenritec.function.main

import androidx.fragment.app.Fragment

abstract class CourseGeneratorFragment() : Fragment() {

    companion object {
        val TAG: String? = CourseGeneratorFragment::class.java.canonicalName
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
