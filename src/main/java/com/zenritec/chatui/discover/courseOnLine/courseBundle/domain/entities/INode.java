/*
 * Empty marker interface implemented by the class, main-course and sub-course entities.
 */
package com.zenritec.chatui.discover.courseOnLine.courseBundle.domain.entities;

public interface INode {}
