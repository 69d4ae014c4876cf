/*
 * Holds course items that callers can read but not replace.
 */
package com.data.network.model

/**
 * 数据模型
 */
class Data {
    var items: List<Course>?=null
        private set
}
