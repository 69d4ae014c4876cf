/*
 * Empty interface with no callbacks declared.
 */
package com.zenritec.chatui.logical;

public interface LogicalAckListener {
}
