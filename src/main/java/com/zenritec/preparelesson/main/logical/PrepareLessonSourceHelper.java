/*
 * Deletes one audio resource from the current classroom and reports the result to the view. delete
 * shows loading, then sends PrepareLessonsMainActivity's static classRoomId with the model's audio
 * id and material field id through ClassSourceDeleteUnit. On code 200 it returns the same model
 * through deleteSuccess so the view can remove it. aborted disposes the pending request.
 */
package com.zenritec.preparelesson.main.logical;

import com.data.network.model.CodeStatusModel;
import com.domain.preparelesson.ClassSourceDeleteUnit;
import com.zenritec.chatui.activity.PrepareLessonsMainActivity;
import com.zenritec.chatui.model.PreparelessonAudioInfoModel;
import com.zenritec.preparelesson.main.view.IPrepareLessonSourceView;

import io.reactivex.functions.Consumer;

public class PrepareLessonSourceHelper implements IPrepareLessonSourceHelper {
    private IPrepareLessonSourceView mView;
    /**
     * aborted disposes the subscription held by this unit.
     */
    private ClassSourceDeleteUnit mClassSourceDeleteUnit = new ClassSourceDeleteUnit();

    public PrepareLessonSourceHelper(IPrepareLessonSourceView view) {
        mView = view;
    }

    @Override
    public void aborted() {
        mClassSourceDeleteUnit.myDispose();
    }

    @Override
    public void delete(PreparelessonAudioInfoModel model) {
        mView.loading();

        // set returns the unit itself, which allows the chained subscribe. classRoomId is read at
        // call time, so it must already be set.
        mClassSourceDeleteUnit.set(PrepareLessonsMainActivity.classRoomId, model.audioid, model.materialFieldId)
                .mySubscribe(new Consumer<CodeStatusModel>() {
                                 @Override
                                 public void accept(CodeStatusModel codeStatusModel) throws Exception {
                                     mView.endloading();
                                     // Only code 200 counts as a successful delete.
                                     if (codeStatusModel.code == 200) {
                                         mView.deleteSuccess(model);
                                     } else {
                                         // Any other code shows a tip, and the model is not passed
                                         // to deleteSuccess.
                                         mView.tip("确定", "删除失败，请稍后重试", null);
                                     }
                                 }
                             }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A network error ends loading and reports the throwable; the view
                                // is not told to remove anything.
                                mView.endloading();
                                mView.showRequestFail(throwable);
                            }
                        });

    }
}
