/*
 * Contract for presenters that start and cancel a load, track a current page and take request
 * parameters.
 */
package com.velnoro.presenter;

import org.apache.http.NameValuePair;

public interface IPresenter {

    void start();

    void cancel();

    int getCurrentPage();

    void setCurrentPage(int currentPage);

    void configLoadTask(NameValuePair... nameValuePairs);

}
