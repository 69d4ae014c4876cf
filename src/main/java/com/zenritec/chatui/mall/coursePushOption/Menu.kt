/*
 * Pairs a numeric option id with its display label.
 */
package com.zenritec.chatui.mall.coursePushOption

class Menu(val id:Int,val name:String)
