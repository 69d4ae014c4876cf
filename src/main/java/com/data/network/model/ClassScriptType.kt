/*
 * Holds a class script type's id, name and description.
 */
package com.data.network.model

class ClassScriptType {
    var des: String?=null
    var id: Int?=null
    var name: String?=null
}
