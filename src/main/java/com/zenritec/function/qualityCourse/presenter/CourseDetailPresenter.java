/*
 * Loads one course's detail and drives the view through its loading, success and failure states.
 * The constructor builds the fetch unit from the course id and registers itself with the view.
 * launch then subscribes on the io scheduler and delivers results on the main thread. Each
 * subscription goes into a CompositeDisposable that cancel clears. Every view callback checks
 * isActive first, so a view that is no longer active is not updated.
 */
package com.zenritec.function.qualityCourse.presenter;

import android.util.Log;

import com.data.network.api.qualityCourses.entities.CourseDetailWrapperEntity;
import com.domain.qualityCourse.QualityCourseDetailUnit;
import com.zenritec.base.ErrorHandler;
import com.zenritec.function.qualityCourse.contracts.CourseDetailContract;
import com.zenritec.function.qualityCourse.converters.CourseDetailConverter;
import com.zenritec.function.qualityCourse.model.CourseDetailModel;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CourseDetailPresenter implements CourseDetailContract.ICourseDetailPresenter {
    private String courseId;
    private CompositeDisposable mCompositeDisposable;
    private CourseDetailContract.ICourseDetailView mView;

    private QualityCourseDetailUnit qualityCourseDetailUnit;

    public CourseDetailPresenter(String courseId, CourseDetailContract.ICourseDetailView mView) {

        this.courseId = courseId;
        this.mView = mView;
        // Integer.parseInt throws NumberFormatException for a non-numeric id, so the id must be
        // digits; "1876" becomes 1876.
        qualityCourseDetailUnit = new QualityCourseDetailUnit(Integer.parseInt(courseId));
        mCompositeDisposable = new CompositeDisposable();

        // The view receives its presenter here, so it cannot call launch before this constructor
        // has run.
        mView.setPresenter(this);
    }

    @Override
    public void launch() {
        fetchCourseDetail(courseId);
    }


    @Override
    public void cancel() {
        // clear disposes the current subscriptions but leaves the container usable, so launch can
        // subscribe again afterwards.
        mCompositeDisposable.clear();
    }


    public void fetchCourseDetail(String courseId) {
        // The request comes from qualityCourseDetailUnit, which was built with the constructor's
        // course id.
        qualityCourseDetailUnit.doObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CourseDetailWrapperEntity>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mCompositeDisposable.add(d);
                        // The loading state appears on subscribe, before any data arrives.
                        mView.onLoadingCourseDetail();
                    }

                    @Override
                    public void onNext(@NonNull CourseDetailWrapperEntity courseDetailWrapperEntity) {
                        List<CourseDetailWrapperEntity.CourseDetailEntity> courseDetailEntities = courseDetailWrapperEntity.infoList;
                        // Only the first entity of infoList is shown. A null or empty list and a
                        // null conversion result both report failure code 1002.
                        if (courseDetailEntities != null && courseDetailEntities.size() != 0) {
                            CourseDetailWrapperEntity.CourseDetailEntity courseDetailEntity = courseDetailEntities.get(0);
                            final CourseDetailModel courseDetailModel = CourseDetailConverter.convert(courseDetailEntity);
                            if (courseDetailModel != null) {
                                if (mView.isActive()) {
                                    mView.onLoadCourseDetailSuccess(courseDetailModel);
                                }
                            } else {
                                //empty view
                                if (mView.isActive()) {
                                    mView.onLoadCourseDetailFail(1002);
                                }

                            }
                        } else {
                            if (mView.isActive()) {
                                mView.onLoadCourseDetailFail(1002);
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (mView.isActive()) {
                            // Errors from the stream go to displayFailPage with the code from
                            // ErrorHandler, not to onLoadCourseDetailFail.
                            mView.displayFailPage(ErrorHandler.hanlderError(e));
                        }
                    }

                    @Override
                    public void onComplete() {
                        Log.d("CourseDetailPresenter", "onComplete");
                    }
                });
    }
}
