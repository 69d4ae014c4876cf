package com.zenritec.preparelesson.main.view;

import com.zenritec.function.IUI;

/**
 * Voice response view interface
 */
public interface IPrepareLessonVoiceResponseView extends IUI{
}
