/*
 * Loads classes off the calling thread. interact calls onStart on the caller's thread, then starts
 * a new thread that queries the repository. That thread reports onFail with the response's
 * failReason when it is non-empty, or onSuccess with its data otherwise. So a null or empty
 * failReason counts as success even if data is null.
 */
package com.zenritec.chatui.courseGenerator.domain.usecase;

import android.text.TextUtils;

import com.zenritec.chatui.courseGenerator.domain.entity.ClassEntityWrapper;
import com.zenritec.chatui.courseGenerator.domain.repository.ClassRepository;
import com.zenritec.chatui.discover.courseOnLine.base.BaseResponse;
import com.zenritec.chatui.discover.courseOnLine.base.InteractCallBack;
import com.zenritec.chatui.discover.courseOnLine.base.UseCase;

import java.util.List;

public class GetClassUseCase implements UseCase<GetClassUseCase.GetClassCallBack> {
    private ClassRepository classRepository;
    public GetClassUseCase(ClassRepository classRepository){
        this.classRepository = classRepository;
    }

    public void interact(final List<RequestParameter> requestParameters, final GetClassCallBack callBack) {
        callBack.onStart();
        new Thread(){
            @Override
            public void run() {
                // retrieve blocks this worker thread, so onFail and onSuccess also run here, not
                // on the thread that called interact.
                BaseResponse<ClassEntityWrapper> baseResponse = classRepository.retrieve(requestParameters);
                if (!TextUtils.isEmpty(baseResponse.failReason)){
                    callBack.onFail(baseResponse.failReason);
                }else{
                    callBack.onSuccess(baseResponse.data);
                }
            }
        }.start();
    }

    public interface GetClassCallBack extends InteractCallBack{
        void onSuccess(ClassEntityWrapper classEntities);
    }
}
