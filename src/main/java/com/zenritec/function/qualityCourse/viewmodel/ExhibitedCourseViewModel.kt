/*
 * Fetches the course catalogue once on creation and reshapes it for a two-level browser. Each main
 * category gets one flat course list, plus sub-category headers that record where their run of
 * courses starts in that list. The response is mapped on an IO thread, then load status and the
 * category list are published on the main thread. The selection is not stored separately: a
 * mediator emits whichever entry has isSelected set, and changing the selection rewrites the whole
 * list.
 */
package com.zenritec.function.qualityCourse.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.data.network.client.RetrofitHelper
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.qualityCourse.api.QualityCourseApi
import com.zenritec.function.qualityCourse.model.CourseMainCategoryModel
import com.zenritec.function.qualityCourse.model.CourseModel
import com.zenritec.function.qualityCourse.model.CourseSubCategoryModel
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.io.IOException

class ExhibitedCourseViewModel : ViewModel() {
    private val disposables = CompositeDisposable()

    private val _mainCategories = MutableLiveData<List<CourseMainCategoryModel>>()
    val mainCategories: LiveData<List<CourseMainCategoryModel>> = _mainCategories

    private val _getCourseStatus = MutableLiveData<LoadStatus>()
    val getCourseStatus: LiveData<LoadStatus> = _getCourseStatus

    /**
     * Re-derived on every emission of the list. It is null when the list is empty or no entry is
     * flagged. A mediator only listens to its sources while it is observed, so its value stays
     * unset until something observes it.
     */
    private val _selectedMainCategory: MediatorLiveData<CourseMainCategoryModel> =
        MediatorLiveData<CourseMainCategoryModel>().apply {
            addSource(_mainCategories) {
                value = it?.firstOrNull {v -> v.isSelected }
            }
        }

    val selectedMainCategory: LiveData<CourseMainCategoryModel> = _selectedMainCategory

    /**
     * Loading starts at construction, and LiveData keeps the last status and list for observers
     * that attach later.
     */
    init {
        get()
    }

    fun get() {
        RetrofitHelper
            .getClient().create(QualityCourseApi::class.java)
            .get()
            .map { it.data }
            .map {
                // A success flag other than 1 becomes an error. It reaches onError with this
                // message because it is neither an IOException nor an HttpException.
                if (it.success != 1) {
                    throw Exception("服务器异常")
                }
                // A missing main-category list yields an empty list, which is still reported as
                // success.
                val mainCategories = it.courseMainCategoryList ?: return@map listOf()
                mainCategories
                    .mapNotNull ca@{ category ->
                        val mainCategoryTitle = category.mainCategoryName ?: ""
                        // Sub-categories with null or empty course lists are dropped. A main
                        // category with no sub-category list is dropped entirely, but one whose
                        // sub-categories were all filtered out is kept with empty lists.
                        val srcSubCategoryList = category.courseSubCategoryList
                            ?.filter { v -> !v.courseList.isNullOrEmpty() }
                            ?: return@ca null

                        val dstCourseList = arrayListOf<CourseModel>()

                        val subCategoriesList = srcSubCategoryList
                            .map { subCategory ->
                                val startIndex = dstCourseList.size
                                // The assertion holds because the filter above removed null course
                                // lists; index == 0 marks the first course of each sub-category.
                                subCategory.courseList!!
                                    .forEachIndexed { index, courseEntity ->
                                        dstCourseList.add(CourseModel(
                                            subCategory.catId,
                                            subCategory.subCategoryName ?: "",
                                            index == 0,
                                            courseEntity.courseName ?: "",
                                            courseEntity.courseId,
                                            courseEntity.cover ?: "",
                                        ))
                                    }
                                CourseSubCategoryModel(
                                    subCategory.catId,
                                    subCategory.subCategoryName ?: "",
                                    startIndex,
                                    false
                                )
                            }
                        // Every category is built unselected; the following step flags only the
                        // first surviving one, so a non-empty result has exactly one selected
                        // entry.
                        CourseMainCategoryModel(
                            mainCategoryTitle,
                            false,
                            subCategoriesList,
                            dstCourseList
                        )
                    }
                    .mapIndexed { index, mainCategoryModel ->
                        mainCategoryModel.copy(isSelected = index == 0)
                    }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<CourseMainCategoryModel>> {
                // Setting Loading here, before the request runs, means observers see loading as
                // soon as get() is called.
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    _getCourseStatus.value = LoadStatus.Loading()
                }

                override fun onNext(t: List<CourseMainCategoryModel>) {
                    // Status is set before the list, so a status observer sees success before the
                    // new list is delivered.
                    _getCourseStatus.value = LoadStatus.Success()
                    _mainCategories.value = t
                }

                override fun onError(e: Throwable) {
                    val msg = when (e) {
                        is IOException -> "网络连接异常"
                        is HttpException -> "服务器异常"
                        else -> e.message ?: "未知错误"
                    }
                    _getCourseStatus.value = LoadStatus.Fail(msg)
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Returns early if the argument equals the current selection. Otherwise it copies every entry,
     * flagging only those equal to the argument, which makes the mediator emit the new selection.
     * Equality is data-class equality, so the argument must match an entry field for field,
     * including its isSelected flag.
     */
    fun setSelectedMainCategory(mainCategoryModel: CourseMainCategoryModel) {
        if (selectedMainCategory.value == mainCategoryModel) return
        _mainCategories.value = _mainCategories.value?.map {
            it.copy(isSelected = it == mainCategoryModel)
        }
    }

    /**
     * Disposing cancels a request still in flight, so its callbacks no longer write to this
     * model's LiveData.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }


}
