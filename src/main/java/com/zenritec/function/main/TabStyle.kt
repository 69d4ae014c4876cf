/*
 * Pairs a tab icon resource id with its label text style.
 */
package com.zenritec.function.main

class TabStyle(
    val icon: Int,
    val name: TextStyle
) {
}
