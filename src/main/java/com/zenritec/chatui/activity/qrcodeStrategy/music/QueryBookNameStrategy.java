/*
 * An empty class in the music strategy package that declares no members.
 */
package com.zenritec.chatui.activity.qrcodeStrategy.music;

public class QueryBookNameStrategy {
}
