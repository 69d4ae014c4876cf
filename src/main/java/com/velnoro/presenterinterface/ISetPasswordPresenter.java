package com.velnoro.presenterinterface;

/**
 * @description 找回密码
 */
public interface ISetPasswordPresenter {

}
