/*
 * Base activity that joins IPrepareLessonVoiceResponseView to DataBindingActivity without adding
 * behavior.
 */
package com.zenritec.preparelesson.main.view;

import com.zenritec.newfeatures.DataBindingActivity;

public class IPrepareLessonVoiceResponseActivity extends DataBindingActivity implements IPrepareLessonVoiceResponseView {
}
