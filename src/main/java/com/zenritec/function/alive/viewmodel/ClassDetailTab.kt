/*
 * Lists the two class detail tabs: profile and live history.
 */
package com.zenritec.function.alive.viewmodel

enum class ClassDetailTab {
    Profile,LiveHistory
}
