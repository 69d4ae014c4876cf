/*
 * An immutable pair of key and token strings with no behavior.
 */
package com.zenritec.function.punch

class UploadImageFileParam(val key: String, val token: String)
