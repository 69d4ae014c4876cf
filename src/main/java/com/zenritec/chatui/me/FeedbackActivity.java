/*
 * Checks a feedback form before closing. The contact field has to match either the phone pattern
 * or the e-mail pattern, and the problem field has to hold more than whitespace. When both pass,
 * the screen shows a thank-you toast and finishes.
 */
package com.zenritec.chatui.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedbackActivity extends BaseActivity {


    private Button bt;
    private EditText et1, et2;
    /**
     * Eleven digits: a leading 1, then 3, 5, 8 or 7, then nine more; "13812345678" matches,
     * "12812345678" does not.
     */
    private String patternPhone = "^[1][3587][0-9]{9}$";
    /**
     * A letter or digit starts the address; after the @ come one or more dot-ended labels, then a
     * top-level part of at least two letters, so "a.b@x-y.com" matches.
     */
    private String patternE_mail = "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        configSideBar("返回", "问题反馈");

        bt = (Button) findViewById(R.id.bt_ok);
        et1 = (EditText) findViewById(R.id.et1);
        et2 = (EditText) findViewById(R.id.et2);

        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //联系方式需为手机号或邮箱
                Pattern p = Pattern.compile(patternPhone);
                Matcher m = p.matcher(et1.getText().toString());

                Pattern p1 = Pattern.compile(patternE_mail);
                Matcher m1 = p1.matcher(et1.getText().toString());

                // The contact is checked first; the problem text is trimmed, so a field holding
                // only spaces counts as empty.
                if (!m.matches() && !m1.matches()) {
                    Toast.makeText(FeedbackActivity.this, "联系方式不正确，请重新输入", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et2.getText().toString().trim())) {
                    Toast.makeText(FeedbackActivity.this, "请输入您遇到的问题", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "提交成功，感谢您的意见", Toast.LENGTH_SHORT).show();
                    FeedbackActivity.this.finish();
                }
            }
        });
    }

}
