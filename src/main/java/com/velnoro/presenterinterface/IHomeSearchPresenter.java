package com.velnoro.presenterinterface;

/**
 * cancel() is declared here on its own, because this interface does not extend IBasePresenter.
 */
public interface IHomeSearchPresenter {

    /**
     * 搜索
     * 
     * @param keyWord 关键字
     * @param type 搜索种类
     */
    public void search(String keyWord, String type);

    /**
     * 说明：跳转至对应项
     * 
     * 
     */
    public void toItemIntent(int code);

    /**
     * 获取当前页面
     */
    public int getCurrentPagePosition();

    /**
     * 搜索框取消按钮
     */
    void cancel();

}
