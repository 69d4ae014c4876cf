/*
 * Mutable label record whose equality and hash both use id and labelName, so equal pairs of values
 * match in sets and maps.
 */
package com.zenritec.preparelesson.classsearch.entity

class TrendingLabelEntity {

    var id: Int = 0

    var labelName: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is TrendingLabelEntity) return false

        return other.id == this.id && other.labelName == this.labelName
    }

    /**
     * Starts from id, because an Int hash is its own value, then applies the multiplier 31; a null
     * labelName adds 0, so id 2 gives 62.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (labelName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TrendingLabelEntity(id=$id, labelName=$labelName)"
    }
}
