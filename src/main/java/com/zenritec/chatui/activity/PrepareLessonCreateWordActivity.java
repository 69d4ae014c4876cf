/*
 * Collects a word's English and Chinese text plus two recordings, a sound effect and a
 * pronunciation, and returns them as a PrepareLessonWord. When a word arrives in the "data" extra,
 * its fields fill the form and both play panels replace the add buttons. Otherwise each panel
 * appears when its recording comes back from VolumeRecordActivity, and the request code decides
 * which path it fills. The shared MediaPlayerHelper plays the recordings back. The create button
 * checks all four values and returns the new word under the same "data" key it was read from.
 */
package com.zenritec.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.me.bookstack.record.MediaPlayerHelper;
import com.zenritec.chatui.me.bookstack.record.VolumeRecordActivity;
import com.zenritec.chatui.model.PrepareLessonWord;
import com.zenritec.chatui.view.GlobalToast;

public class PrepareLessonCreateWordActivity extends BaseActivity
        implements OnClickListener {

    private EditText edt_key;
    private EditText edt_cnkey;
    private Button btn_addaudio;
    private Button btn_addpron;
    private String key;
    private String cnkey;
    //录制好新词的音效后返回的本地路径   词的原音
    private String audioPath;
    private String pronPath;
    /**
     * Comes from getInstance, so playback goes through one shared helper; onPause stops it and
     * onDestroy releases it.
     */
    private MediaPlayerHelper mediaPlayHelper;
    private View container_hadaudio;
    private View container_hadpron;
    private PrepareLessonWord word;
    public static final int REQUESTCODE_ADDAUDIO = 0; // ,添加音效的Activity返回标记
    public static final int REQUESTCODE_ADDPRON = 1; // ,添加原音的Activity返回标记
    public static final int REQUESTCODE_ITEMCLICK = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preparelesson_createword);
        AutoLayoutConifg.getInstance().init(this);
        // 标题按钮
        findViewById(R.id.btn_title_left).setOnClickListener(this);
        findViewById(R.id.iv_playaudio).setOnClickListener(this);
        findViewById(R.id.btn_goplayaudio).setOnClickListener(this);
        findViewById(R.id.iv_playpron).setOnClickListener(this);
        findViewById(R.id.btn_goplaypron).setOnClickListener(this);
        findViewById(R.id.btn_createword).setOnClickListener(this);

        container_hadaudio = findViewById(R.id.container_hadaudioing);
        container_hadpron = findViewById(R.id.container_hadpronging);

        edt_key = (EditText) findViewById(R.id.edt_key);
        edt_cnkey = (EditText) findViewById(R.id.edt_cnkey);
        btn_addaudio = (Button) findViewById(R.id.btn_addaudio);
        btn_addpron = (Button) findViewById(R.id.btn_addpron);

        btn_addaudio.setOnClickListener(this);
        btn_addpron.setOnClickListener(this);
        mediaPlayHelper = MediaPlayerHelper.getInstance();
        word = (PrepareLessonWord) getIntent().getSerializableExtra("data");
        if (word != null) {
            edt_key.setText(word.key);
            edt_cnkey.setText(word.cnKey);
            audioPath = word.audioPath;
            pronPath = word.pronouncePath;
            // When an existing word is edited, both recordings are treated as present, so the add
            // buttons are hidden and only the play and re-record controls show.
            container_hadaudio.setVisibility(View.VISIBLE);
            container_hadpron.setVisibility(View.VISIBLE);
            btn_addaudio.setVisibility(View.GONE);
            btn_addpron.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mediaPlayHelper.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayHelper.release();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_addaudio://主动录音
            // Tapping the audio icon records again. The new path replaces audioPath only when the
            // recorder returns RESULT_OK, so a cancelled recording keeps the old one.
            case R.id.iv_playaudio:
                startActivityForResult(
                        new Intent(this,
                                VolumeRecordActivity.class).putExtra("noFinishTip",
                                true),
                        REQUESTCODE_ADDAUDIO);
                break;
            case R.id.btn_addpron://主动录音
            case R.id.iv_playpron:
                startActivityForResult(
                        new Intent(this,
                                VolumeRecordActivity.class).putExtra("noFinishTip",
                                true),
                        REQUESTCODE_ADDPRON);
                break;
            case R.id.btn_goplayaudio://播放新词的音效录音
                mediaPlayHelper.play(audioPath);
                break;
            case R.id.btn_goplaypron://播放新词的原音录音
                mediaPlayHelper.play(pronPath);
                break;
            case R.id.btn_createword://新词录制确定后封装数据,各项不能为空
                key = edt_key.getText().toString();
                cnkey =edt_cnkey.getText().toString();
                // The checks run in order (English, Chinese, effect, pronunciation), and the first
                // empty value shows its toast and returns, so nothing is sent back until all four
                // are set.
                if (key == null || TextUtils.isEmpty(key)) {
                    GlobalToast.showFailureToast(this, "请填写单词的英文", Toast.LENGTH_SHORT);
                    return;
                }
                if (cnkey == null || TextUtils.isEmpty(cnkey)) {
                    GlobalToast.showFailureToast(this, "请填写单词的中文", Toast.LENGTH_SHORT);
                    return;
                }
                if (audioPath == null || TextUtils.isEmpty(audioPath)) {
                    GlobalToast.showFailureToast(this, "请录制音效", Toast.LENGTH_SHORT);
                    return;
                }
                if (pronPath == null || TextUtils.isEmpty(pronPath)) {
                    GlobalToast.showFailureToast(this, "请录制原音", Toast.LENGTH_SHORT);
                    return;
                }
                // A new object is built from the current fields and replaces any word passed in,
                // so the caller gets the edited values.
                word = new PrepareLessonWord(key, cnkey, audioPath,
                        pronPath);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", word);
                // The extras are added to the launching intent, which is then sent back as the
                // result.
                getIntent().putExtras(bundle);
                setResult(RESULT_OK, getIntent());
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //跳转到录音界面进行主动录音
        if (requestCode == REQUESTCODE_ADDAUDIO && resultCode == RESULT_OK) {// 主动录音
            // The recorder returns its path in a Bundle under "EXTRA" with the key
            // "recordLocalPath"; after that the add button hides and the play panel shows.
            Bundle b = data.getBundleExtra("EXTRA");
            audioPath = b.getString("recordLocalPath");
            btn_addaudio.setVisibility(View.GONE);
            container_hadaudio.setVisibility(View.VISIBLE);
        } else if (requestCode == REQUESTCODE_ADDPRON && resultCode == RESULT_OK) {// 主动录音
            Bundle b = data.getBundleExtra("EXTRA");
            pronPath = b.getString("recordLocalPath");
            btn_addpron.setVisibility(View.GONE);
            container_hadpron.setVisibility(View.VISIBLE);
        }
    }
}
