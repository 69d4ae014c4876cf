/*
 * Holds one age choice and whether it is selected.
 */
package com.zenritec.function.register.model

class AgeOption(val id: Int, val ageRages: String, val checked: Boolean)
