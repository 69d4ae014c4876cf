/*
 * Builds SignUpAdditionalUserProfileViewModel with the given userId. It rejects any other
 * requested class, and the unchecked cast relies on that check.
 */
package com.zenritec.function.register.additionalProfile.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SignUpAdditionalUserProfileViewModelFactory(private val userId: Int) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(SignUpAdditionalUserProfileViewModel::class.java)) {
            throw IllegalArgumentException("unknown ViewModel class was passed")
        }
        return SignUpAdditionalUserProfileViewModel(userId) as T
    }
}
