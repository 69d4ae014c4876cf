/*
 * Activity result codes; the class profile sends the launch-mode one.
 */
package com.zenritec.function.alive.viewcontroller

val RESULT_QUIT_SUCCESS = 1
val RESULT_MODIFY_LAUNCH_MODE_SUCCESS = 2
val RESULT_MODIFY_VISIBLE_CLASS_LIST = 3
