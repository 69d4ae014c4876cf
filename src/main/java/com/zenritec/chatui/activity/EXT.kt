/*
 * Holds the optional class grade and schedule ids nested inside EpalMsgInfo.
 */
package com.zenritec.chatui.activity

internal class EXT{
    var classGradeId:String?=null
    var scheduleId:String?=null
}
