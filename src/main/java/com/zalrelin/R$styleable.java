/*
 * Holds styleable attribute arrays for two layouts; each index constant is the position of an
 * attribute within its array, so layout_auto_basewidth is entry 1 of AutoLayout_Layout.
 */
package com.zalrelin;

public final class R$styleable {
    public static final int[] AutoLayout_Layout;
    public static final int AutoLayout_Layout_layout_auto_baseheight = 0;
    public static final int AutoLayout_Layout_layout_auto_basewidth = 1;
    public static final int[] MetroLayout;
    public static final int MetroLayout_metro_divider = 0;

    static {
        AutoLayout_Layout = new int[]{2130968979, 2130968980};
        MetroLayout = new int[]{2130969081};
    }
}
