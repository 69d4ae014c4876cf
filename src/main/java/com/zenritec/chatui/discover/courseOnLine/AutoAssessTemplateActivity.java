/*
 * Shows one level's list of audio evaluation templates for a teacher and class, and lets the user
 * record and upload a new one, rename one by tapping it, delete one by long-pressing it, and play
 * one inline. A new recording comes back from the recording screen as an activity result and
 * passes through an upload-token request, a Qiniu file upload and a save request before the new
 * row is appended to assessModels. Loading, editing and deleting each go through a
 * NatureSimpleAsyncTask whose callbacks end the loading indicator and then patch the same list and
 * refresh the adapter. The list, the adapter, the single MediaPlayer and three row indexes are
 * shared by all these callbacks. Taps do nothing until getTemplate has answered, because that
 * response builds the adapter and attaches the click listeners.
 */
package com.zenritec.chatui.discover.courseOnLine;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import base.kotlin.util.TipDialogUtilKt;

import com.bumptech.glide.Glide;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.audioTest.VolumeRecordActivity;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.me.QiNiuUploadManager;
import com.zenritec.chatui.model.AutoAssessModel;
import com.zenritec.chatui.utils.CommonUtils;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.function.utils.DialogUtil;
import com.velnoro.util.NatureSimpleAsyncTask;
import com.velnoro.view.InputTxtDialog;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * 评价模板列表：录音上传、重命名与删除
 */
