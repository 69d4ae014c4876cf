package com.zenritec.chatui.utils;

/**
 * 列表单项点击回调
 */
public interface HandlerSingleClick {
    void onclickItem(int position);
}
