/*
 * Lets the user edit a personal introduction, prefilled from the introduce intent extra, and saves
 * it on commit. The text is stored in a file named introduction under UserInfoActivity.localPath.
 * That file holds a serialized map from user name to introduction, so several accounts can share
 * it. On success the trimmed text goes back to the caller under the result extra before the screen
 * closes.
 */
package com.zenritec.chatui.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.utils.AppUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SetIntroductionActivity extends BaseActivity {
    private EditText et2;
    private Button commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_introduction);
        AutoLayoutConifg
                .getInstance().init(this);
        configSideBar("返回","个人介绍");

        et2 = (EditText) findViewById(R.id.editText2);
        String introductionPreset = getIntent().getStringExtra("introduce");
        // A missing or empty extra leaves the box empty instead of passing null to setText.
        et2.setText(TextUtils.isEmpty(introductionPreset)?"":introductionPreset);

        commit = (Button) findViewById(R.id.button_commit);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty, so nothing is written and the screen
                // stays open.
                if (TextUtils.isEmpty(et2.getText().toString().trim())) {
                    //没有内容的时候
                    Toast.makeText(getApplicationContext(), "请输入有效的个人介绍", Toast.LENGTH_SHORT).show();
                } else {
                    //有效的内容,序列化来存储这些信息
                 String schedule = AppUtils.readFileSdcardFile(UserInfoActivity.localPath + "introduction");
                    Map<String,String>  maps ;
                    try {
                        // Any exception while deserializing the stored contents starts over with
                        // an empty map. This user's entry is then put, overwriting any older one.
                        maps =  QuasaraApplication.getInstance().deSerializationForSchedule(schedule);
                    } catch (Exception e) {
                        maps= new HashMap<>();
                    }
                    maps.put(QuasaraApplication.getInstance().getUserName(),et2.getText().toString().trim());

                    try {
                        String s_result = QuasaraApplication.getInstance().serializeforSchedule(maps);
                            AppUtils.creatDirsFiles(s_result, UserInfoActivity.localPath, "introduction",SetIntroductionActivity.this);

                        Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(SetIntroductionActivity.this, UserInfoActivity.class);
                        intent.putExtra("result", et2.getText().toString().trim());
                        // The caller gets result code 3 with the trimmed text. An IOException from
                        // serializing or writing skips this, shows a failure toast and keeps the
                        // screen open.
                        setResult(3, intent);

                        finish();
                    } catch (IOException E) {
                        E.printStackTrace();
                        Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }




}
