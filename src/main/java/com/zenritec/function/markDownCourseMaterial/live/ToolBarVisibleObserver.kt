/*
 * Sets the mediator to true when the material list has at least one item, and to false when it is
 * null or empty.
 */
package com.zenritec.function.markDownCourseMaterial.live

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import com.zenritec.function.markDownCourseMaterial.vo.RelatedCourseMaterialVO

internal class ToolBarVisibleObserver(private val mediator: MediatorLiveData<Boolean>):Observer<List<RelatedCourseMaterialVO>>{
    override fun onChanged(it: List<RelatedCourseMaterialVO>?) {
        mediator.value = !(it == null || it.isEmpty())
    }
}
