package com.velnoro.presenterinterface;

/**
 * 书架榜单界面
 */
public interface IBookRankPresenter {

}
