package com.zenritec.chatui.manager;

/**
 * 学习记录缓存的管理者；AddedCoursesManager 以本类作为创建单例时的同步锁。
 */
public class LearningRecordCacheManager {
}
