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
     epal_play:{"id":"$id","name":"${name ?: ""}","url": "${url ?: ""}","type":"${type ?: ""}","action":$action,"times":$times,"start":$start,"ext":$ext}
 """.trimIndent()
