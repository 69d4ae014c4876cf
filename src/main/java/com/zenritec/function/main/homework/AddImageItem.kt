/*
 * Empty PostPicVO subtype whose grid cell opens the picture picker.
 */
package com.zenritec.function.main.homework

class AddImageItem : PostPicVO
