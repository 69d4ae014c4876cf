/*
 * These are the operations a BizFile can list in its fileOperate set.
 */
package com.zenritec.function.courseMaterial.vo

enum class FileOperate {
    COPY, MOVE, RENAME, DELETE
}
