/*
 * Opens the course schedule list for an existing student without any dialog or request. The id is
 * sent as a decimal String extra, and the name is whatever studentName holds when concreteStrategy
 * runs.
 */
package com.zenritec.chatui.activity.editstuname;

import android.app.Activity;
import android.content.Intent;

import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.views.StuCourseSchedulesListActivity;

public class SkipStrategy implements IStrategy {

    public Activity mActivity;
    public int stuId;
    public String studentName;


    public SkipStrategy(Activity activity, int stuId) {
        this.mActivity = activity;
        this.stuId = stuId;
    }

    @Override
    public void concreteStrategy() {
        Intent intent = new Intent(mActivity, StuCourseSchedulesListActivity.class);
        intent.putExtra("stuId", ""+stuId);
        intent.putExtra("studentName", studentName);
        mActivity.startActivity(intent);
    }
}
