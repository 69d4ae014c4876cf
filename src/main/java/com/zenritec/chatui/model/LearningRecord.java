/*
 * Serializable record of one student's recording evaluation. The scores are stored as strings,
 * alongside checkbox and playback state.
 */
package com.zenritec.chatui.model;

import java.io.Serializable;

public class LearningRecord implements Serializable {
public boolean isChecked = false;
public int studentId;
public String studentName;
public int classCourseCommendId;//评估ID
public String audioUrl;//用户录音url
public int classCourseId;//课程ID
public String score;//评分
public String recordDate;//评估时间
public String timeCost;//录音时长
public String integrity;//完整度
public String accuracy;//准确度
public String fluency;//流利度
public String teacherSound;//老师语音点评
public String teacherScore;//老师数字评估
/**
 * The playback state codes 1 to 3 and the audio source codes 1 and 2 are ints. The two play-status
 * fields are strings that start empty, so storing a code in them needs a conversion.
 */
public static final int STATUS_IDEL = 1;
public static final int STATUS_PLAY = 2;
public static final int STATUS_PREPARE = 3; 
public String volumePlayStatus = "";
public String vociceCommentPlayStatus = "" ; 
public static final int AUDIO_STUDENG = 1;
public static final int AUDIO_TEACHER = 2;
}
