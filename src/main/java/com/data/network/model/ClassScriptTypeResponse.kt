/*
 * Holds a group code and a nullable list of script type groups.
 */
package com.data.network.model

class ClassScriptTypeResponse {
    var classScriptTypeGroupCode: Int? = null
    var classScriptTypeList: List<ClassScriptTypeGroup>? = null
}
