/*
 * Connects the course bundle view to the class-grade use case. The constructor registers with the
 * view and builds the use case over a new data source. start triggers a single retrieval. The use
 * case callback forwards the loading start, a failure type, or the converted node tree to the
 * view.
 */
package com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.presenters;

import com.zenritec.chatui.discover.courseOnLine.courseBundle.domain.entities.ClassGradeEntity;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.domain.usecases.ClassGradeUseCase;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.model.ClassGradesDataSourse;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.contracts.CourseBundleContract;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.converters.ClassGradeConverter;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.INode;
import com.zenritec.mvp.BasePresenter;

import java.util.List;

// 这一层也就是常说的中介作用，负责让视图层和领域层逻辑相互隔离。
public class CourseBundlePresenter extends BasePresenter implements CourseBundleContract.ICourseBundlePresenter {

    private CourseBundleContract.ICourseBundleView mView;



    private ClassGradeUseCase classGradeUseCase;
    public CourseBundlePresenter(CourseBundleContract.ICourseBundleView mView) {
        this.mView = mView;
        mView.setPresenter(this);
        // A fresh data source and use case are built per presenter, so each activity creation gets
        // its own pair.
        classGradeUseCase = new ClassGradeUseCase(new ClassGradesDataSourse());
    }

    @Override
    public void start() {
        // mFirstLoad comes from BasePresenter. Clearing it afterwards means only the first start
        // call fetches data, and later calls do nothing.
        if(mFirstLoad){
            retrieveCourseBundle();
        }
        mFirstLoad = false;
    }

    @Override
    public void cancel() {

    }

    public void retrieveCourseBundle(){
        // The request is built from fixed arguments, so every retrieval asks for the same data.
        classGradeUseCase.interact(ClassGradeUseCase.Request.create("123",""), new ClassGradeUseCase.CallBack() {
            @Override
            public void onStart() {
                mView.onStartRetrieveCourseBundle();
            }

            @Override
            public void onFail(String errorType) {
                mView.onRetrieveCourseBundleFail(errorType);
            }

            @Override
            public void onSuccess(List<ClassGradeEntity> grades) {
                // The converter returns null when the use case reports no grades, so the view must
                // handle a null list.
                List<INode> nodes = ClassGradeConverter.convert(grades);
                mView.displayCourseBundle(nodes);
            }
        });
    }
}
