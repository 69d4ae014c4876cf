/*
 * Carries row-click ActionModels from the list fragment to observers in the same activity, through
 * a SingleLiveEvent exposed read-only as action.
 */
package com.zenritec.function.todohistory

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.zenritec.function.base.SingleLiveEvent

class TodoHistoryMainViewModel : ViewModel() {

    private val _action = SingleLiveEvent<ActionModel>()

    val action: LiveData<ActionModel> = _action

    fun setAction(action: ActionModel) {
        // LiveData's value setter must be called on the main thread.
        _action.value = action
    }

}
