/*
 * Holds one interest label and its selection flag.
 */
package com.zenritec.function.register.model

class InterestOption(val id: Int, val text: String, val checked: Boolean)
