package com.velnoro.presenterinterface;

/**
 * 书架操作
 */
public interface IBookcasePresenter {

}
