package com.zenritec.chatui.discover;

/**
 * Has no fields or methods, so it carries no data or behaviour.
 */
public class StudyPlan {
}
