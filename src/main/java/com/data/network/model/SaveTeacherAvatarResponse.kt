/*
 * Carries the avatar string returned after saving an avatar, which may be null.
 */
package com.data.network.model

class SaveTeacherAvatarResponse(
    val avatar: String?,
)
