/*
 * Empty class with no fields or methods.
 */
package com.zenritec.chatui.utils;

public class BindNotify {
}
