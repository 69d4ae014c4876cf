/*
 * Builds the learning-record screen: createContentView inflates activity_learning_record and keeps
 * its list view in lv_records, and onCreate only calls the base class. The class declares the
 * ILearingRecordView contract.
 */
package com.zenritec.chatui.discover.courseOnLine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.contract.LearingRecordContract;
import com.velnoro.activity.StapleActivity;

public class LearingRecordActivity extends StapleActivity implements LearingRecordContract.ILearingRecordView{
    private ListView lv_records;

    @Override
    public View createContentView() {
        View learningRecordLayout = LayoutInflater.from(this).inflate(R.layout.activity_learning_record, null);
        lv_records = (ListView) learningRecordLayout.findViewById(R.id.lv_records);
        return learningRecordLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
