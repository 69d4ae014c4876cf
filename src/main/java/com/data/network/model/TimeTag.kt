/*
 * Mutable tag holding a time string and a name, with id defaulting to 0.
 */
package com.data.network.model

class TimeTag {
    var time: String? = null
    var name: String? = null
    var id: Int? = 0
}
