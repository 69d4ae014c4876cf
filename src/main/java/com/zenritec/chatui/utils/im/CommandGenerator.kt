/*
 * Builds the JSON text of type-101 device commands. Every builder hands an action string and an
 * ext body to joinStringWithTemplate101, which puts the action inside the quoted "action" value
 * and the ext inside the "ext" object. Action payloads are written with backslash-escaped quotes
 * so they stay legal inside that quoted value. Names go through escapeNestedJsonString, which adds
 * a second level of escaping. Most builders use createDefaultOptionExt, which stamps the current
 * time, so two calls with equal arguments still give different text.
 */
package com.zenritec.chatui.utils.im

/**
 * Both arguments are inserted without any escaping. The action must already be escaped for a JSON
 * string, and ext must be a bare list of members without braces. For example, ext "sendtime": "5"
 * becomes {"sendtime": "5"}.
 */
fun joinStringWithTemplate101(action: String, ext: String): String {
    return """
        {
            "type": 101,
            
            "data": {
                "action": "$action"
            },
            
            "ext": {
                $ext
            }
            
          
        }
    """.trimIndent()
}

/**
 * The nested ext is chosen by which ids are present, and ids are written as quoted strings. For
 * example, gradeId=3 and courseId=null give {\"classGradeId\": \"3\"}, while both null give {}.
 * The payload id is classroomId and the url is always LESSON_ONLINE.
 */
fun aliveCourseCommand(start: Int = 1, action: Int = 11, times: Int = 1, classroomId: Int, courseName: String?, gradeId: Int? = null, courseId: Int? = null, ext: String = createDefaultOptionExt()): String {
    val realExt = when {
        gradeId != null && courseId != null -> "{\\\"classGradeId\\\": \\\"$gradeId\\\", \\\"scheduleId\\\": \\\"$courseId\\\"}"
        gradeId == null && courseId == null -> "{}"
        gradeId != null -> "{\\\"classGradeId\\\": \\\"$gradeId\\\"}"
        else -> "{\\\"scheduleId\\\": \\\"$courseId\\\"}"
    }

    // Raw strings keep the backslashes literally, so \" stays as typed and decodes to a plain
    // quote once the action value is parsed.
    return joinStringWithTemplate101("""epal_play:{
                       \"id\":\"$classroomId\",
                       \"name\":\"${escapeNestedJsonString(courseName ?: "")}\",
                    \"url\":\"LESSON_ONLINE\",
                    \"action\":$action,
                    \"times\":$times,
                    \"type\":\"alive\",
                    \"start\":$start,
                    \"ext\": $realExt 
                    }
                """.trimIndent(), ext)
}


/**
 * A null id or url becomes an empty string, and the url is inserted as given. The nested ext is
 * always {}, unlike aliveCourseCommand, which builds one from its ids.
 */
fun lessonCourseCommand(start: Int = 1, action: Int = 11, times: Int = 1, url: String?, id: Int?, courseName: String?, ext: String = createDefaultOptionExt()): String =
        joinStringWithTemplate101("""epal_play:{
                       \"id\":\"${id ?: ""}\",
                       \"name\":\"${escapeNestedJsonString(courseName ?: "")}\",
                    \"url\":\"${url ?: ""}\",
                    \"action\":$action,
                    \"times\":$times,
                    \"type\":\"lesson\",
                    \"start\":$start,
                    \"ext\": {} 
                    }
                """.trimIndent(), ext)


/**
 * This action carries no payload, only the bare action word.
 */
fun playListCommand(): String = joinStringWithTemplate101("epal_play_list", createDefaultOptionExt())

/**
 * Escapes a value for a string inside the payload, which is itself inside the quoted action value.
 */
fun escapeNestedJsonString(value: String): String {
    // The first pass escapes the value for the payload's own string, and the second escapes the
    // result again for the outer action string. Backslashes are replaced before quotes, so the
    // backslashes added in front of quotes are not doubled a second time. For example, a"b becomes
    // a\"b and then a\\\"b.
    val inner = value.replace("\\", "\\\\").replace("\"", "\\\"")
    return inner.replace("\\", "\\\\").replace("\"", "\\\"")
}

/**
 * Same shape as lessonCourseCommand but with type "book". Here ext has no default and must be
 * passed by the caller.
 */
