/*
 * Declares no fields or methods, so an instance carries nothing beyond its type.
 */
package com.zenritec.chatui.event;

public class MusicPlayConflictEvent {
    // 发生音乐播放冲突时发送该message
}
