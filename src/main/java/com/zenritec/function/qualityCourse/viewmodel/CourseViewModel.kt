/*
 * Keeps a list of sub categories in which one entry is flagged as selected, and exposes that entry
 * through a MediatorLiveData. The mediator recomputes it each time the list is replaced.
 * setSelectedCategory is the way to change the flag.
 */
package com.zenritec.function.qualityCourse.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zenritec.function.qualityCourse.model.CourseModel
import com.zenritec.function.qualityCourse.model.CourseSubCategoryModel

class CourseViewModel(private val subCategories:List<CourseSubCategoryModel>, val courses: List<CourseModel>?) : ViewModel() {

    // The first sub category starts out selected
    private val _subCategories = MutableLiveData<List<CourseSubCategoryModel>>().apply {
        value = subCategories.mapIndexed { index, subCategoryModel ->
            if (index == 0) subCategoryModel.copy(isSelected = true) else  subCategoryModel.copy(isSelected = false)
        }
    }
    val subCategoriesLiveData: LiveData<List<CourseSubCategoryModel>> = _subCategories

    /**
     * Each new list pushes its first selected entry, or null if none is flagged, so an empty
     * constructor list leaves this null.
     */
    private val _selectedSubCategory = MediatorLiveData<CourseSubCategoryModel>().apply {
        addSource(_subCategories) {
            this@apply.value = _subCategories.value?.find { it.isSelected }
        }
    }
    val selectedSubCategory: LiveData<CourseSubCategoryModel> = _selectedSubCategory

    fun setSelectedCategory(cateId: Int) {
        // Skips rebuilding when the id is already selected, which avoids a redundant emission. An
        // id that matches nothing clears every flag.
        if (_selectedSubCategory.value?.cateId != cateId) {
            _subCategories.value = _subCategories.value?.map {
                if (it.cateId == cateId) {
                    it.copy(isSelected = true)
                } else it.copy(isSelected = false)
            }
        }
    }
}
