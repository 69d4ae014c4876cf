package com.zenritec.chatui.courseGenerator.domain.usecase;

import android.text.TextUtils;

import com.zenritec.chatui.courseGenerator.domain.repository.CourseSegmentRepository;
import com.zenritec.chatui.discover.courseOnLine.base.BaseResponse;
import com.zenritec.chatui.discover.courseOnLine.base.InteractCallBack;
import com.zenritec.chatui.discover.courseOnLine.base.UseCase;

import java.util.List;

public class GetCourseSegmentUseCase implements UseCase<GetCourseSegmentUseCase.GetCourseSegmentCallBack> {
    private CourseSegmentRepository courseSegmentRepository;
    public GetCourseSegmentUseCase(CourseSegmentRepository courseSegmentRepository){
        this.courseSegmentRepository = courseSegmentRepository;
    }

    /**
     * Same flow as the other use cases: onStart runs synchronously, then a new thread does the
     * fetch and chooses onFail or onSuccess. The choice rests only on whether failReason is null
     * or empty. Each call starts its own thread, with no reuse or cancellation.
     */
    public void interact(final List<RequestParameter> requestParameters, final GetCourseSegmentCallBack callBack) {
        callBack.onStart();
        new Thread(){
            @Override
            public void run() {
                BaseResponse<List<Object>> baseResponse = courseSegmentRepository.fetchfetch(requestParameters);
                if (!TextUtils.isEmpty(baseResponse.failReason)){
                    callBack.onFail(baseResponse.failReason);
                }else{
                    callBack.onSuccess(baseResponse.data);
                }
            }
        }.start();
    }

    public interface GetCourseSegmentCallBack extends InteractCallBack{
        /**
         * Segments arrive as plain Objects, so receivers must cast each element to whatever type
         * the repository put in the list.
         */
        void onSuccess(List<Object> courseSegments);
    }
}
