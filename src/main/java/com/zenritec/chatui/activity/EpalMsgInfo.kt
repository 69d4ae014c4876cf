/*
 * Mutable message record; the numeric fields default to 1, and ext defaults to an empty EXT.
 */
package com.zenritec.chatui.activity

internal class EpalMsgInfo{
    var id:String?=null
    var name:String?=null
    var type:String?=null
    var url:String?=null
    var action:Int=1
    var times:Int=1
    var start:Int=1
    var ext:EXT =EXT()
}
