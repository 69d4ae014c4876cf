package com.velnoro.search.multiholder.model;

/**
 * 搜索结果中可混排的一项(音频、专辑...)，由标签名区分种类
 */
public interface CommonData {
    String getTagName();
}
