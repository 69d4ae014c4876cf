package com.zenritec.chatui.model;

/**
 * 需要混淆过滤的model都实现当前接口，以方便后后期统一的混淆配置
 */
public interface ProGuardable {
}
