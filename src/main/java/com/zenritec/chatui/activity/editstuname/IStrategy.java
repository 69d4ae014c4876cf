/*
 * Single no-argument action that screens run through concreteStrategy.
 */
package com.zenritec.chatui.activity.editstuname;

public interface IStrategy {

    void concreteStrategy();
}
