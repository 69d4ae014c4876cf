/*
 * Base activity that joins IPrepareLessonResponsePickedView to DataBindingActivity without adding
 * behavior.
 */
package com.zenritec.preparelesson.main.view;

import com.zenritec.newfeatures.DataBindingActivity;

public class IPrepareLessonResponsePickedActivity extends DataBindingActivity implements IPrepareLessonResponsePickedView {
}
