/*
 * Wraps a grade detail reply as code, msg and GradeEntity data; equality is identity.
 */
package com.zenritec.function.alive.entity

import com.data.network.model.Imprescriptible

class GradeDetailResponse : Imprescriptible {

    var code: Int? = null
        private set
    var msg: String? = null
        private set
    var data: GradeEntity? = null
        private set
}
