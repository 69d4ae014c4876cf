/*
 * Holds a nullable code and msg, both starting as null.
 */
package com.data.network.api.preprelesson

class ResultModel<T> {
  val code: Int? = null
  val msg: String? = null

  companion object
}
