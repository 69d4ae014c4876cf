package com.velnoro.presenterinterface;

/**
 * 说明：从网络获取数据.
 * 
 */
public interface ISearchVolumePresenter {

}
