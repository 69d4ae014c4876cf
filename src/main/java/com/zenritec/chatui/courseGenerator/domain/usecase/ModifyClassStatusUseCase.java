/*
 * Changes a class's status in the background. onStart fires first on the caller's thread. A new
 * thread then calls the repository and reports onFail when failReason is non-empty, or a data-less
 * onSuccess otherwise. The response body is never read, only its failReason.
 */
package com.zenritec.chatui.courseGenerator.domain.usecase;

import android.text.TextUtils;

import com.zenritec.chatui.courseGenerator.domain.repository.ClassRepository;
import com.zenritec.chatui.discover.courseOnLine.base.BaseResponse;
import com.zenritec.chatui.discover.courseOnLine.base.InteractCallBack;
import com.zenritec.chatui.discover.courseOnLine.base.UseCase;

import java.util.List;

public class ModifyClassStatusUseCase implements UseCase<ModifyClassStatusUseCase.ModifyClassStatusCallBack> {
    private ClassRepository classRepository;
    public ModifyClassStatusUseCase(ClassRepository classRepository){
        this.classRepository = classRepository;
    }

    public void interact(final List<RequestParameter> requestParameters, final ModifyClassStatusCallBack callBack) {
        callBack.onStart();
        new Thread(){
            @Override
            public void run() {
                BaseResponse baseResponse = classRepository.modifyClassStatus(requestParameters);
                if (!TextUtils.isEmpty(baseResponse.failReason)){
                    callBack.onFail(baseResponse.failReason);
                }else{
                    // Success passes no data; only the absence of a failReason signals that the
                    // change went through.
                    callBack.onSuccess();
                }
            }
        }.start();
    }

    public interface ModifyClassStatusCallBack extends InteractCallBack{
        void onSuccess();
    }
}