public class AutoAssessTemplateActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    /**
     * Shown by the ListView in place of the rows whenever the adapter has no items.
     */
    private View emptyView;
    private ListView listView;
    /**
     * Formats each row's edit time; for example, 5 March at 14:07:09 renders as "03-05-yyyy
     * 14:07:09" with the year filled in.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
    /**
     * Backing list for the adapter, holding only templates whose level matches this screen's
     * level; indexes here do not count the ListView header.
     */
    private List<AutoAssessModel> assessModels;
    private MyBaseAdapter<AutoAssessModel> baseAdapter;
    /**
     * Index into assessModels, without the header offset, of the row being deleted or renamed. It
     * is set before the request is sent and read again in the response, so it must not change in
     * between.
     */
    private int currentPosition = 0;
    /**
     * Picks the request that follows a finished upload: 1 saves a new template, 2 saves over the
     * row at currentPosition.
     */
    private int todo = 1;
    private RxPermissions permissionChecker;
    /**
     * Score bounds used only to build the title text.
     */
    private int startScore;
    private int endScore;
    private String classId;
    private String teacherId;
    /**
     * assessModels index of the row that owns the current player, or -1 when no row does; used to
     * choose between toggling and starting fresh playback.
     */
    private int currentPlayingPosition = -1;
    /**
     * Adapter position of the last tapped play icon; playVoice and the completion listener read it
     * at the moment they run.
     */
    private int playClickPosition = 0;

    /**
     * Set when a new playback starts and cleared on completion, deletion or edit; pausePlay does
     * not clear it.
     */
    private boolean isPlaying = false;
    private MediaPlayer player;
    /**
     * Created once and reused for every rename.
     */
    private InputTxtDialog mInputTxtDialog;
    /**
     * Template level, default 1; it filters the loaded rows and picks the score sent on save.
     */
    private int level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_assess_template_layout);
        title = findViewById(R.id.title);
        Intent cIntent = getIntent();
        // Defaults apply when the caller omits the extras, so the title reads "0~40分".
        endScore = cIntent.getIntExtra("endScore",40);
        startScore = cIntent.getIntExtra("startScore",0);
        title.setText(startScore+"~"+endScore+"分");
        classId = cIntent.getStringExtra("classId");
        teacherId = cIntent.getStringExtra("teacherId");
        findViewById(R.id.leftIcon).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.rightIcon).setOnClickListener(this);
        emptyView = findViewById(R.id.emptyView);
        ((TextView) emptyView.findViewById(R.id.emptyTxt)).setText("暂无评价");
        listView = findViewById(R.id.listView);
        // The empty view is taken over by the ListView, which toggles its visibility from the
        // adapter's count.
        listView.setEmptyView(emptyView);
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_course_comment_template_illustration, null);
        // The header takes ListView position 0, so the click handlers subtract one to get an
        // assessModels index.
        listView.addHeaderView(headerView);
        assessModels = new ArrayList<>();
        getTemplate();
        mInputTxtDialog = new InputTxtDialog(this);
        mInputTxtDialog.setTitle("音频名称");
        mInputTxtDialog.setTextHint("");
        mInputTxtDialog.setActionName("取消", "确定");
        permissionChecker = new RxPermissions(this);
        // Read after getTemplate has been called; the fetch itself does not use level.
        level = cIntent.getIntExtra("level",1);
        System.out.println();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
            case R.id.leftIcon:
                finish();
                break;
            case R.id.rightIcon:
                // Marks the coming upload as a new template rather than a replacement.
                todo = 1;
                // Both permissions must be granted together; if either is refused the warning
                // dialog is shown and no recording screen opens.
                permissionChecker.request(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            Intent intent = new Intent(AutoAssessTemplateActivity.this, VolumeRecordActivity.class);
                            intent.putExtra("noFinishTip", false);
                            // Request code 0 is the only code onActivityResult acts on.
                            startActivityForResult(intent, 0);
                        }else {
                            DialogUtil.Companion.showPermissionWarmDialog(AutoAssessTemplateActivity.this,"录音和储存");
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or unrelated results are ignored.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // The recording screen returns its values inside a Bundle under "EXTRA"; a result
            // without that Bundle would throw here.
            Bundle bundle = data.getBundleExtra("EXTRA");
            final String volumeName = bundle.getString("volumeName");
            String voicePath = bundle.getString("recordLocalPath");
            // An empty or missing local path means nothing was recorded, so no upload is started.
            if (!TextUtils.isEmpty(voicePath)) {
                uploadVoice(volumeName, voicePath);
            }
        }
    }


    /**
     * Gets an upload token for bucket "word" and the chosen key, uploads the local file to Qiniu
     * under that key, then calls addTemplate or modifyTemplate with the public media URL. The
     * indicator shown here is ended by the failure paths below or by the save request that follows
     * a successful upload.
     */
    private void uploadVoice(final String volumeName, final String voicePath) {
        // The object key is the current epoch milliseconds plus ".mp3"; for example, 1234567 gives
        // "1234567.mp3". The same key is sent for the token and used for the upload and the stored
        // URL.
        final String key = System.currentTimeMillis() + ".mp3";
        List<NameValuePair> parms = new ArrayList<NameValuePair>();
        parms.add(new BasicNameValuePair("bucketName", "word"));
        parms.add(new BasicNameValuePair("fileName", key));
        // This indicator cannot be cancelled by the user; it stays up across the token request,
        // the upload and the save.
        loadingNoCancel("上传中");
        NatureSimpleAsyncTask async = new NatureSimpleAsyncTask("https://service.example/wechat/api/getUptoken", parms, null, null);
        async.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(NatureSimpleAsyncTask nat, String result) {
                try {
                    // A response without "uptoken" throws JSONException, which the catch below
                    // turns into the upload-failed toast.
                    String uptoken = new JSONObject(result).getString("uptoken");
                    final File uploadedFile = new File(voicePath);
                    // The upload runs only when voicePath names an existing regular file.
                    if (uploadedFile.exists() && uploadedFile.isFile()) {
                        QiNiuUploadManager.getInstance().uploadFile(uploadedFile, key, uptoken, new UpCompletionHandler() {

                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                // Only a successful Qiniu response leads to a save; the save
                                // request then ends the indicator.
                                boolean ok = info.isOK();
                                if (ok) {
                                    if (todo == 1) {
                                        // The stored audio address is the media host prefix joined
                                        // with the same key used for the upload.
                                        addTemplate(volumeName, "http://media.example/" + key);
                                    }else if (todo == 2){
                                        modifyTemplate(assessModels.get(currentPosition).id,"http://media.example/" + key,volumeName);
                                    }

                                } else {
                                    endloading();
                                    GlobalToast.showFailureToast(AutoAssessTemplateActivity.this, "上传失败", Toast.LENGTH_SHORT);
                                }
                            }

                        });
                    }
                } catch (Exception e) {
                    // Covers JSON errors and exceptions thrown while starting the upload.
                    e.printStackTrace();
                    endloading();
                    GlobalToast.showFailureToast(AutoAssessTemplateActivity.this, "上传失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onSending(NatureSimpleAsyncTask nat) {
            }

            @Override
            public void onFail(NatureSimpleAsyncTask nat, String result) {
                endloading();
                GlobalToast.showFailureToast(AutoAssessTemplateActivity.this, "上传失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(NatureSimpleAsyncTask nat) {
                endloading();
            }
        });
        async.execute();
    }

    /**
     * Saves a new template through saveEvaluationTemplate with no id. On code 200 it appends a
     * matching row locally without re-fetching, or reloads everything if the list was never built.
     */
    private void addTemplate(final String volumeName, final String voicePath) {
        List<NameValuePair> parms = new ArrayList<NameValuePair>();
        String done;
        // Maps level to the score sent with the template: 1 gives "100", 2 gives "80", 3 gives
        // "60", and any other value gives "40".
        switch (level){
            case 1:
                done = "100";
                break;
            case 2:
                done = "80";
                break;
            case 3:
                done = "60";
                break;
            default:
                done = "40";
                break;
        }
        parms.add(new BasicNameValuePair("level", level+""));
        parms.add(new BasicNameValuePair("score", done));
        parms.add(new BasicNameValuePair("text", volumeName));
        parms.add(new BasicNameValuePair("audio", voicePath));
        // String.valueOf turns a missing extra into the text "null" instead of throwing.
        parms.add(new BasicNameValuePair("gradeId",  String.valueOf(classId)));
        parms.add(new BasicNameValuePair("teacherId", String.valueOf(teacherId)));
        NatureSimpleAsyncTask asyncTask = new NatureSimpleAsyncTask("https://service.example/wechat/v2/lesson/saveEvaluationTemplate", parms, null, null);
        asyncTask.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(NatureSimpleAsyncTask nat, String result) {
                try {
                    // The indicator is ended before parsing, so it is dismissed even when the body
                    // is malformed or the code is not 200.
                    endloading();
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        GlobalToast.showSuccessToast(AutoAssessTemplateActivity.this, "添加成功", Toast.LENGTH_SHORT);
                        // With no adapter yet, the first load has not finished or has failed, so
                        // the list is cleared and fetched again rather than patched; clearing
                        // first keeps the reload from duplicating rows.
                        if (baseAdapter == null) {
                            assessModels.clear();
                            getTemplate();
                            return;
                        }
                        // The server's new id is required; if "data" or "id" is missing, the catch
                        // shows the add-failed toast and no row is added.
                        int id = jsonObject.getJSONObject("data").getInt("id");
                        // Local time stands in for the server's createTime until the next full
                        // load.
                        long editTime = System.currentTimeMillis();
                        AutoAssessModel autoAssessModel = new AutoAssessModel();
                        autoAssessModel.editTime = editTime;
                        autoAssessModel.id = id;
                        autoAssessModel.sound = voicePath;
                        autoAssessModel.isPlaying = false;
                        autoAssessModel.name = volumeName;
                        // Appended at the end; the server's ordering is not reapplied until the
                        // next load.
                        assessModels.add(autoAssessModel);
                        baseAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    GlobalToast.showFailureToast(AutoAssessTemplateActivity.this, "添加失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onSending(NatureSimpleAsyncTask nat) {
            }

            @Override
            public void onFail(NatureSimpleAsyncTask nat, String result) {
                endloading();
                GlobalToast.showFailureToast(AutoAssessTemplateActivity.this, "添加失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(NatureSimpleAsyncTask nat) {
                endloading();
            }
        });
        asyncTask.execute();
    }

    /**
     * Fetches every template for this teacher and class, keeps those whose level matches, then
     * builds the adapter and attaches the play, rename and delete handlers. The whole response
     * handling sits in one try, so a parse error midway keeps the rows added so far and shows
     * "数据错误".
     */
    private void getTemplate() {
        List<NameValuePair> parms = new ArrayList<NameValuePair>();
        // The teacher id goes under "id" and the class under "grade", which differ from the names
        // used when saving.
        parms.add(new BasicNameValuePair("id", teacherId));
        parms.add(new BasicNameValuePair("grade", classId));
        loading();
        NatureSimpleAsyncTask asyncTask = new NatureSimpleAsyncTask("https://service.example/wechat/v2/lesson/getEvaluationTemplate", parms, null, null);
        asyncTask.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(NatureSimpleAsyncTask nat, String result) {
                try {
                    endloading();
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Rows are added in the server's order, and other levels are skipped; on a
                    // level 2 screen only entries with "level": 2 are kept.
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        int level = jsonObject2.getInt("level");
                        if (level == AutoAssessTemplateActivity.this.level){
                            int id = jsonObject2.getInt("id");
                            // The server's createTime is shown as the last edit time.
                            long editTime = jsonObject2.getLong("createTime");
                            String sound = jsonObject2.getString("audio");
                            AutoAssessModel autoAssessModel = new AutoAssessModel();
                            autoAssessModel.editTime = editTime;
                            autoAssessModel.id = id;
                            autoAssessModel.sound = sound;
                            autoAssessModel.name = jsonObject2.getString("text");
                            assessModels.add(autoAssessModel);
                        }

                    }
                            // A new adapter is built on each load and replaces any earlier one on
                            // the ListView.
                            baseAdapter = new MyBaseAdapter<AutoAssessModel>(assessModels) {
                                @Override
                                public View getView(final int position, View convertView, ViewGroup parent) {
                                    ViewHolder viewHolder;
                                    if (convertView == null) {
                                        viewHolder = new ViewHolder();
                                        // Inflated with no parent, so the root layout params of
                                        // the item layout are not applied.
                                        convertView = LayoutInflater.from(AutoAssessTemplateActivity.this).inflate(R.layout.auto_assess_template_list_item, null);
                                        viewHolder.time = convertView.findViewById(R.id.time);
                                        viewHolder.title = convertView.findViewById(R.id.title);
                                        viewHolder.playStatu = convertView.findViewById(R.id.playStatu);
                                        convertView.setTag(viewHolder);
                                    } else {
                                        viewHolder = (ViewHolder) convertView.getTag();
                                    }
                                    // position is the adapter index, which already excludes the
                                    // header, so it indexes assessModels directly.
                                    final AutoAssessModel assessModel = assessModels.get(position);
                                    Date date = new Date(assessModel.editTime);
                                    viewHolder.time.setText("最后编辑时间 " + sdf.format(date));
                                    // An unnamed template falls back to "评论" plus its index, for
                                    // example "评论0" for the first row.
                                    viewHolder.title.setText(TextUtils.isEmpty(assessModel.name)?"评论"+position:assessModel.name);
                                    // The row's own flag chooses the icon: the animated wave while
                                    // it plays, the still wave otherwise.
                                    if (assessModel.isPlaying) {
                                        Glide.with(AutoAssessTemplateActivity.this).asGif().load(R.drawable.ic_wave_anim).into(viewHolder.playStatu);
                                    } else {
                                        Glide.with(AutoAssessTemplateActivity.this).load(R.drawable.ic_wave).into(viewHolder.playStatu);
                                    }
                                    // The listener is set again on every bind because recycled
                                    // views otherwise keep the previous row's position.
                                    viewHolder.playStatu.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            playClickPosition = position;
                                            // Tapping the row that owns the player toggles it
                                            // using that row's flag. Tapping any other row starts
                                            // fresh playback, which replaces the current player.
                                            if (currentPlayingPosition == position) {
                                                if (!assessModel.isPlaying) {
                                                    continuePlay();
                                                }else {
                                                    pausePlay();
                                                }
                                            } else {
                                                playVoice();
                                            }
                                        }
                                    });
                                    return convertView;
                                }
                            };
                            listView.setAdapter(baseAdapter);
                            // Once the first load is done the "暂无评价" text may show; until then the
                            // empty view stays without it.
                            emptyView.findViewById(R.id.emptyTxt).setVisibility(View.VISIBLE);
                            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                                    // 第 0 项是列表头
                                    if (position < 1) {
                                        return false;
                                    }
                                    showExtraTip("取消", "确定","是否删除这条评价", new TipDialog.onActionClickListener() {
                                        @Override
                                        public void onDismissAction() {

                                        }

                                        @Override
                                        public void onClickAction(int whichClick) {
                                            switch (whichClick) {
                                                case 1:
                                                    // Stores the index without the header before the
                                                    // request so the delete response removes the right
                                                    // row.
                                                    currentPosition = position-1;
                                                    // Only choice 1, the confirm button, deletes; any
                                                    // other choice does nothing.
                                                    deleteTemplate(assessModels.get(position-1).id);
                                                    break;
                                                default:
                                            }
                                        }
                                    });
                                    return true;
                                }
                            });
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // 第 0 项是列表头
                                    if (position < 1) {
                                        return;
                                    }
                                    // Saved for both the lookup below and the edit response, which
                                    // writes the new name back at this index.
                                    currentPosition = position -1;
                                    TipDialogUtilKt.show(mInputTxtDialog, new Function1<String, Unit>() {
                                        @Override
                                        public Unit invoke(String txt) {
                                            // An empty name is rejected with a toast, and the
                                            // dialog stays open for another try.
                                            if (TextUtils.isEmpty(txt)) {
                                                GlobalToast.showFailureToast(AutoAssessTemplateActivity.this, "请输入音频名称");
                                                return null;
                                            }
                                            mInputTxtDialog.hide();
                                            AutoAssessModel assessModel = baseAdapter.getItem(currentPosition);
                                            // Only the name changes; the existing audio URL is
                                            // sent back unchanged.
                                            modifyTemplate(assessModel.id, assessModel.sound, txt);
                                            return null;
                                        }
                                    });
                                }
                            });
                        } catch(Exception e){
                            GlobalToast.showFailureToast(AutoAssessTemplateActivity.this, "数据错误", Toast.LENGTH_SHORT);
                        }

            }

            @Override
            public void onSending(NatureSimpleAsyncTask nat) {

            }

            @Override
            public void onFail(NatureSimpleAsyncTask nat, String result) {
                endloading();
                GlobalToast.showFailureToast(AutoAssessTemplateActivity.this, "获取失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(NatureSimpleAsyncTask nat) {
                endloading();
            }
        });
        asyncTask.execute();
    }

    /**
     * Deletes the template on the server and, on code 200, removes the row at currentPosition and
     * keeps the playback index pointing at the same template.
     */
    private void deleteTemplate(int id) {
        List<NameValuePair> parms = new ArrayList<NameValuePair>();
        parms.add(new BasicNameValuePair("id", id + ""));
        loading();
        NatureSimpleAsyncTask async = new NatureSimpleAsyncTask("https://service.example/wechat/v2/lesson/deleteEvaluationTemp", parms, null, null);
        async.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(NatureSimpleAsyncTask nat, String result) {
                try {
                    endloading();
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        GlobalToast.showSuccessToast(AutoAssessTemplateActivity.this, "删除成功", Toast.LENGTH_SHORT);
                        // Removes by index, so currentPosition must still be the index of the
                        // confirmed row.
                        assessModels.remove(currentPosition);
                        // Deleting the playing row releases the player and clears playback state
                        // so no row claims it.
                        if (currentPosition == currentPlayingPosition) {
                            if (player != null) {
                                player.release();
                                player = null;
                            }
                            isPlaying = false;
                            currentPlayingPosition = -1;
                        } else if (currentPosition < currentPlayingPosition) {
                            currentPlayingPosition--;
                        }
                        baseAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    GlobalToast.showFailureToast(AutoAssessTemplateActivity.this, "删除失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onSending(NatureSimpleAsyncTask nat) {
            }

            @Override
            public void onFail(NatureSimpleAsyncTask nat, String result) {
                endloading();
                GlobalToast.showFailureToast(AutoAssessTemplateActivity.this, "删除失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(NatureSimpleAsyncTask nat) {
                endloading();
            }
        });
        async.execute();
    }

    /**
     * Saves over an existing template by sending its id to saveEvaluationTemplate. On code 200 it
     * copies the new name and audio into the row at currentPosition and stops any playback so a
     * stale player is not reused.
     */
    private void modifyTemplate(int id, final String voicePath,final String volumeName) {
        List<NameValuePair> parms = new ArrayList<NameValuePair>();
        String done;
        switch (level){
            case 1:
                done = "100";
                break;
            case 2:
                done = "80";
                break;
            case 3:
                done = "60";
                break;
            default:
                done = "40";
                break;
        }
        // Including the id makes the same save endpoint update the existing template rather than
        // create a new one.
        parms.add(new BasicNameValuePair("id", id+""));
        parms.add(new BasicNameValuePair("level", level+""));
        parms.add(new BasicNameValuePair("score", done));
        parms.add(new BasicNameValuePair("text", volumeName));
        parms.add(new BasicNameValuePair("audio", voicePath));
        parms.add(new BasicNameValuePair("gradeId",  String.valueOf(classId)));
        parms.add(new BasicNameValuePair("teacherId", String.valueOf(teacherId)));
        loading();
        NatureSimpleAsyncTask async = new NatureSimpleAsyncTask("https://service.example/wechat/v2/lesson/saveEvaluationTemplate", parms, null, null);
        async.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(NatureSimpleAsyncTask nat, String result) {
                try {
                    endloading();
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        GlobalToast.showSuccessToast(AutoAssessTemplateActivity.this, "修改成功", Toast.LENGTH_SHORT);
                        // The edit time is local time and is replaced by the server value on the
                        // next full load.
                        long editTime = System.currentTimeMillis();
                        assessModels.get(currentPosition).sound = voicePath;
                        assessModels.get(currentPosition).editTime = editTime;
                        assessModels.get(currentPosition).name = volumeName;
                        // Clears the flag of the row that was playing, which may differ from the
                        // edited row.
                        if (isPlaying) {
                            assessModels.get(currentPlayingPosition).isPlaying = false;
                            isPlaying = false;
                        }
                        // The player is released on every successful edit, even when another row
                        // was playing.
                        if (player != null) {
                            player.release();
                            player = null;
                        }
                        baseAdapter.notifyDataSetChanged();
                        // With no owner, the next tap on any row starts fresh playback.
                        currentPlayingPosition = -1;
                    }
                } catch (Exception e) {
                    GlobalToast.showFailureToast(AutoAssessTemplateActivity.this, "修改失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onSending(NatureSimpleAsyncTask nat) {
            }

            @Override
            public void onFail(NatureSimpleAsyncTask nat, String result) {
                endloading();
                GlobalToast.showFailureToast(AutoAssessTemplateActivity.this, "修改失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(NatureSimpleAsyncTask nat) {
                endloading();
            }
        });
        async.execute();
    }

    /**
     * Starts streaming the tapped row's audio: it clears the previous player and row flag on the
     * UI thread, then creates and starts a MediaPlayer on a new thread and posts the resulting
     * state back to the UI thread.
     */
    private void playVoice() {
        // Any existing player is released here; one that is still playing is stopped first. The
        // previous row's flag is cleared either way.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
        // Uses currentPlayingPosition, so this runs only while that index still names a row in the
        // list.
        if (isPlaying) {
            assessModels.get(currentPlayingPosition).isPlaying = false;
            baseAdapter.notifyDataSetChanged();
        }
        // Without a network connection nothing is created, and the old player has already been
        // released.
        if (!CommonUtils.isNetWorkConnected(this)) {
            GlobalToast.showFailureToast(AutoAssessTemplateActivity.this, "请连接网络再播放", Toast.LENGTH_SHORT);
            return;
        }
        // MediaPlayer.create on a remote URL blocks while it connects, so it runs off the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Posted to the UI thread because the loading view cannot be touched from this
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loading();
                        }
                    });
                    // MediaPlayer.create returns an already prepared player, or null when the
                    // source cannot be opened; a null player is reported by the UI-thread block
                    // below.
                    player = MediaPlayer.create(AutoAssessTemplateActivity.this, Uri.parse(assessModels.get(playClickPosition).sound));
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GlobalToast.showFailureToast(AutoAssessTemplateActivity.this, "播放异常", Toast.LENGTH_SHORT);
                        }
                    });
                    return;
                }
                try {
                    // Exceptions from this extra prepare call are ignored, and start is attempted
                    // either way.
                    if (player != null) {
                        player.prepare();
                    }

                } catch (final IllegalStateException | IOException e) {
                }
                try {
                    if (player != null) {
                        player.start();
                    }
                    if (player != null) {
                        // The listener reads playClickPosition when playback ends, so it clears
                        // whichever row was tapped last.
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        assessModels.get(playClickPosition).isPlaying = false;
                                        baseAdapter.notifyDataSetChanged();
                                        isPlaying = false;
                                    }
                                });
                            }
                        });
                    }

                    // State is set on the UI thread only after start, so the row shows as playing
                    // only once audio has actually begun.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            endloading();
                            // A null player means create failed; the indicator is already ended
                            // and no row is marked.
                            if (player == null) {
                                GlobalToast.showFailureToast(AutoAssessTemplateActivity.this, "播放异常", Toast.LENGTH_SHORT);
                                return;
                            }
                            isPlaying = true;
                            assessModels.get(playClickPosition).isPlaying = true;
                            baseAdapter.notifyDataSetChanged();
                            // From here, a tap on this row pauses or resumes instead of
                            // restarting.
                            currentPlayingPosition = playClickPosition;
                        }
                    });
                } catch (final Exception e) {
                    // This call runs on the background thread, unlike the other indicator calls,
                    // which are posted to the UI thread.
                    endloading();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GlobalToast.showFailureToast(AutoAssessTemplateActivity.this, "播放异常", Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Resumes the paused player and marks the tapped row as playing; with no player it does
     * nothing.
     */
    private void continuePlay() {
        if (player != null) {
            player.start();
            isPlaying = true;
            currentPlayingPosition = playClickPosition;
            assessModels.get(currentPlayingPosition).isPlaying = true;
            baseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Pauses without releasing, so continuePlay can resume from the same point; only the row's
     * flag is cleared.
     */
    private void pausePlay() {
        if (player != null) {
            player.pause();
            currentPlayingPosition = playClickPosition;
            assessModels.get(currentPlayingPosition).isPlaying = false;
            baseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the media resources when the screen closes, whether playing or paused.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Caches the row's views in the convertView tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView time, title;
        ImageView playStatu;
    }
}
