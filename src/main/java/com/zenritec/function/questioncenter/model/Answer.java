/*
 * Plain data holder for one answer: student and teacher names, two avatars, a creation time as a
 * long, text content and a ScriptOption of attached media.
 */
package com.zenritec.function.questioncenter.model;

import com.data.network.model.Imprescriptible;

public class Answer implements Imprescriptible {

    public String studentName;
    public String teacherName;
    public String avatar;
    public String teacherAvatar;
    public long createTime;
    public String content;
    public ScriptOption answerScript;
}
