/*
 * List entry that carries only the add-image type code, 1 by default.
 */
package com.zenritec.function.punch.vo

class AddImageNav(override val type: Int = AdditionalFile.TYPE_ADD_IMAGE_NAV) : AdditionalFile
