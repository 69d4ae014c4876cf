/*
 * Turns a feedback tag and optional code into a hint message. Exact tags are matched before the
 * _ack and _fail suffix checks, and a null or unmatched tag gives an empty string.
 */
package com.zenritec.function.pushFeedback

fun getFeedbackHint(feedback:String?,code:Int?):String{
    return when{
        feedback == "epal_play_fail"->{
            when (code) {
                10070->"推送内容暂无导读"
                10072->"设备不支持"
                else->"操作失败"
            }
        }
        feedback == "system_poweroff_fail"->{
            when (code) {
                10000->"无操作权限"
                else->"操作失败"
            }
        }
        feedback == "cmd_not_exist"-> "机器人暂不支持该资源播放"
        feedback?.endsWith("_ack")==true->"操作成功"
        feedback?.endsWith("_fail")==true->"操作失败"
        else->""
    }
}
