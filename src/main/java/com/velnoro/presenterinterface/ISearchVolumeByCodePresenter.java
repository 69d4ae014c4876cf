package com.velnoro.presenterinterface;

/**
 * 说明：从网络请求数据.
 * 
 */
public interface ISearchVolumeByCodePresenter {

}
