package com.data.network.model;

/**
 * 可省略的字段请继承此接口
 */
public interface Imprescriptible {
}
