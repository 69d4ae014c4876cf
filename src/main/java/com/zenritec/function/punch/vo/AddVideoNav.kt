/*
 * List entry that carries only the add-video type code, 3 by default.
 */
package com.zenritec.function.punch.vo

class AddVideoNav(override val type: Int = AdditionalFile.TYPE_ADD_VIDEO_NAV) : AdditionalFile
