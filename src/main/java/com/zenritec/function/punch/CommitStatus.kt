/*
 * Pairs a message string with a flag saying whether it is cancelable.
 */
package com.zenritec.function.punch

class CommitStatus(val msg: String, val cancelable: Boolean)
