/*
 * Empty class with no fields or methods, so an instance carries only its type.
 */
package com.zenritec.chatui.event;

public class RefreshAliveCourseEvent {

}
