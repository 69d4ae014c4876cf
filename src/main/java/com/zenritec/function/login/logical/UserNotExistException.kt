/*
 * Internal throwable carrying no message, cause or other fields of its own.
 */
package com.zenritec.function.login.logical

internal class UserNotExistException:Throwable() {
}
