/*
 * Plain data holder pairing a subject's integer id with its name.
 */
package com.zenritec.preparelesson.classlist.entity

data class ClassSubjectEntity(val id : Int, val name: String)
