/*
 * Declares an empty interface, usable only as a marker type.
 */
package com.zenritec.function.main.homework

interface PostPicVO
