package com.velnoro.presenterinterface;

/**
 * 找回密码
 *
 * 
 */
public interface IRetrievePWDPresenter {

}
