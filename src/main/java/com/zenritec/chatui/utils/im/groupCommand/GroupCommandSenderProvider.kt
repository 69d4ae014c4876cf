/*
 * Looks up the group command sender from TIMGroupCommandSender.getInstance on every access.
 */
package com.zenritec.chatui.utils.im.groupCommand

val groupCommandSender: GroupCommandSender
    get() = TIMGroupCommandSender.getInstance()
