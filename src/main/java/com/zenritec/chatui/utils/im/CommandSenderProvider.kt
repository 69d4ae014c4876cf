/*
 * Exposes the TIMCommandSender singleton as the CommandSender, both through a function and through
 * a property.
 */
package com.zenritec.chatui.utils.im

fun getCommandSender(): CommandSender {
    return TIMCommandSender.getInstance()
}

val commandSender: CommandSender
    @JvmName("commandSenderInstance")
    get() = getCommandSender()
