/*
 * Callback contract with a start notification and a failure notification that carries a reason.
 */
package com.zenritec.chatui.discover.courseOnLine.base;

public interface InteractCallBack{

    void onStart();

    void onFail(String reason);
}
