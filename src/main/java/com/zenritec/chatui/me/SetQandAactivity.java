/*
 * Edits the answer for one security-question type, chosen by the chosenQuestionType extra, and for
 * the custom type also edits the question. Types 0 and 1 are fixed questions and type 2 is custom.
 * setDatas fills the fields from the QandAManager singleton or from the fixed question list. Every
 * exit, whether the back key or either top-bar icon, goes through setResult. It either saves a new
 * QandA into the singleton and finishes, or asks for confirmation before leaving without saving.
 * Nothing is put into the result intent, so the caller re-reads the singleton.
 */
package com.zenritec.chatui.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.view.TipDialog;

public class SetQandAactivity extends BaseActivity {

    private LinearLayout ll_customQustionContainer;
    private TextView tv_defaultQuestion;
    private EditText et_customQuestion;
    private EditText et_answer;
    private Intent intent;

    private int chosenQuestionType;
    private QandAManager.QandA qandA;

    private String TITLE = "设置答案";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, and the layout supplies
        // its own title bar and back and cancel icons.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_q_and_a_for_pwd_protection);
        AutoLayoutConifg.getInstance().init(this);
        intent = getIntent();

        ll_customQustionContainer = (LinearLayout) findViewById(R.id.ll_customQustionContainer);

        tv_defaultQuestion = (TextView) findViewById(R.id.tv_defaultQestion);
        et_customQuestion = (EditText) findViewById(R.id.et_customQuestion);
        et_answer = (EditText) findViewById(R.id.et_answer);

        setDatas();

        TextView mTitleText = (TextView) findViewById(R.id.title_tv_go);
        mTitleText.setText(TITLE);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult();
            }
        });

        findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult();
            }

        });
    }

    private void setDatas() {
        // A missing extra gives -1. That value gets the fixed-type layout but matches no case
        // below, so this method sets no question text for it.
        chosenQuestionType = intent.getIntExtra("chosenQuestionType", -1);
        qandA = QandAManager.getInstance().getQandA();
        // Only type 2 shows the editable question, and any other value shows the read-only
        // question text.
        if (chosenQuestionType != 2) {
            tv_defaultQuestion.setVisibility(View.VISIBLE);
            ll_customQustionContainer.setVisibility(View.GONE);

        } else {
            ll_customQustionContainer.setVisibility(View.VISIBLE);
            tv_defaultQuestion.setVisibility(View.GONE);
        }
        if (null == qandA) { //之前完全没有保存过数据
            switch (chosenQuestionType) {
                case 0:
                    tv_defaultQuestion.setText(SetProtectctionForPwdActivity.DEFAULT_QUESTIONS[0]);
                    break;
                case 1:
                    tv_defaultQuestion.setText(SetProtectctionForPwdActivity.DEFAULT_QUESTIONS[1]);
                    break;
                case 2:
                    et_customQuestion.setText("");
                    break;
                default:
                    break;
            }
        } else {   //之前有过缓存数据
            // When the chosen type matches the saved one, both question and answer are restored.
            // For example, a saved type 2 with question Q and answer A, reopened as type 2,
            // refills both boxes. A different type shows only the new type's question and does not
            // fill the answer box.
            if (chosenQuestionType == qandA.questionType) {//答案存在且和之前答案类型保持一致  显示题目和答案
                if (chosenQuestionType != 2) {
                    tv_defaultQuestion.setText(qandA.question);
                } else {
                    et_customQuestion.setText(qandA.question);
                }
                et_answer.setText(qandA.answer);
            } else {  //切换了问题类型  只显示新类型的题目
                switch (chosenQuestionType) {
                    case 0:
                        tv_defaultQuestion.setText(SetProtectctionForPwdActivity.DEFAULT_QUESTIONS[0]);
                        break;
                    case 1:
                        tv_defaultQuestion.setText(SetProtectctionForPwdActivity.DEFAULT_QUESTIONS[1]);
                        break;
                    case 2:
                        et_customQuestion.setText("");
                        break;
                    default:
                        break;
                }
            }

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the activity does not finish directly, and
        // setResult decides whether to leave.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setResult();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Validates and saves the current input. For type 2 both question and answer must be
     * non-empty. For any other type only the answer is checked, and the displayed fixed question
     * is stored with it. Emptiness is tested with TextUtils.isEmpty without trimming, so
     * whitespace-only text passes and is saved as typed.
     */
    private void setResult() {

        if (chosenQuestionType == 2) {
            String question = et_customQuestion.getText().toString();
            String answer = et_answer.getText().toString();
            if (TextUtils.isEmpty(question)) {
                // Position 0 finishes without touching the singleton. Other positions and
                // dismissal do nothing, so the screen stays open for editing.
                showExtraTip("确定", "取消", "您还未输入答案 ，是否要退出？退出后本次操作将视为无效", new TipDialog.onActionClickListener() {
                    @Override
                    public void onDismissAction() {
                    }

                    @Override
                    public void onClickAction(int position) {
                        switch (position) {
                            case 0:
                                finish();
                                break;
                        }
                    }
                });
            } else if (TextUtils.isEmpty(answer)) {
                showExtraTip("确定", "取消", "您还未输入答案 ，是否要退出？退出后本次操作将视为无效", new TipDialog.onActionClickListener() {
                    @Override
                    public void onDismissAction() {
                    }

                    @Override
                    public void onClickAction(int position) {
                        switch (position) {
                            case 0:
                                finish();
                                break;
                        }
                    }
                });
            } else {
                // Replaces any earlier QandA as a whole, so switching types discards the previous
                // type's question and answer.
                QandAManager.getInstance().replace(new QandAManager.QandA(chosenQuestionType, et_customQuestion.getText().toString(), et_answer.getText().toString()));
                finish();
            }
        } else {
            String answer = et_answer.getText().toString();
            if (TextUtils.isEmpty(answer)) {
                showExtraTip("确定", "取消", "您还未输入答案 ，是否要退出？退出后本次操作将视为无效", new TipDialog.onActionClickListener() {
                    @Override
                    public void onDismissAction() {
                    }

                    @Override
                    public void onClickAction(int position) {
                        switch (position) {
                            case 0:
                                finish();
                                break;
                        }
                    }
                });
            } else {
                // The stored question is whatever tv_defaultQuestion currently shows, which
                // setDatas set from the saved data or DEFAULT_QUESTIONS.
                QandAManager.getInstance().replace(new QandAManager.QandA(chosenQuestionType, tv_defaultQuestion.getText().toString(), et_answer.getText().toString()));
                finish();
            }
        }

    }
}
