/*
 * Reply body of a batch course schedule save.
 */
package com.data.network.api.teachercourse

import com.data.network.model.Imprescriptible

/**
 * 新课表录入响应体
 */
class SaveCourseSchduleResponse : Imprescriptible {
    /**
     * Callers can only read it, and it starts at 0.
     */
    var success:Int=0
        private set
}
