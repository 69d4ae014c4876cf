package com.zenritec.preparelesson.main.view;

import com.zenritec.function.IUI;

/**
 * 添加学生课堂响应
 */
public interface IPrepareLessonResponsePickedView extends IUI{
}
