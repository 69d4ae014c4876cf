package com.velnoro.listener;

/**
 * 图片加载回调：默认什么都不做，按需覆写(与 universalimageloader 的同名类相同)
 */
public class SimpleImageLoadingListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
}
