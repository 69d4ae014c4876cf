/*
 * Offers four evaluation buttons, maps each to a level and a score range, and opens
 * AutoAssessTemplateActivity with them. The teacher and class ids from the launching intent are
 * passed through unchanged.
 */
package com.zenritec.chatui.discover.courseOnLine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;

/**
 * 选择评价分数段
 */
public class ChoiceGradeActivity extends BaseActivity implements View.OnClickListener {
    private String teacherId;
    private String classId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_template_categories);
        configSideBar("返回", "评价模板");
        Intent intent = getIntent();
        // Either id is null if the launching intent lacks it, and is forwarded as null.
        teacherId = intent.getStringExtra("teacherId");
        classId = intent.getStringExtra("classId");
        findViewById(R.id.rl_excellent).setOnClickListener(this);
        findViewById(R.id.rl_good).setOnClickListener(this);
        findViewById(R.id.rl_normal).setOnClickListener(this);
        findViewById(R.id.rl_bad).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // These defaults equal the excellent case and apply only to an id that matches no case.
        int level = 1;
        int startScore = 0;
        int endScore = 40;
        // Mapping: excellent is level 4 with 0–40, good is level 3 with 41–60, normal is level 2
        // with 61–80, and bad is level 1 with 81–100, so the ranges meet without overlap.
        switch (v.getId()) {
            case R.id.rl_excellent:
                level = 4;
                startScore = 0;
                endScore = 40;
                break;
            case R.id.rl_good:
                level = 3;
                startScore = 41;
                endScore = 60;
                break;
            case R.id.rl_normal:
                level = 2;
                startScore = 61;
                endScore = 80;
                break;
            case R.id.rl_bad:
                level = 1;
                startScore = 81;
                endScore = 100;
                break;
        }
        Intent intent = new Intent(this, AutoAssessTemplateActivity.class);
        intent.putExtra("startScore", startScore);
        intent.putExtra("endScore", endScore);
        intent.putExtra("classId", classId);
        intent.putExtra("teacherId", teacherId);
        intent.putExtra("level", level);
        startActivity(intent);
    }
}
