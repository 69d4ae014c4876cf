/*
 * Holds one class product entry, with every field nullable.
 */
package com.data.network.model

class ClassCommodity {

    var classGradeId: Int?=null
    var content: String?=null
    var createdate: Long?=null
    var id: Int?=null
    var logo1: String?=null
    var name: String?=null
    /**
     * Price is kept as text, matching the String price sent in requests.
     */
    var price: String?=null
    var status: Int?=null
    var teacherId: Int?=null
}
