package com.velnoro.presenterinterface;

/**
 * 
 * 说明：主页逻辑
 * 
 */
public interface IHomePresenter   {
}
