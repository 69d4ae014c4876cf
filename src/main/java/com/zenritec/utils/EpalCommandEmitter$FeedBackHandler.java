/*
 * Declares an empty interface in the utils package, with no methods.
 */
package com.zenritec.utils;

public interface EpalCommandEmitter$FeedBackHandler {
}
