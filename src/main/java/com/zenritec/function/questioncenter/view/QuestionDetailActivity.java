/*
 * Shows one question and its answers for the "questionId" string extra, loading them through the
 * helper when the screen is created. Any click bound through the layout opens CommitAnswerActivity
 * with the same id, using request code 0. When that screen returns RESULT_OK the helper loads the
 * same id again, so a newly committed answer appears; the helper hands back a ready adapter
 * through showQuestionList.
 */
package com.zenritec.function.questioncenter.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.databinding.ActivityQuestdetailBinding;
import com.zenritec.function.questioncenter.logical.IQuestionDetailHelper;
import com.zenritec.function.questioncenter.logical.QuestionDetailHelper;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;
import com.zenritec.newfeatures.recycleview.QuestionDetailItemDecoration;

public class QuestionDetailActivity extends IQuestionDetailActivity implements IHeaderLayout, DataBindingOnClick {
    private IQuestionDetailHelper mHelper = new QuestionDetailHelper(this);
    private ActivityQuestdetailBinding binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addInSuperFunctionList4Aborted(mHelper);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_questdetail);
        binding.setIheader(this);
        binding.setOnClicklistener(this);
        binding.rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.rv.addItemDecoration(new QuestionDetailItemDecoration());
        // The id is passed to the helper as a string, exactly as QuestionCenterActivity put it.
        mHelper.get(getIntent().getStringExtra("questionId"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled answer screen leaves the list as it is.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 0://刷新
                // Request code 0 is the answer screen started in bindingOnClick; the question is
                // loaded again with the same id.
                mHelper.get(getIntent().getStringExtra("questionId"));
                break;
        }
    }

    @Override
    public void showQuestionList(RecyclerView.Adapter adapter) {
        binding.rv.setAdapter(adapter);
    }

    @Override
    public String showTitle() {
        return "问题中心";
    }

    @Override
    public void OnHeaderBackClick(View v) {
        finish();
    }

    @Override
    public void bindingOnClick(View v) {
        // The view id is not checked, so every click bound through the layout opens the answer
        // screen.
        Intent in = new Intent(this, CommitAnswerActivity.class);
        in.putExtra("questionId", getIntent().getStringExtra("questionId"));
        // Started for a result so a successful commit triggers the reload in onActivityResult.
        startActivityForResult(in, 0);
    }
}
