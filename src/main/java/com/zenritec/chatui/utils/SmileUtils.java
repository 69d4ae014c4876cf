package com.zenritec.chatui.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 表情：表情图片(drawable)名 -> 表情文字
 */
public class SmileUtils {
	public static final Map<String, String> emojis = new HashMap<String, String>();
}
