package com.zenritec.function.courseMaterial.vo

import java.io.Serializable

/**
 * A file or folder entity with its allowed operations and checked state.
 */
interface BizFile : File, Serializable {
    /**
     * Operations the UI may offer for this entry; an empty set allows none.
     */
    val fileOperate: Set<FileOperate>
    val operateId: Int
    var isChecked:Boolean

}
