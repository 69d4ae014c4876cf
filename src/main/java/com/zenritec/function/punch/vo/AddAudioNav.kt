/*
 * List entry that carries only the add-audio type code, 0 by default.
 */
package com.zenritec.function.punch.vo

class AddAudioNav(override val type: Int = AdditionalFile.TYPE_ADD_AUDIO_NAV) : AdditionalFile
