/*
 * Recomputes whether every material in the list is ticked and writes the answer to the mediator it
 * is attached to.
 */
package com.zenritec.function.markDownCourseMaterial.live

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import com.zenritec.function.markDownCourseMaterial.vo.RelatedCourseMaterialVO

internal class IsSelectedAllObserver(private val mediator: MediatorLiveData<Boolean>) :
    Observer<List<RelatedCourseMaterialVO>> {
    override fun onChanged(it: List<RelatedCourseMaterialVO>?) {
        // Starts true, so a null or empty list counts as all selected.
        var tempFlagSelectedAll = true
        it?.forEach {
            if (!it.isChecked) {
                tempFlagSelectedAll = false
            }
        }
        mediator.value = tempFlagSelectedAll
    }
}
