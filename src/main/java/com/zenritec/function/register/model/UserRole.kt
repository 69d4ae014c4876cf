/*
 * Gives the two user roles; parent is the default.
 */
package com.zenritec.function.register.model

enum class UserRole {
    role_teacher, role_parent
}
