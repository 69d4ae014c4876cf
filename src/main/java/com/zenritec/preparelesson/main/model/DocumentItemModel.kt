/*
 * Holds one document entry: the title shown in its row and its url.
 */
package com.zenritec.preparelesson.main.model

data class DocumentItemModel(val name:String,val url:String)
