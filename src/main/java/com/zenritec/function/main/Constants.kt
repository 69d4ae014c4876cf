/*
 * String values for two device types, eggy and eggy2.
 */
package com.zenritec.function.main

val DeviceTypeEggy = "eggy"
val DeviceTypeEggy2 = "eggy2"
