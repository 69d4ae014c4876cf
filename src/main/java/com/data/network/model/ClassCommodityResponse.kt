/*
 * Wraps a nullable list of class products.
 */
package com.data.network.model

class ClassCommodityResponse {
    var list:List<ClassCommodity>?=null
}
