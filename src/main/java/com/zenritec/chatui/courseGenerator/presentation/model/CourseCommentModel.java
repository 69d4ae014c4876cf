/*
 * Serializable holder for one course comment. score and insertTime default to 0, and headImgUrl
 * defaults to an empty string rather than null.
 */
package com.zenritec.chatui.courseGenerator.presentation.model;

import com.zenritec.chatui.model.ProGuardable;

import java.io.Serializable;

public class CourseCommentModel implements Serializable ,ProGuardable {
    public int score = 0;
    public int isAnonymous;
    public String content;
    public String nickName;
    public String headImgUrl = "";
    public long insertTime = 0;
}
