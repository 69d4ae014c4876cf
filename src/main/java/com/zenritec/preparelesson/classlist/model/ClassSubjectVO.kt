/*
 * Serializable id-and-name pair, so instances can be carried as Intent or Bundle extras.
 */
package com.zenritec.preparelesson.classlist.model

import java.io.Serializable

data class ClassSubjectVO(val id: Int, val name: String) : Serializable
