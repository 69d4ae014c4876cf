/*
 * Ties a use case to its callback type and defines a simple string key/value request parameter.
 */
package com.zenritec.chatui.discover.courseOnLine.base;

public interface UseCase<CallBack extends InteractCallBack>{

    class RequestParameter{

        public String key;

        public String value;

        public RequestParameter(String key, String value){
            this.key = key;
            this.value = value;
        }
    }
}
