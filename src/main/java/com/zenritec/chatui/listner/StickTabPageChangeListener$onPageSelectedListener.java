/*
 * Empty interface with no methods or constants for implementers to supply.
 */
package com.zenritec.chatui.listner;

public interface StickTabPageChangeListener$onPageSelectedListener {}
