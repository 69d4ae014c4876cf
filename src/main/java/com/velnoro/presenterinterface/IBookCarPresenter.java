package com.velnoro.presenterinterface;

/**
 *	购物车模块
 */
public interface IBookCarPresenter {

}
