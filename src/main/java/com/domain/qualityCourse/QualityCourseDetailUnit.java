/*
 * Fetches the detail of one course, keyed by a mall product id, through CourseDetailApi and emits
 * it as a CourseDetailWrapperEntity Observable.
 */
package com.domain.qualityCourse;

import com.BaseUnit;
import com.data.network.api.qualityCourses.CourseDetailApi;
import com.data.network.api.qualityCourses.entities.CourseDetailWrapperEntity;
import com.data.network.client.RetrofitHelper;

import io.reactivex.Observable;

/**
 * 获取优课详情
 */
public class QualityCourseDetailUnit extends BaseUnit<CourseDetailWrapperEntity> {

    public int mallProductId;

    public QualityCourseDetailUnit(int mallProductId) {
        this.mallProductId = mallProductId;
    }


    @Override
    public Observable<CourseDetailWrapperEntity> doObservable() {
        // mallProductId is read when this runs, not at construction, so a value assigned to the
        // public field before subscribing is the one sent.
        return RetrofitHelper
                .getClient()
                .create(CourseDetailApi.class)
                .fetch(mallProductId);
    }
}
