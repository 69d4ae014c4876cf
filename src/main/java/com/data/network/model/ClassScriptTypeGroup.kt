/*
 * Names a group and holds its nullable list of script types.
 */
package com.data.network.model

class ClassScriptTypeGroup {
    var groupName:String?=null
    var typeList: List<ClassScriptType>? = null
}
