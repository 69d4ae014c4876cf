/*
 * Chat entry holding script text and whether it is a main command.
 */
package com.zenritec.function.learningLog.vo

class ScriptContentChatLogModel(id:Int, var mainCommand:Boolean, title: String, var text: String, srcId: Int): ChatLogModel {



}
