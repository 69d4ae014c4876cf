/*
 * Shows which of three security-question choices is currently saved: two fixed questions and one
 * custom question. Its state comes from the QandAManager singleton. Tapping a row opens
 * SetQandAactivity with the row's index as chosenQuestionType. When that screen returns, the
 * display is rebuilt from the singleton, because the editor writes there rather than into the
 * result intent.
 */
package com.zenritec.chatui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.view.CheckView;

public class SetProtectctionForPwdActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_customizedQuestion;
    private CheckView cv_default1, cv_default2, cv_custom;
    private CheckView[] checkViews;

    /**
     * Indices 0 and 1 match question types 0 and 1, and SetQandAactivity reads this array to fill
     * in the fixed question text.
     */
    public static String[] DEFAULT_QUESTIONS = new String[]{"孩子的生日？", "我的手机号码？"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_protection_for_pwd);
        AutoLayoutConifg
                .getInstance().init(this);
        configSideBar("返回","密保问题");

        getIntent();
        // The caller always receives RESULT_OK, whatever the user does here.
        setResult(RESULT_OK);
        initViews();
        setDatas();
    }

    private void initViews() {
        findViewById(R.id.ll_default1).setOnClickListener(this);
        findViewById(R.id.ll_default2).setOnClickListener(this);
        findViewById(R.id.ll_custom).setOnClickListener(this);

        tv_customizedQuestion = (TextView) findViewById(R.id.tv_customizedQuestion);
        cv_default1 = (CheckView) findViewById(R.id.cv_default1);
        cv_default2 = (CheckView) findViewById(R.id.cv_default2);
        cv_custom = (CheckView) findViewById(R.id.cv_custom);

        checkViews = new CheckView[]{cv_default1, cv_default2, cv_custom};
    }

    private void setDatas() {
        QandAManager.QandA qandA = QandAManager.getInstance().getQandA();
        // With nothing saved, every check mark is hidden.
        if (qandA == null) {
            cv_custom.setVisibility(View.GONE);
            cv_default1.setVisibility(View.GONE);
            cv_default2.setVisibility(View.GONE);
        } else {
            int type = qandA.questionType;
            // Only the custom type 2 shows its question text in the custom row, and types 0 and 1
            // clear it.
            switch (type) {
                case 0:
                    tv_customizedQuestion.setText("");
                    break;
                case 1:
                    tv_customizedQuestion.setText("");
                    break;
                case 2:
                    tv_customizedQuestion.setText(qandA.question);
                    break;
                default:
                    break;
            }
            switchCheckItem(type);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(SetProtectctionForPwdActivity.this, SetQandAactivity.class);

        switch (v.getId()) {
            case R.id.ll_default1:
                intent.putExtra("chosenQuestionType", 0);
                break;
            case R.id.ll_default2:
                intent.putExtra("chosenQuestionType", 1);
                break;
            case R.id.ll_custom:
                intent.putExtra("chosenQuestionType", 2);
                break;
        }
        startActivityForResult(intent, 0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are ignored, and the screen always re-reads the singleton.
        setDatas();
    }

    /**
     * Shows the check mark whose array position equals index and hides the rest. For example,
     * index 2 shows only cv_custom, and an index outside 0 to 2 hides all three.
     */
    private void switchCheckItem(int index) {
        for (int i = 0; i < checkViews.length; i++) {
            if (index == i) {
                checkViews[i].setVisibility(View.VISIBLE);
            } else {
                checkViews[i].setVisibility(View.GONE);

            }
        }

    }

}
