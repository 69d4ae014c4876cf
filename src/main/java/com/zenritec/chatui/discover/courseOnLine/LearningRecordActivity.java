/*
 * Declares an activity whose createContentView returns null and adds nothing else.
 */
package com.zenritec.chatui.discover.courseOnLine;

import android.view.View;

import com.velnoro.activity.StapleActivity;

public class LearningRecordActivity extends StapleActivity {
    @Override
    public View createContentView() {
        return null;
    }
}
