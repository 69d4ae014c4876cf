/*
 * Decouples the use case from where class-grade lists come from; an implementation returns a
 * BaseResponse holding either the list or a failure reason.
 */
package com.zenritec.chatui.discover.courseOnLine.courseBundle.domain.repositories;

import com.zenritec.chatui.discover.courseOnLine.courseBundle.domain.base.BaseResponse;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.domain.entities.ClassGradeEntity;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.domain.usecases.ClassGradeUseCase;

import java.util.List;

public interface ClassGradeRepository {
    BaseResponse<List<ClassGradeEntity>> retrieveClassGradeEntities(ClassGradeUseCase.Request request);
}
