package com.zenritec.function.command

import org.json.JSONObject

// 组装通讯指令的工具方法
fun epalPlay(
    id: String,
    name: String?,
    url: String?,
    type: String?,
    action: Int,
    times: Int,
    start: Int,
    ext: JSONObject?
) = """
     epal_play:{"id":"$id","name":${jsonText(name)},"url": ${jsonText(url)},"type":"${type ?: ""}","action":$action,"times":$times,"start":$start,"ext":$ext}
 """.trimIndent()

/** A JSON string literal for the value; quotes and backslashes are escaped, "/" stays as it is sent today. */
fun jsonText(value: String?): String = JSONObject.quote(value ?: "").replace("\\/", "/")