fun bookCommand(start: Int, action: Int, times: Int, audioId: String?, audioName: String?, audioUrl: String?, ext: String): String =
        joinStringWithTemplate101("""epal_play:{
                       \"id\": \"${audioId ?: ""}\",
                       \"name\":\"${escapeNestedJsonString(audioName ?: "")}\",
                    \"url\":\"${audioUrl ?: ""}\",
                    \"action\":$action,
                    \"times\":$times,
                    \"type\":\"book\",
                    \"start\":$start,
                    \"ext\": {} 
                    }
                """.trimIndent(), ext)


/**
 * Identical to bookCommand except that the type is "audio".
 */
fun audioCommand(start: Int, action: Int, times: Int, audioId: String?, audioName: String?, audioUrl: String?, ext: String): String =
        joinStringWithTemplate101("""epal_play:{
                       \"id\": \"${audioId ?: ""}\",
                       \"name\":\"${escapeNestedJsonString(audioName ?: "")}\",
                    \"url\":\"${audioUrl ?: ""}\",
                    \"action\":$action,
                    \"times\":$times,
                    \"type\":\"audio\",
                    \"start\":$start,
                    \"ext\": {} 
                    }
                """.trimIndent(), ext)


/**
 * This and the bare-action commands below send a fixed action word with the default timestamp ext.
 */
fun sleepCommand(): String = joinStringWithTemplate101("state_to:sleep", createDefaultOptionExt())

fun powerOffCommand(): String = joinStringWithTemplate101("system_poweroff", createDefaultOptionExt())

fun rebootCommand(): String = joinStringWithTemplate101("system_reboot", createDefaultOptionExt())

fun getSoundVolumeCommand(): String = joinStringWithTemplate101("audio_volume_get", createDefaultOptionExt())

/**
 * The volume follows the colon as an unquoted number, for example 30 gives audio_volume_modify:30.
 */
fun adjustSoundVolumeCommand(volume: Int): String = joinStringWithTemplate101("audio_volume_modify:$volume", createDefaultOptionExt())


/**
 * The url is appended after the colon exactly as passed.
 */
fun epalUrlPlayCommand(url: String): String = joinStringWithTemplate101("epal_url_play:$url", createDefaultOptionExt())

/**
 * classId is written as a bare number, while aliveCourseCommand quotes its ids.
 */
fun updateCourseLearningProgressCommand(classId: Int): String = joinStringWithTemplate101("lo_update_progress:{\\\"classId\\\": $classId}", createDefaultOptionExt())

/**
 * Join and quit share the same classGradeId payload key and differ only in the action prefix.
 */
fun joinClassCommand(classId: Int): String = joinStringWithTemplate101("join_lo_classgrade:{\\\"classGradeId\\\":$classId}", createDefaultOptionExt())

fun quitClassCommand(classId: Int): String = joinStringWithTemplate101("quit_lo_classgrade:{\\\"classGradeId\\\":$classId}", createDefaultOptionExt())

/**
 * A null groupId or endIndex is written as 0, and a null name as an empty string after escaping.
 */
fun wordCardCommand(groupId: Int?, name: String?, startIndex: Int, endIndex: Int?): String = joinStringWithTemplate101(("word_study:{\\\"groupId\\\": ${groupId ?: 0}, \\\"cnName\\\": \\\"${escapeNestedJsonString(name ?: "")}\\\"," +
        " \n                                                       \\\"startIndex\\\": $startIndex, \\\"endIndex\\\": ${endIndex ?: 0}}").trimIndent(), createDefaultOptionExt())

/**
 * The action is a JSON object with no prefix word. A null cmdId or sort is interpolated as the
 * literal word null.
 */
fun liveActivateCommand(cmdId: Int?, sort: Int?, ext: String): String = joinStringWithTemplate101("{\\\"cmd\\\": \\\"live_cmd_activate\\\", \\\"cmdId\\\": $cmdId, \\\"sort\\\": $sort }", ext)

/**
 * Same object form as liveActivateCommand, with only the cmd key.
 */
fun liveOverCommand(ext: String): String = joinStringWithTemplate101("{\\\"cmd\\\": \\\"live_over\\\" }", ext)

fun updateDeviceConfigurationCommand(): String = joinStringWithTemplate101("config_on_update", createDefaultOptionExt())

fun startAcquireDevicePlayStatusCommand(): String = joinStringWithTemplate101("state_get", createDefaultOptionExt())

fun stopAcquireDevicePlayStatusCommand(): String = joinStringWithTemplate101("state_off", createDefaultOptionExt())

/**
 * Returns one member without braces. Its value is epoch milliseconds as a quoted string, and
 * trimIndent drops the surrounding blank lines and the indentation.
 */
fun createDefaultOptionExt(): String {
    return """
                        "sendtime": "${System.currentTimeMillis()}"
                    """.trimIndent()

}
