package com.zenritec.chatui.mall;

/**
 * Implementations draw a parabola from the coordinates in pos.
 */
public interface ParabolaPainter {
	
	/**
	 * 画抛物线
	 * @param pos							坐标
	 */
	public abstract void perform(int[] pos);
	
}
