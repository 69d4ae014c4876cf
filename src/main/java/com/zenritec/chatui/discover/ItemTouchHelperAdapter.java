package com.zenritec.chatui.discover;

/**
 * 列表拖动排序和滑动删除的回调，由ItemTouchHelper的Callback调用
 */
public interface ItemTouchHelperAdapter {

    /**
     * 把fromPosition的项移到toPosition，返回是否已移动
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * 删除position的项
     */
    void onItemDismiss(int position);
}
