/*
 * Holds the form state for an additional user profile (gender, one age range and any number of
 * interests) as LiveData the screen observes, and sends it to SaveChildInfoApi. The setters
 * replace whole values rather than changing items in place, so each change emits a fresh value.
 * saveUserAdditionProfile reads the current selections, runs the request on the io scheduler and
 * reports LOADING, LOADED or an error on the main thread through saveAdditionalProfileStatus.
 * Request subscriptions collect in one CompositeDisposable that onCleared empties.
 */
package com.zenritec.function.register.additionalProfile.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import base.fragment.Error
import base.fragment.NetworkState

import com.data.network.api.register.SaveChildInfoApi
import com.data.network.client.RetrofitHelper
import com.data.network.model.StatusModel
import com.zenritec.function.register.model.AgeOption
import com.zenritec.function.register.model.InterestOption
import com.zenritec.function.register.model.UserGender
import com.zenritec.function.register.model.UserRole

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

/**
 * The userId is sent with the save request; because the constructor takes it, instances come from
 * SignUpAdditionalUserProfileViewModelFactory.
 */
class SignUpAdditionalUserProfileViewModel(private val userId: Int) : ViewModel() {

    private val role = MutableLiveData<UserRole>().apply {
        this.value = UserRole.role_parent
    }

    fun role(): LiveData<UserRole> {
        return role
    }

    private val gender = MutableLiveData<UserGender>().apply {
        this.value = UserGender.gender_boy
    }

    fun gender(): LiveData<UserGender> {
        return gender
    }

    /**
     * Starts with id 0 checked, so an age is sent even if the user never picks one.
     */
    private val ageOptions = MutableLiveData<List<AgeOption>>().apply {
        this.value = listOf(
            AgeOption(0, "0~3岁", true),
            AgeOption(1, "4岁", false),
            AgeOption(2, "5岁", false),
            AgeOption(3, "6岁", false),
            AgeOption(4, "7岁", false),
            AgeOption(5, "8+岁", false)
        )
    }

    fun ageOptions(): LiveData<List<AgeOption>> {
        return ageOptions
    }

    /**
     * All start unchecked; with none checked the request sends an empty interests string.
     */
    private val interests = MutableLiveData<List<InterestOption>>().apply {
        this.value = listOf(
            InterestOption(0, "英语", false),
            InterestOption(1, "故事", false),
            InterestOption(2, "阅读", false),
            InterestOption(3, "早教", false),
            InterestOption(4, "诗词", false),
            InterestOption(5, "儿歌", false)
        )
    }

    private val saveAdditionalProfileStatus = MutableLiveData<NetworkState>()

    /**
     * Keeps each request subscription until onCleared disposes it.
     */
    private val disposables = CompositeDisposable()

    fun interests(): LiveData<List<InterestOption>> {
        return interests
    }

    fun saveAdditionalProfileStatus(): LiveData<NetworkState> {
        return saveAdditionalProfileStatus
    }

    private val saveRoleTeacherStatus = MutableLiveData<NetworkState>()

    fun saveRoleTeacherStatus(): LiveData<NetworkState> {
        return saveRoleTeacherStatus
    }


    fun setGender(gender: UserGender) {
        // Skips the assignment when the value is unchanged, so observers are not notified again
        // for the same gender.
        if (this.gender.value != gender) {
            this.gender.value = gender
        }
    }

    fun setAge(option: AgeOption) {
        // Single choice: builds a new list in which only the matching id is checked. Picking id 2
        // after the default gives false, false, true, false, false, false. An id not in the list
        // leaves nothing checked.
        ageOptions.value = ageOptions.value?.map { AgeOption(it.id, it.ageRages, it.id == option.id) }
    }

    fun setInterest(option: InterestOption) {
        // Multiple choice: flips only the matching entry and keeps the others as they are. Tapping
        // id 1 twice checks it and then unchecks it.
        interests.value = interests.value?.map { if (it.id != option.id) it else InterestOption(it.id, it.text, !it.checked) }
    }

    fun saveUserAdditionProfile() {
        var selectedAge = ""
        // If several were checked, the last one would win; if none is checked, the value stays "".
        ageOptions.value?.forEach { if (it.checked) selectedAge = it.ageRages }
        val selectedInterestsString = StringBuffer()
        interests.value?.forEach { if (it.checked) selectedInterestsString.append("${it.text},") }
        // Drops the trailing comma the loop adds: "A,B," becomes "A,B". An empty buffer is blank
        // and falls through to "".
        val selectedInterests = selectedInterestsString.toString().takeIf { it.isNotBlank() }?.substring(0, selectedInterestsString.length - 1)
            ?: ""
        // A girl is sent as "0" and any other gender as "1". The callbacks run on the main thread,
        // where MutableLiveData.value may be set.
        RetrofitHelper.getClient()
            .create(SaveChildInfoApi::class.java)
            .request(
                userId.toString(),
                if (gender.value == UserGender.gender_girl) "0" else "1",
                selectedAge,
                selectedInterests
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<StatusModel> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    // Registered first, so onCleared can dispose a request that is still running.
                    disposables.add(d)
                    saveAdditionalProfileStatus.value = NetworkState.LOADING
                }

                override fun onNext(t: StatusModel) {
                    // Any StatusModel counts as LOADED; its contents are not checked.
                    saveAdditionalProfileStatus.value = NetworkState.LOADED
                }

                override fun onError(e: Throwable) {
                    // IOException, such as a lost connection, maps to the shared network error.
                    // Other failures show their own message, or the fallback text when the message
                    // is null.
                    if (e is IOException) {
                        saveAdditionalProfileStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                    } else {
                        saveAdditionalProfileStatus.value = NetworkState.error(Error(e.message ?: "保存失败，请稍后重试"))
                    }
                }
            })
    }

    fun abortSaveUserAdditionProfileEvent() {
        // Overwrites the last status with ABORT, so observers stop seeing the earlier LOADED or
        // error value.
        saveAdditionalProfileStatus.value = NetworkState.ABORT
    }

    fun abortSaveRoleTeacherEvent() {
        saveRoleTeacherStatus.value = NetworkState.ABORT
    }

    override fun onCleared() {
        // Disposes pending requests so no callback writes LiveData after the ViewModel is cleared.
        disposables.clear()
        super.onCleared()
    }
}
