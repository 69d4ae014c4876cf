/*
 * Lists questions in a vertical RecyclerView. onCreate asks the helper to load, and
 * showQuestionList installs whatever adapter it is given and attaches a row click listener.
 * Tapping a row opens QuestionDetailActivity with that question's id as a string extra.
 */
package com.zenritec.function.questioncenter.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.databinding.ActivityQuestcenterBinding;
import com.zenritec.function.questioncenter.logical.IQuestionCenterHelper;
import com.zenritec.function.questioncenter.logical.QuestionCenterHelper;
import com.zenritec.function.questioncenter.model.BulletinQuestion;
import com.zenritec.newfeatures.IHeaderLayout;
import com.zenritec.newfeatures.recycleview.DefaultItemDecoration;

public class QuestionCenterActivity extends IQuestionCenterActivity implements IHeaderLayout {
    private IQuestionCenterHelper mHelper = new QuestionCenterHelper(this);
    private ActivityQuestcenterBinding binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addInSuperFunctionList4Aborted(mHelper);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_questcenter);
        binding.setIheader(this);
        // The load is requested before the layout manager and decoration are set on the list.
        mHelper.get();
        binding.rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.rv.addItemDecoration(new DefaultItemDecoration());
    }


    @Override
    public void showQuestionList(RecyclerView.Adapter adapter) {
        binding.rv.setAdapter(adapter);
        ((QuestionMainAdapter) binding.rv.getAdapter()).setOnQuestionMainClickListener(new QuestionMainAdapter.OnQuestionMainClickListener() {
            @Override
            public void onClick(View view, int pos, BulletinQuestion item) {
                Intent in = new Intent(QuestionCenterActivity.this, QuestionDetailActivity.class);
                // The int id is turned into a string, e.g. 42 becomes "42", because the detail
                // screen reads it with getStringExtra.
                String questionId = item.questionId + "";
                in.putExtra("questionId", questionId);
                startActivity(in);
            }
        });
    }

    @Override
    public String showTitle() {
        return "问题中心";
    }

    @Override
    public void OnHeaderBackClick(View v) {
        finish();
    }



}
