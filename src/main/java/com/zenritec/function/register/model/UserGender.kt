/*
 * Gives the two gender choices; girl is sent as "0".
 */
package com.zenritec.function.register.model

enum class UserGender {
    gender_boy, gender_girl
}
