/*
 * Hosts PreparelessonExpressionFragment so the user can pick an expression, and returns the pick
 * as a Serializable "data" extra with RESULT_OK. onCreate adds the fragment on first creation or
 * finds it by tag after recreation. It then copies the "data" and "value" extras into the
 * fragment's eid and value fields and builds an ExpressionPresenter with the fragment as its view.
 * The fragment calls back through handlePickedExpresssion.
 */
package com.zenritec.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;

import com.zenritec.chatui.R;
import com.zenritec.chatui.courseGenerator.presentation.contract.ExpressionContract;
import com.zenritec.chatui.courseGenerator.presentation.model.ExpressionModel;
import com.zenritec.chatui.courseGenerator.presentation.presenter.ExpressionPresenter;
import com.zenritec.chatui.databinding.ActivityPrepareExpressionBinding;
import com.zenritec.newfeatures.DataBindingActivity;
import com.zenritec.newfeatures.IHeaderLayout;

public class PrepareLessonExpressionActivity extends DataBindingActivity implements IHeaderLayout, PreparelessonExpressionFragment.OnPickExpresssionListener {
    private ActivityPrepareExpressionBinding binding;
    private PreparelessonExpressionFragment expressionFragment;
    private ExpressionContract.IExpressionPresenter expressionPresenter;
    private int id, value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_prepare_expression);
        binding.setIheader(this);
        Intent intent = getIntent();
        // Both extras default to -1 when the caller leaves them out.
        id = intent.getIntExtra("data", -1);
        value = intent.getIntExtra("value", -1);
        // After recreation the fragment manager restores the fragment, so adding it again would
        // stack a second copy, and it is looked up by TAG instead.
        if (null == savedInstanceState) {
            expressionFragment = new PreparelessonExpressionFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.layoutx, expressionFragment, PreparelessonExpressionFragment.TAG);
            transaction.show(expressionFragment).commit();
        } else {
            expressionFragment = (PreparelessonExpressionFragment) getSupportFragmentManager().findFragmentByTag(PreparelessonExpressionFragment.TAG);
        }
        // Set on both paths, so a restored fragment also gets the current intent's values.
        expressionFragment.eid = id;
        expressionFragment.value = value;
        expressionPresenter = new ExpressionPresenter(expressionFragment);
    }

    @Override
    public void handlePickedExpresssion(ExpressionModel expressionModel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", expressionModel);
        // The result is the launching intent with the picked model added under "data", so the
        // caller's original extras come back too.
        setResult(RESULT_OK, getIntent().putExtras(bundle));
        finish();
    }

    @Override
    public String showTitle() {
        return "表情管理";
    }

    @Override
    public void OnHeaderBackClick(View v) {
        finish();
    }
}
