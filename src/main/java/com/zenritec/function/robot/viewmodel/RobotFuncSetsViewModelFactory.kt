/*
 * Creates RobotFuncSetsViewModel instances that carry the given epalId when a ViewModelProvider
 * asks for them.
 */
package com.zenritec.function.robot.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class RobotFuncSetsViewModelFactory(private val epalId:String):
    ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(RobotFuncSetsViewModel::class.java)) {
            return RobotFuncSetsViewModel(epalId) as T
        }
        // Any other requested class is rejected with this exception.
        throw IllegalArgumentException("unknown ViewModel class was passed")
    }
}
