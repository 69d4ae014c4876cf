/*
 * Maps a feedback action and an error code to the hint text shown to the user.
 */
package com.zenritec.chatui.utils.im

/**
 * 当设备需要回复执行结果时将会发送相应的回复，据此来给用户提供友好的提示。指令响应提示一般为两个值，**ack**（表示执行成功）或者**fail**（表示执行失败），
 * 具体可见 **action** 字段，当执行失败时会有错误码字段，可以用来判断执行失败的原因进而给用户进行准确的提示。
 */
fun getFeedbackHint(feedback: String?, code: Int?): String {
    // Specific action names are checked before the generic _ack and _fail suffixes. For example,
    // epal_play_fail with code 10070 gets its own hint, while system_reboot_ack falls through to
    // the success hint. A null or unmatched action yields an empty string.
    val hint = when {
        feedback == "epal_play_fail" -> {
            when (code) {
                10070 -> "推送内容暂无导读"
                10072 -> "设备不支持"
                else -> "操作失败"
            }
        }

        feedback == "system_poweroff_fail" -> {
            when (code) {
                10000 -> "无操作权限"
                else -> "操作失败"
            }
        }

        feedback == "cmd_not_exist" -> {
            "机器人暂不支持该资源播放"
        }

        feedback?.endsWith("_ack") == true -> {
            "操作成功"
        }

        feedback?.endsWith("_fail") == true -> {
            "操作失败"
        }

        else -> ""
    }

    return hint
}
