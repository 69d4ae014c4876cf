/*
 * Declares one top-level integer value, zero, readable anywhere in the module.
 */
package com.zenritec.function.courseMaterial.viewController

val REQUEST_MODIFY_FOLDER = 0
