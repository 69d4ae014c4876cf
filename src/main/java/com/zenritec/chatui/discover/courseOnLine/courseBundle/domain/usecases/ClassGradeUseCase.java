/*
 * Runs a class-grade fetch away from the calling thread and reports the outcome through a
 * callback. interact calls onStart synchronously on the caller's thread, then starts a new thread
 * that asks the repository for the list. That thread calls either onFail or onSuccess, so the
 * result callbacks do not run on the caller's thread.
 */
package com.zenritec.chatui.discover.courseOnLine.courseBundle.domain.usecases;

import android.text.TextUtils;

import com.zenritec.chatui.discover.courseOnLine.courseBundle.domain.base.BaseResponse;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.domain.entities.ClassGradeEntity;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.domain.repositories.ClassGradeRepository;

import java.util.List;

/**
 * 用例：请求所有的班级信息。
 */

public class ClassGradeUseCase implements UseCase<ClassGradeUseCase.Request, ClassGradeUseCase.CallBack> {
    public ClassGradeUseCase(ClassGradeRepository classGradeRepository) {
        this.classGradeRepository = classGradeRepository;
    }

    private ClassGradeRepository classGradeRepository;

    public void interact(final Request request, final CallBack callBack) {
        callBack.onStart();

        new Thread() {
            @Override
            public void run() {
                BaseResponse<List<ClassGradeEntity>> response = classGradeRepository.retrieveClassGradeEntities(request);
                // TextUtils.isEmpty treats null and "" alike, so a response built with the data
                // constructor (failReason null) goes to onSuccess; only a non-empty reason means
                // failure.
                if (!TextUtils.isEmpty(response.failReason)) {
                    callBack.onFail(response.failReason);
                } else {
                    callBack.onSuccess(response.data);
                }
            }
        }.start();
    }

    public interface CallBack extends InteractCallBack {
        void onSuccess(List<ClassGradeEntity> classGradeEntityList);
    }

    public static class Request extends KeyRequest {
        public static Request create(String classGradeId, String coursesListJson) {
            return new Request(classGradeId, coursesListJson);
        }

        private Request(String classGradeId, String coursesListJson) {

        }
    }
}
