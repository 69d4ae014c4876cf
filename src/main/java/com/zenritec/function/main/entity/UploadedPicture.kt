/*
 * Wraps one uploaded picture value and compares instances by that value alone.
 */
package com.zenritec.function.main.entity

import com.data.network.model.Imprescriptible

class UploadedPicture : Imprescriptible {
    var pic:String? = null
        private set

    override fun equals(other: Any?): Boolean {
        return this === other || other is UploadedPicture && this.pic == other.pic
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a nullable value returns 0 for a null pic, which stays consistent
        // with equals.
        return pic.hashCode()
    }

    override fun toString(): String {
        return "UploadedPicture(pic=$pic)"
    }


}
