/*
 * Holds one numbered script entry for a student in a class course, pairing its list of commands
 * with that student's reply entries.
 */
package com.data.network.model.courseLog

class ScriptEntity {
    /**班级id*/
    var classRoomId: Int? = null

    /**班级课程id*/
    var classCourseId: Int? = null

    /**	编号			*/
    var sort: Int? = null

    /**学生id*/
    var studentId: Int? = null

    /**脚本内容	*/
    var classScriptContent: List<CommandEntity>? = null

    /**学生回复脚本内容			*/
    var replyScript: List<StudentReplyEntity>? = null
}
