/*
 * Marker interface; implementing it makes a class Serializable.
 */
package com.zenritec.function.student.vo

import java.io.Serializable

interface Row:Serializable
