/*
 * Holds one homework record: classroom, student, creation time, text and uploaded pictures. Its
 * fields can be read from outside but not set, and records are compared by value across all six
 * fields.
 */
package com.zenritec.function.main.entity

import com.data.network.model.Imprescriptible

class HomeworkRecordEntity : Imprescriptible{
    var classRoomId: Int? = null
        private set
    var createTime: Long? = null
        private set
    var id: Int? = null
        private set
    var studentId: Int? = null
        private set
    var text: String? = null
        private set

    var pics : List<UploadedPicture>? = null
        private set

    override fun equals(other: Any?): Boolean {
        // The pics lists are compared element by element through List equality, which calls
        // UploadedPicture.equals on each pair.
        return this === other || other is HomeworkRecordEntity && this.classRoomId == other.classRoomId
                && this.createTime == other.createTime && this.id ==
                other.id && this.studentId == other.studentId && this.text == other.text && this.pics == other.pics
    }

    override fun hashCode(): Int {
        // Folds the fields in the same order as equals, multiplying by 31 each step and counting
        // null as 0. For example, classRoomId 1 with every other field null goes 1, 31, 961,
        // 29791, 923521, 28629151.
        var result = classRoomId?.hashCode() ?: 0
        result = 31 * result + (createTime?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (studentId?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (pics?.hashCode() ?: 0)

        return result
    }

    override fun toString(): String {
        return "HomeworkRecordEntity(classRoomId=$classRoomId, createTime=$createTime, id=$id, studentId=$studentId, text=$text, pics=$pics)"
    }
}
