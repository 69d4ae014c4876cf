/*
 * Generic contract pairing a request type with a callback that reports start and failure.
 */
package com.zenritec.chatui.discover.courseOnLine.courseBundle.domain.usecases;

public interface UseCase<Request extends KeyRequest, CallBack extends UseCase.InteractCallBack> {
    interface InteractCallBack{
        void onStart();
        void onFail(String failReason);
   }
}
