/*
 * Activity screen whose content is the inflated activity_course_volumes layout, handed to
 * StapleActivity through createContentView with no other setup.
 */
package com.zenritec.chatui.discover.courseOnLine;

import android.view.LayoutInflater;
import android.view.View;

import com.zenritec.chatui.R;
import com.velnoro.activity.StapleActivity;

public class CourseVolumesListActivity extends StapleActivity {


    @Override
    public View createContentView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_course_volumes, null);

        return contentView;
    }
}
