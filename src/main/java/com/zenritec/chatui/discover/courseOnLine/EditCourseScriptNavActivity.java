/*
 * Supplies the base activity's content view by inflating the course-script layout and keeping a
 * reference to its RecyclerView.
 */
package com.zenritec.chatui.discover.courseOnLine;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.velnoro.activity.StapleActivity;

/**
 * 编辑课程脚本
 */
public class EditCourseScriptNavActivity extends StapleActivity{

    private RecyclerView rv_courseScripts;
    @Override
    public View createContentView() {
        // Inflated without a parent, so the layout root's own layout_ attributes from XML are not
        // applied.
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_course_script,null);
        rv_courseScripts = (RecyclerView) itemView.findViewById(R.id.rv_courseScripts);

        return itemView;
    }
}
