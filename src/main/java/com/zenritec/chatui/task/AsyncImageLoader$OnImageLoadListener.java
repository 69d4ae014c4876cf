/*
 * Declares an empty interface, so implementers need supply no methods.
 */
package com.zenritec.chatui.task;

public interface AsyncImageLoader$OnImageLoadListener {

}
