/*
 * A sealed set of load states in which only Fail carries a message and the others pass null.
 */
package com.zenritec.function.base

sealed class LoadStatus(val msg: String?) {
    class Loading : LoadStatus(null)
    class Success : LoadStatus(null)
    class Fail(msg: String?) : LoadStatus(msg)
    class Empty : LoadStatus(null)
}
