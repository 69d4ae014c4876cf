/*
 * Shows a conversation as a list of voice rows, lets the viewer choose a playback mode, and
 * records and sends a spoken reply to a chosen row. onCreate takes the rows, the type-label map
 * and the viewer flags from the launching Intent and hands them to CheckStudentListAdapter. The
 * two toggles keep the adapter's playType (0 plain, 1 order play, 2 only-student) in step with
 * their labels. A reply runs in this order: clickPosition, the recording screen, onActivityResult,
 * an upload-token request, the Qiniu upload, and finally SvaeFeedBack, which saves the URL and
 * inserts the reply row.
 */
package com.zenritec.chatui.me;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.audioTest.VolumeRecordActivity;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.velnoro.util.SimpleAsyncTask;
import com.jakewharton.rxbinding2.view.RxView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CheckStudentListActivity extends BaseActivity implements View.OnClickListener,CheckStudentListAdapter.toReply
{

    /**
     * The adapter gets this same list object, so the row edits in SvaeFeedBack show up after
     * notifyDataSetChanged.
     */
    private List<ConversationInfo> list;
    private ListView listview;
    private View emptyView;
    private CheckStudentListAdapter adapter;
    private TextView onlyStudent, orderPlay;
    /**
     * Outside classTeacher mode at most one of these is true, because switching either toggle on
     * switches the other off.
     */
    private boolean isOnlyStudent = false, isOrderPlay = false;
    /**
     * Caller role from the Intent. "classTeacher" hides order play and makes the only-student
     * button one-way. The adapter hides reply buttons when this is "student".
     */
    private String from;
    /**
     * Maps a script type id to the label shown on resource rows; it is only passed through to the
     * adapter.
     */
    private Map<Integer, String> map;
    /**
     * Row whose reply button was tapped last. The save step reads it once, when sending.
     */
    private int currentPosition = 0;
    /**
     * Shared by both requests; each request builds a fresh list just before it is sent.
     */
    private List<NameValuePair> params;
    /**
     * Set in onActivityResult and read later, when the upload token arrives.
     */
    private String audioLocalPath;
    private boolean belongToMe = true;
    /**
     * Token request started by the reply confirmation dialog.
     */
    private SimpleAsyncTask obtainData;
    private LinearLayout play;
    private String studentName;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_student_list);
        AutoLayoutConifg.getInstance().init(this);
        configSideBar("返回", "学习列表");
        Intent intent = getIntent();
        String classRoomId = intent.getStringExtra("classRoomId");
        // Defaults to true when the extra is absent, so reply buttons stay available unless the
        // caller says otherwise.
        belongToMe = intent.getBooleanExtra("belongToMe", true);
        studentName = intent.getStringExtra("studentName");
        from = intent.getStringExtra("from");
        SerializableMap serializableMap = (SerializableMap) intent.getSerializableExtra("map");
        map = serializableMap.getMap();
        list = (List<ConversationInfo>) intent.getSerializableExtra("list");

        emptyView = findViewById(R.id.no_data_tip);
        ((TextView) emptyView.findViewById(R.id.note)).setText("暂无点评记录");
        orderPlay = (TextView) findViewById(R.id.order_play);
        onlyStudent = (TextView) findViewById(R.id.only_student);
        // In teacher mode the order-play toggle is removed and the only-student button starts out
        // with its playing label.
        if (from.equals("classTeacher"))
            {
                orderPlay.setVisibility(View.GONE);
                onlyStudent.setText("播放学生录音");
            }

        play = (LinearLayout) findViewById(R.id.ll_play);
        orderPlay.setOnClickListener(this);
        // Clicks are throttled to one per 3 seconds, so a quick double tap cannot flip the mode
        // twice or start the first row twice.
        RxView.clicks(onlyStudent).throttleFirst(3, TimeUnit.SECONDS).subscribe(new Consumer<Object>()
        {
            @Override
            public void accept(Object o) throws Exception
            {
                if (from.equals("classTeacher"))
                    {
                        // Teacher mode has no off state here: each click sets playType 2 again and
                        // starts from the adapter's first student row, unless something is already
                        // playing.
                        adapter.playType = 2;
                        isOnlyStudent = true;
                        onlyStudent.setText("播放学生录音");
                        if (!VoicePlayClickListener.isPlaying)
                            {
                                new VoicePlayClickListener(adapter.topVoicePlayLeft, CheckStudentListActivity.this,
                                        adapter.topChatType, adapter.topPlayURL, adapter.topPosition, adapter.topList).PlayTheFirst();
                            }
                    }
                else
                    {
                        // Second tap turns only-student off and returns to plain playback, without
                        // stopping whatever is playing.
                        if (isOnlyStudent)
                            {
                                onlyStudent.setText("只听学生");
                                isOnlyStudent = false;
                                adapter.playType = 0;
                            }
                        else
                            {
                                // Turning only-student on starts from topVoicePlayLeft, the first
                                // rendered row of chatType 0 or 1. If order play was on, it is
                                // switched off here; playType is already 2, so only its label and
                                // flag need resetting.
                                adapter.playType = 2;
                                isOnlyStudent = true;
                                onlyStudent.setText("只听学生" + "✔");
                                if (!VoicePlayClickListener.isPlaying)
                                    {
                                        new VoicePlayClickListener(adapter.topVoicePlayLeft, CheckStudentListActivity.this,
                                                adapter.topChatType, adapter.topPlayURL, adapter.topPosition, adapter.topList).PlayTheFirst();
                                    }
                                if (isOrderPlay)
                                    {
                                        orderPlay.setText("顺序播放");
                                        isOrderPlay = false;
                                    }
                            }
                    }

            }
        });
        listview = (ListView) findViewById(R.id.lv);
        listview.setEmptyView(emptyView);
        MediaRecorder mediaRecorder = new MediaRecorder();
        // The activity is passed twice, once as Context and once as the toReply callback that
        // receives reply taps.
        adapter = new CheckStudentListAdapter(list, CheckStudentListActivity.this, CheckStudentListActivity.this, from, studentName, map, belongToMe);
        listview.setAdapter(adapter);
        ((TextView) emptyView.findViewById(R.id.note)).setVisibility(View.VISIBLE);

        // With no rows, the adapter never fills its top fields, so the play bar is hidden rather
        // than leaving toggles that would start from empty values.
        if (list.size() == 0)
            {
                play.setVisibility(View.GONE);
            }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.order_play:
                // Same toggle pattern as only-student: the second tap goes back to playType 0, and
                // the first tap sets 1 and starts from topVoicePlayAll, the first row the adapter
                // rendered.
                if (isOrderPlay)
                    {
                        orderPlay.setText("顺序播放");
                        isOrderPlay = false;
                        adapter.playType = 0;
                    }
                else
                    {
                        adapter.playType = 1;
                        orderPlay.setText("顺序播放" + "✔");
                        isOrderPlay = true;
                        if (!VoicePlayClickListener.isPlaying)
                            new VoicePlayClickListener(adapter.topVoicePlayAll, CheckStudentListActivity.this,
                                    adapter.topChatType, adapter.topPlayURL, adapter.topPosition, adapter.topList).PlayTheFirst();
                        // playType 1 has already replaced 2, so only the only-student label and
                        // flag are reset.
                        if (isOnlyStudent)
                            {
                                onlyStudent.setText("只听学生");
                                isOnlyStudent = false;
                            }
                    }
                break;
        }

    }

    /**
     * Called by the adapter when a row's reply button is tapped. Playback is stopped first so it
     * does not run while recording. Any exception from that, such as when no listener has been set
     * yet, is ignored.
     */
    @Override
    public void clickPosition(int position)
    {

        try
            {
                VoicePlayClickListener.currentPlayListener.stopPlayVoice();
            }
        catch (Exception e)
            {
            }
        // Remembered here because the recording result arrives later, in onActivityResult, which
        // has no position of its own.
        currentPosition = position;
        Intent intent = new Intent(CheckStudentListActivity.this, VolumeRecordActivity.class);
        // Request code 0 is the only code that onActivityResult handles.
        intent.putExtra("noFinishTip", true);
        startActivityForResult(intent, 0);
    }

    /**
     * Stores an uploaded reply URL against the row picked in clickPosition, then updates the list
     * locally instead of reloading it.
     */
    private void SvaeFeedBack(final String url)
    {
        // Copied into a final local so the callback updates the row the request was sent for, even
        // if currentPosition changes while the request runs.
        final int position = currentPosition;
        params = new ArrayList<>();
        // The row's id is sent as the "id" parameter and the reply URL as "feedback".
        params.add(new BasicNameValuePair("id", list.get(position).getId() + ""));
        params.add(new BasicNameValuePair("feedback", url));
        SimpleAsyncTask simpleAsyncTask = new SimpleAsyncTask("https://api.example/wechat/api/saveClassScriptDone", params, null, null);
        simpleAsyncTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener()
        {
            @Override
            public void onSuccess(SimpleAsyncTask asyncTask, String content)
            {
                // The loading indicator is closed before the response is parsed, so it also closes
                // when parsing fails.
                endloading();
                try
                {
                    // The server reports the outcome in a "success" field. Only 1 counts as saved;
                    // any other value, or a body without the field, shows the failure toast.
                    int success = new JSONObject(content).getInt("success");
                    if (success == 1)
                        {
                            GlobalToast.showSuccessToast(CheckStudentListActivity.this, "上传成功", Toast.LENGTH_SHORT);
                            // The row becomes chatType 0 (replied), which hides its reply button.
                            // A chatType 2 row holding the reply is inserted right after it.
                            // Example: replying to row 3 turns row 3 into type 0, adds the new row
                            // at index 4, and shifts later rows down by one.
                            list.get(position).setChatType(0);
                            ConversationInfo info = new ConversationInfo();
                            info.setChatType(2);
                            info.setId(list.get(position).getId());
                            info.setFeedback(url);
                            list.add(position + 1, info);
                            adapter.notifyDataSetChanged();
                        }
                    else
                        {
                            GlobalToast.showFailureToast(CheckStudentListActivity.this, "上传失败", Toast.LENGTH_SHORT);
                            return;
                        }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    GlobalToast.showFailureToast(CheckStudentListActivity.this, "上传失败", Toast.LENGTH_SHORT);
                    return;
                }

                // Only reached after a successful save; exceptions from stopping playback are
                // ignored.
                try
                {
                    VoicePlayClickListener.currentPlayListener.stopPlayVoice();
                }
                catch (Exception e)
                {

                }
            }

            @Override
            public void onSending(SimpleAsyncTask asyncTask)
            {

            }

            @Override
            public void onFail(SimpleAsyncTask asyncTask, String failreason)
            {
                endloading();
                GlobalToast.showFailureToast(CheckStudentListActivity.this, "上传失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(SimpleAsyncTask asyncTask)
            {

            }
        });
        simpleAsyncTask.execute();
    }

    /**
     * Playback state on VoicePlayClickListener and playType on the adapter class are static and
     * outlive this screen, so they are cleared here. Any exception, such as when nothing has
     * played yet, is ignored.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        try
            {
                VoicePlayClickListener.currentPlayListener.stopPlayVoice();
                VoicePlayClickListener.currentPlayListener.mediaPlayer = null;
                VoicePlayClickListener.currentPosition = -1;
                adapter.playType = 0;
            }
        catch (Exception e)
            {
            }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled recording or any other request code does nothing. The recording screen
        // returns its file path inside a bundle named "EXTRA".
        if (requestCode == 0 && resultCode == RESULT_OK)
            {
                Bundle bundleExtra = data.getBundleExtra("EXTRA");
                audioLocalPath = bundleExtra.getString("recordLocalPath");
                showExtraTip("取消", "确定", "是否使用此录音进行回复", new TipDialog.onActionClickListener()
                {
                    @Override
                    public void onDismissAction()
                    {

                    }

                    @Override
                    public void onClickAction(int which)
                    {
                        // Only action 1 sends the reply; any other action just closes the dialog.
                        switch (which)
                        {
                            case 1:
                                // The current time in milliseconds is used as the object key, so
                                // each upload gets a new name.
                                final String key = System.currentTimeMillis() + ".mp3";
                                params = new ArrayList<>();
                                // The server is asked for a token scoped to the bucket "word" and
                                // this exact key. The key has to match the one passed to
                                // uploadFile.
                                params.add(new BasicNameValuePair("bucketName", "word"));
                                params.add(new BasicNameValuePair("fileName", key));
                                obtainData = new SimpleAsyncTask("https://api.example/wechat/api/getUptoken", params, null, null);
                                obtainData.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener()
                                {
                                    @Override
                                    public void onSuccess(SimpleAsyncTask asyncTask, String content)
                                    {
                                        try
                                        {
                                            JSONObject jsonObject = new JSONObject(content);
                                            String uptoken = jsonObject.getString("uptoken");
                                            // This replaces the plain loading shown in onSending
                                            // with an "uploading" label while the file is sent.
                                            loadingNoCancel("上传中");
                                            File file = new File(audioLocalPath);
                                            // The upload only starts when the recorded path points
                                            // to an existing regular file.
                                            if (file.exists() && file.isFile())
                                                {
                                                    QiNiuUploadManager.getInstance().uploadFile(file, key, uptoken, new UpCompletionHandler()
                                                    {
                                                        @Override
                                                        public void complete(String key, ResponseInfo info, JSONObject response)
                                                        {
                                                            // The loading indicator is closed before the result
                                                            // is checked, so it closes whether or not the upload
                                                            // succeeded.
                                                            endloading();
                                                            if (info.isOK())
                                                                {
                                                                    // The public URL is the bucket's host followed by
                                                                    // the key the upload service returned.
                                                                    String audioPath = "http://word.example/" + key;
                                                                    SvaeFeedBack(audioPath);
                                                                }
                                                            else
                                                                {
                                                                    GlobalToast.showFailureToast(CheckStudentListActivity.this, "上传失败", Toast.LENGTH_SHORT);
                                                                }
                                                        }
                                                    });
                                                }
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                            endloading();
                                            GlobalToast.showFailureToast(CheckStudentListActivity.this, "上传失败", Toast.LENGTH_SHORT);
                                        }
                                    }

                                    @Override
                                    public void onSending(SimpleAsyncTask asyncTask)
                                    {
                                        loadingNoCancel();
                                    }


                                    @Override
                                    public void onFail(SimpleAsyncTask asyncTask, String failreason)
                                    {
                                        endloading();
                                        GlobalToast.showFailureToast(CheckStudentListActivity.this, "上传失败", Toast.LENGTH_SHORT);
                                    }

                                    @Override
                                    public void onCancel(SimpleAsyncTask asyncTask)
                                    {

                                    }
                                });

                                obtainData.execute();
                                break;
                        }
                    }
                });

            }
    }
}
