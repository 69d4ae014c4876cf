/*
 * Holds the member id returned by a registration, which may be null.
 */
package com.data.network.model

class RegisterFDResultData(
    val memberId: Int?,
)
