package com.zenritec.chatui.discover;

/**
 * 列表项拖动时的状态通知，由SimpleItemTouchHelperCallback调用
 */
public interface ItemTouchHelperViewHolder {

    /**
     * 开始拖动
     */
    void onItemSelected();

    /**
     * 拖动结束
     */
    void onItemClear();
}
