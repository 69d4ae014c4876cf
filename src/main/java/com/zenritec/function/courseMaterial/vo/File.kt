/*
 * This is the minimal identity of a tree node: id, name and parent id.
 */
package com.zenritec.function.courseMaterial.vo

interface File {
    val fileId: Int
    val fileName: String
    val parentFileId: Int
}
