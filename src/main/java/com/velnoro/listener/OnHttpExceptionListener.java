/*
 * Callbacks for the kinds of HTTP failure: no response, connect timeout, general error, unknown
 * host and a JSON parse error.
 */
package com.velnoro.listener;

public interface OnHttpExceptionListener {
    /** 服务器一直不返回东西 */
    public void onSocketTimeOut();
    /** 连接服务器超时 */
    public void onConnectTimeOut();
    /** 一般连接异常 */
    public void onException();
    /** 没有网络或网络异常*/
    public void onUnKnowHostException();
    /** JSON解析错误 */
    public void onJsonException();
}
