/*
 * Shows the audio files the current user has uploaded, fetched from a server as JSON, and lets the
 * user add one by URL, rename or delete one, or start a keyword search or a local upload. One
 * fetch fills uploadedVolumeModels and builds mAdapter over that same list, and the add, rename
 * and delete tasks later change that list in place and call notifyDataSetChanged, so they depend
 * on a fetch having succeeded first. Tapping a row's more icon stores its position and model in
 * clickItemPositon and uploadedVolumeModel, and the rename and delete actions in the popup read
 * those fields back. Opened with the isFromSchedule extra, the screen hides its editing controls,
 * and tapping a row returns that file's URL and name to the caller with result code 4.
 */
package com.zenritec.chatui.me;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.LocalVolumeFoldersActivity;
import com.zenritec.chatui.function.schedule.AddScheduleActivity;
import com.zenritec.chatui.model.BasicModel;
import com.zenritec.chatui.model.UploadFileModel;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.activity.BaseActivity;
import com.velnoro.activity.ISBNActivity;
import com.velnoro.model.UploadedVolumeModel;
import com.zenritec.chatui.utils.ViewUtil;
import com.velnoro.view.InputTxtDialog;
import com.velnoro.view.TipDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrotix.fdmall.util.HttpUtil;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.StringBody;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click listener for the upload entry and as the row-tap listener, but the row-tap
 * listener is registered only in schedule mode.
 */
public class UploadedResForScheduleActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Null until the first successful fetch; it is the same list object the adapter reads, so
     * adds, removes and renames made here show up after a notify.
     */
    private List<UploadedVolumeModel> uploadedVolumeModels;
    /**
     * Both popups are built once in onCreate: pw_navToModFiles holds the per-row actions and
     * pw_methodUploadFile the ways to add audio.
     */
    private PopupWindow pw_navToModFiles, pw_methodUploadFile;
    /**
     * The row last picked through its more icon, used when a rename is confirmed; getView and the
     * add task declare locals with the same name.
     */
    private UploadedVolumeModel uploadedVolumeModel;
    private TextView tv_navToUploadFile;
    private ListView lv_mRes;
    private BaseAdapter mAdapter;
    /**
     * Only formats the createTime part sent when a file is added by URL, as year-month-day and
     * 24-hour time.
     */
    private SimpleDateFormat simpleDateFormart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Index into uploadedVolumeModels that the rename and delete actions use; it is the position
     * at the time of the tap.
     */
    private int clickItemPositon;// 用来记录每次点击更多时item的position
    private EditText et_inputContent1, et_inputContent2;
    private Button btn_dismiss, btn_confirm;
    private Dialog inputContentDialog;
    /**
     * Each task is kept in a field so the back-key listener set up in its onPreExecute can cancel
     * it; every new call overwrites the field.
     */
    private AsyncTask<String, Integer, String> obtainUploadedVolumesTask, deleteFileTask, modifyFileNameTask, addVolumeTask;
    private InputTxtDialog mInputTxtDialog;
    /**
     * Read from the launching intent in onCreate; it decides which controls rows show and whether
     * row taps return a result.
     */
    private boolean isFromSchedule = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_uploaded_res);
        AutoLayoutConifg.getInstance().init(this);
        configSideBar("上传的音频", "我的");
        isFromSchedule = getIntent().getBooleanExtra("isFromSchedule", false);
        tv_navToUploadFile = (TextView) findViewById(R.id.tv_navToUploadFile);
        tv_navToUploadFile.setOnClickListener(this);
        lv_mRes = (ListView) findViewById(R.id.lv_mRes);
        // Only schedule mode hides the upload entry and listens for row taps, so in normal mode
        // tapping a row does nothing.
        if (isFromSchedule) {
            tv_navToUploadFile.setVisibility(View.GONE);
            lv_mRes.setOnItemClickListener(this);
        }
        // The fetch starts before the popups and dialogs are built, but its onPostExecute runs on
        // the main thread only after onCreate returns, so they exist by the time rows can be
        // tapped.
        obtainUploadedVolumesViaRestAPI();
        configPop();
        configUploadFileWindow();
        configInputDialog();
        // One dialog serves both keyword search and rename; configInputTxtDialog replaces its
        // title, buttons and listener before each show.
        mInputTxtDialog = new InputTxtDialog(this);
        initSendMessageManager();
    }

    private void initSendMessageManager() {
    }

    // 从服务器获取已上传的音频列表
    private void obtainUploadedVolumesViaRestAPI() {
        // Stored before execute so the back-key handler below can cancel this same task while it
        // is loading.
        obtainUploadedVolumesTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingNoCancel();
                setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back while loading closes the loading view and cancels the task; a
                        // cancelled AsyncTask does not run onPostExecute, so no list or toast
                        // follows, and returning true marks the key as handled.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            endLoading();
                            obtainUploadedVolumesTask.cancel(true);
                            return true;
                        }
                        return false;
                    }
                });
            }

            @Override
            protected String doInBackground(String... params) {
                // The endpoint comes in as params[0] and gets the user's mobile value and the
                // musicFile source as query parameters.
                String url = params[0] + "?epalId=" + QuasaraApplication.user.getMobile() + "&source=musicFile";
                String results = HttpUtil.doGet(url, null);
                // An empty body becomes null; onPostExecute uses TextUtils.isEmpty, which treats
                // null and empty the same.
                if (TextUtils.isEmpty(results)) {
                    return null;
                }
                return results;
            }

            @Override
            protected void onPostExecute(String s) {
                endLoading();
                if (TextUtils.isEmpty(s)) {
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext,
                            "获取音频列表失败", Toast.LENGTH_SHORT);
                } else {
                    try {
                        BasicModel<List<UploadedVolumeModel>> baseModel = new Gson().fromJson(s,
                                new TypeToken<BasicModel<List<UploadedVolumeModel>>>() {
                                }.getType());
                        // Only a success value of 1 builds the list; any other value shows the
                        // server-error toast and leaves the old adapter, if any, in place.
                        if (baseModel.success == 1) {
                            // A null data field is replaced with an empty list so the adapter and
                            // the later add path always have a list to work on.
                            final List<UploadedVolumeModel> data = baseModel.data != null ? baseModel.data : new ArrayList<UploadedVolumeModel>();
                            // An empty list shows a toast and still gets an adapter, so rows
                            // added later can be listed.
                            if (data.size() == 0) {
                                GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "您还没上传过任何音频", Toast.LENGTH_SHORT);
                            }
                                // The field and the adapter's captured data are the same object,
                                // so uploadedVolumeModels.add and remove in the other tasks change
                                // what getCount and getView see.
                                uploadedVolumeModels = data;
                                // Every fetch, including the one from onNewIntent, builds a fresh
                                // adapter and sets it on the ListView, replacing the earlier one.
                                mAdapter = new BaseAdapter() {
                                    @Override
                                    public int getCount() {
                                        return data.size();
                                    }

                                    @Override
                                    public Object getItem(int position) {
                                        return null;
                                    }

                                    @Override
                                    public long getItemId(int position) {
                                        return 0;
                                    }

                                    @Override
                                    public View getView(final int position, View convertView, ViewGroup parent) {
                                        final ViewHolder viewHolder;
                                        // Captured as final for this call so the listeners bound
                                        // below refer to this row's model even when the row view
                                        // is recycled.
                                        final UploadedVolumeModel uploadedVolumeModel = data.get(position);
                                        // A new row inflates the layout and looks up its views
                                        // once; a recycled row takes the holder from the tag set
                                        // further down, which both branches reach.
                                        if (convertView == null) {
                                            viewHolder = new ViewHolder();
                                            convertView = LayoutInflater.from(UploadedResForScheduleActivity.this).inflate(R.layout.item_my_volume, parent, false);
                                            viewHolder.tv_volumeName = (TextView) convertView.findViewById(R.id.tv_volumeName);
                                            viewHolder.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
                                            viewHolder.tv_uploadTime = (TextView) convertView.findViewById(R.id.tv_uploadTime);
                                            viewHolder.btn_pushToRobot = (Button) convertView.findViewById(R.id.btn_pushToRobot);
                                            viewHolder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
                                        } else {
                                            viewHolder = (ViewHolder) convertView.getTag();
                                        }
                                        if (!TextUtils.isEmpty(uploadedVolumeModel.fileName)) {
                                            viewHolder.tv_volumeName.setText(uploadedVolumeModel.fileName);
                                        }
                                        if (!TextUtils.isEmpty(uploadedVolumeModel.duration)) {
                                            // The duration is seconds as text; for example, 75
                                            // shows as 01:15 and 3725 as 1:02:05.
                                            viewHolder.tv_duration.setText(durationText(uploadedVolumeModel.duration));
                                        }
                                        if (!TextUtils.isEmpty(uploadedVolumeModel.createTime)) {
                                            viewHolder.tv_uploadTime.setText(uploadedVolumeModel.createTime);
                                        }
                                        // Schedule mode hides the push button and the more icon,
                                        // so picking the row itself is the only action.
                                        if (isFromSchedule) {
                                            viewHolder.btn_pushToRobot.setVisibility(View.GONE);
                                            viewHolder.iv_more.setVisibility(View.GONE);
                                        }
                                        // Re-bound on every getView so the listener carries the
                                        // position and model of the row now shown, not those of
                                        // the row this view first held.
                                        viewHolder.iv_more.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                clickItemPositon = position;
                                                // The qualified this sets the activity field rather
                                                // than the local of the same name, which the rename
                                                // action reads later.
                                                UploadedResForScheduleActivity.this.uploadedVolumeModel = uploadedVolumeModel;
                                                pw_navToModFiles.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                                            }
                                        });
                                        convertView.setTag(viewHolder);
                                        // Builds a text of the form
                                        // net_music_url:{"source":"upload","content":"name:url"};
                                        // a file named a at URL u gives content a:u.
                                        viewHolder.btn_pushToRobot.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Reads through the field by position, which is the
                                                // same list as the adapter's data.
                                                final String audioName = uploadedVolumeModels.get(position).fileName;
                                                final String voiceUrl = uploadedVolumeModels.get(position).fileUrl;
                                                final String msg = "net_music_url:{\"source\":\"upload\",\"content\":\"" + audioName + ":" + voiceUrl + "\"}";
                                            }
                                        });
                                        return convertView;
                                    }
                                };
                                lv_mRes.setAdapter(mAdapter);
                        } else {
                            GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请检查网络是否可用", Toast.LENGTH_SHORT);
                    }
                }
            }
        }.execute("https://api.example/wechat/api/searchDeviceFile");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new intent delivered to this activity reloads the whole list from the server and
        // builds a new adapter.
        obtainUploadedVolumesViaRestAPI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_navToUploadFile:
                // The null check and isShowing check keep the chooser from being shown twice over
                // itself.
                if (pw_methodUploadFile != null && !pw_methodUploadFile.isShowing()) {
                    pw_methodUploadFile.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    private void configUploadFileWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.fs_view_list, null);
        ListView lv_view_list = (ListView) contentView.findViewById(R.id.lv_view_list);
        TextView tv_tip = (TextView) contentView.findViewById(R.id.tv_tip);
        tv_tip.setText("请选择添加方式");
        // The width is 25/36 of the screen width; on a 1080-pixel-wide screen 27000 / 36f rounds
        // to 750 pixels. The integer product is taken before the float division.
        int wid_pw_methodUploadFile = Math.round(ViewUtil.getScreenWidth() * 25 / 36f);
        pw_methodUploadFile = new PopupWindow(contentView, wid_pw_methodUploadFile, ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_methodUploadFile.setAnimationStyle(R.style.animation_tipdialog);
        // Focusable with outside touch enabled lets a tap outside close the popup; the transparent
        // background keeps only the layout's own look.
        pw_methodUploadFile.setOutsideTouchable(true);
        pw_methodUploadFile.setFocusable(true);
        pw_methodUploadFile.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The order of these labels is the order of the positions in the click switch below: 0
        // URL, 1 keyword search, 2 local upload, and 3 cancel, which falls to default.
        final String[] msgs = new String[]{"外网URL", "关键字搜索",
                "本地上传", "取消"};
        lv_view_list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return msgs.length;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Rows are not recycled here; each call inflates a new view, which stays small
                // with four fixed items.
                View contentView = LayoutInflater.from(UploadedResForScheduleActivity.this).inflate(R.layout.fs_item_view_list_textview, parent, false);
                contentView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        Math.round(ViewUtil.getScreenHeight() * 5 / 64f)));
                final TextView tv_text = (TextView) contentView.findViewById(R.id.tv_text);
                tv_text.setText(msgs[position]);
                return contentView;
            }
        });
        lv_view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Opens the name-and-URL dialog that configInputDialog built; the add
                        // request starts only from its confirm button.
                        inputContentDialog.show();
                        break;
                    case 1:
                        configInputTxtDialog(Operation.SearchVolume);
                        mInputTxtDialog.show();
                        break;
                    case 2:
                        startActivity(new Intent(UploadedResForScheduleActivity.this, LocalVolumeFoldersActivity.class));
                        break;
                    default:
                        break;
                }
                // The chooser closes after every choice, including cancel.
                pw_methodUploadFile.dismiss();
            }
        });
    }

    private void configPop() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.fs_view_list, null);
        ListView lv_view_list = (ListView) contentView.findViewById(R.id.lv_view_list);
        TextView tv_tip = (TextView) contentView.findViewById(R.id.tv_tip);
        tv_tip.setText("请选择以下操作");
        // Same 25/36 width and popup settings as the upload chooser, so both popups look alike.
        int wid_pw_navToModFiles = Math.round(ViewUtil.getScreenWidth() * 25 / 36f);
        pw_navToModFiles = new PopupWindow(contentView, wid_pw_navToModFiles, ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_navToModFiles.setAnimationStyle(R.style.animation_tipdialog);
        pw_navToModFiles.setOutsideTouchable(true);
        pw_navToModFiles.setFocusable(true);
        pw_navToModFiles.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Positions map to the switch below: 0 shows an in-development toast, 1 renames, 2 deletes
        // after confirmation, and 3 cancels.
        final String[] msgs = new String[]{"添加日程", "重命名", "删除", "取消"};
        lv_view_list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return msgs.length;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View contentView = LayoutInflater.from(UploadedResForScheduleActivity.this).inflate(R.layout.fs_item_view_list_textview, parent, false);
                contentView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        Math.round(ViewUtil.getScreenHeight() * 5 / 64f)));
                final TextView tv_text = (TextView) contentView.findViewById(R.id.tv_text);
                tv_text.setText(msgs[position]);
                return contentView;
            }
        });

        lv_view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        GlobalToast.showFailureToast(UploadedResForScheduleActivity.this, "开发中", Toast.LENGTH_SHORT);
                        break;
                    case 1:
                        // Rewires the shared dialog for rename before showing it, since a search
                        // may have configured it last.
                        configInputTxtDialog(Operation.ModifyFileName);
                        mInputTxtDialog.show();
                        break;
                    case 2:
                        // 点击删除,删除该音频文件
                        showExtraTip("取消", "确定", "是否删除该文件?",
                                new TipDialog.onActionClickListener() {
                                    @Override
                                    public void onDismissAction() {
                                    }

                                    @Override
                                    public void onClickAction(int label) {
                                        // Only label 1 starts the delete; it takes the index and
                                        // server id of the row whose more icon was tapped.
                                        if (label == 1) {
                                            deleteFileTask(clickItemPositon, uploadedVolumeModels.get(clickItemPositon).id);
                                        }
                                    }
                                });
                        break;
                    default:
                        break;
                }
                pw_navToModFiles.dismiss();
            }
        });
    }

    /**
     * Called from the URL dialog's confirm button only after the name and URL checks pass.
     */
    public void addVolumeByURL(final String volumeName, final String volumeUrl) {
        addVolumeTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                loadingNoCancel();
                setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            endLoading();
                            // A back press cancels the request and shows the add-failed toast at
                            // once, so onPostExecute does not show a second message.
                            addVolumeTask.cancel(true);
                            GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "添加失败", Toast.LENGTH_SHORT);
                            return true;
                        }
                        return false;
                    }
                });
            }

            @Override
            protected String doInBackground(String... params) {
                String url = params[0];
                MultipartEntity entity = new MultipartEntity();
                try {
                    // createTime is the device's current time in the activity's format.
                    entity.addPart("createTime", new StringBody(simpleDateFormart.format(new Date(System.currentTimeMillis()))));
                    entity.addPart("epalId", new StringBody(QuasaraApplication.user.getMobile()));
                    // Only fileName is given an explicit UTF-8 charset; the other parts are built
                    // without a charset argument.
                    entity.addPart("fileName", new StringBody(volumeName, Charset.forName("UTF-8")));
                    entity.addPart("filePath", new StringBody("musicFile"));
                    entity.addPart("fileUrl", new StringBody(volumeUrl));
                    entity.addPart("source", new StringBody("musicFile"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return null;
                }
                String results = HttpUtil.doPost(url, entity);
                return results;
            }

            @Override
            protected void onPostExecute(String s) {
                endLoading();
                if (TextUtils.isEmpty(s)) {
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "添加失败", Toast.LENGTH_SHORT);
                } else {
                    try {
                        BasicModel<UploadedVolumeModel> baseModel = new Gson().fromJson(s,
                                new TypeToken<BasicModel<UploadedVolumeModel>>() {
                                }.getType());
                        // Success closes the URL dialog, whose dismiss listener clears both
                        // fields, and relies on the list and adapter from an earlier successful
                        // fetch.
                        if (baseModel.success == 1) {
                            // The isShowing check avoids dismissing a dialog that is already
                            // closed.
                            if (inputContentDialog.isShowing()) {
                                inputContentDialog.dismiss();
                            }
                            GlobalToast.showSuccessToast(QuasaraApplication.applicationContext, "添加成功", Toast.LENGTH_SHORT);
                            UploadedVolumeModel uploadedVolumeModel = baseModel.data;
                            // A new model is built from the reply's fields and appended, so the
                            // added file appears as the last row.
                            uploadedVolumeModels.add(new UploadedVolumeModel(uploadedVolumeModel.createTime, uploadedVolumeModel.duration,
                                    uploadedVolumeModel.fileName, uploadedVolumeModel.fileUrl, uploadedVolumeModel.id));
                            mAdapter.notifyDataSetChanged();
                        } else {
                            GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "添加失败", Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "添加失败", Toast.LENGTH_SHORT);
                    }
                }
            }
        }.execute("https://api.example/wechat/api/uploadDeviceFileUrl");
    }

    // 修改音频名称
    public void modifyFileName(final UploadedVolumeModel fileUploaded, final int position, final String newFileName) {
        // Kept in a field so a back press during the request can cancel it.
        modifyFileNameTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                loadingNoCancel();
                setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            endLoading();
                            modifyFileNameTask.cancel(true);
                            GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "修改失败", Toast.LENGTH_SHORT);
                            return true;
                        }
                        return false;
                    }
                });
            }

            @Override
            protected String doInBackground(String... params) {
                String url = params[0];
                MultipartEntity entity = new MultipartEntity();
                try {
                    // Every stored field of the row's model is sent back with only the name
                    // replaced, posted to the same endpoint the add request uses, with id naming
                    // the file.
                    entity.addPart("createTime", new StringBody(fileUploaded.createTime));
                    entity.addPart("duration", new StringBody(fileUploaded.duration));
                    entity.addPart("epalId", new StringBody(QuasaraApplication.user.getMobile()));
                    // As in the add request, only the file name part is given UTF-8 explicitly.
                    entity.addPart("fileName", new StringBody(newFileName, Charset.forName("UTF-8")));
                    entity.addPart("filePath", new StringBody(fileUploaded.filePath));
                    entity.addPart("fileUrl", new StringBody(fileUploaded.fileUrl));
                    entity.addPart("id", new StringBody(String.valueOf(fileUploaded.id)));
                    entity.addPart("path", new StringBody(fileUploaded.path));
                    entity.addPart("source", new StringBody(fileUploaded.source));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return null;
                }
                String results = HttpUtil.doPost(url, entity);
                return results;
            }

            @Override
            protected void onPostExecute(String s) {
                endLoading();
                if (TextUtils.isEmpty(s)) {
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "修改失败", Toast.LENGTH_SHORT);
                } else {
                    try {
                        BasicModel<UploadFileModel> uploadFileModel = new Gson().fromJson(s,
                                new TypeToken<BasicModel<UploadFileModel>>() {
                                }.getType());
                        // The reply is parsed as UploadFileModel, but only its success value is
                        // checked.
                        if (uploadFileModel.success == 1) {
                            GlobalToast.showSuccessToast(QuasaraApplication.applicationContext, "修改成功", Toast.LENGTH_SHORT);
                            // 更新数据
                            final UploadedVolumeModel volumeModel = uploadedVolumeModels.get(position);
                            volumeModel.fileName = newFileName;
                            mAdapter.notifyDataSetChanged();
                        } else {
                            GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "修改失败", Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "修改失败", Toast.LENGTH_SHORT);
                    }

                }
            }
        }.execute("https://api.example/wechat/api/uploadDeviceFileUrl");
    }

    // 删除音频
    private void deleteFileTask(final int position, final int id) {
        // Kept in a field so the back-key handler can cancel the running delete.
        deleteFileTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingNoCancel();
                setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            endLoading();
                            deleteFileTask.cancel(true);
                            GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "删除失败 ", Toast.LENGTH_SHORT);
                            return true;
                        }
                        return false;
                    }
                });
            }

            @Override
            protected String doInBackground(String... params) {
                // The server id goes in as the only query parameter, while position is kept to
                // update the local list.
                String url = params[0] + "?id=" + id;
                String results = HttpUtil.doGet(url, null);
                if (TextUtils.isEmpty(results)) {
                    return null;
                }
                return results;
            }

            @Override
            protected void onPostExecute(String s) {
                endLoading();
                // deleted() treats null, empty or unparsable replies as failures, so no separate
                // empty check is needed here.
                if (deleted(s)) {
                    GlobalToast.showSuccessToast(UploadedResForScheduleActivity.this, "删除成功", Toast.LENGTH_SHORT);
                    // 更新数据
                    uploadedVolumeModels.remove(position);
                    mAdapter.notifyDataSetChanged();
                } else {
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "删除失败", Toast.LENGTH_SHORT);
                }
            }
        }.execute("https://api.example//wechat/api/deleteDeviceFile");
    }

    /**
     * A duration given in seconds, as mm:ss below an hour and h:mm:ss from an hour up.
     */
    static String durationText(String seconds) {
        // Integer.valueOf accepts only decimal digits with an optional sign; getView calls this
        // only for non-empty text.
        int totalSeconds = Integer.valueOf(seconds);
        // Integer division gives the parts: 3725 is 1 hour, 3725/60 = 62, 62 % 60 = 2 minutes, and
        // 3725 % 60 = 5 seconds, so 1:02:05; Locale.US keeps the digits ASCII.
        return totalSeconds >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", totalSeconds / 3600, totalSeconds / 60 % 60, totalSeconds % 60)
                : String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    /**
     * True only for a delete reply with success 1; an empty or unparsable reply is a failure.
     */
    public static boolean deleted(String reply) {
        try {
            // Gson returns null for null or empty input, so reading success then throws and the
            // catch turns it into false; the raw BasicModel class is enough because only success
            // is read.
            return new Gson().fromJson(reply, BasicModel.class).success == 1;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Holds one row's looked-up views and is stored as the row view's tag so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        TextView tv_volumeName, tv_duration, tv_uploadTime;
        Button btn_pushToRobot;
        ImageView iv_more;
    }

    private void configInputDialog() {
        inputContentDialog = new Dialog(this, R.style.style_tipdialog);
        // The dialog is 28/36 of the screen width, so 840 pixels on a 1080-pixel-wide screen.
        int dialogWidth = Math.round(ViewUtil.getScreenWidth() * 28 / 36f);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_input_txt_extra, null);
        // Passing the params here makes the computed width apply to the content view.
        inputContentDialog.setContentView(view, params);
        // The fields are looked up through the dialog, which works only after its content has been
        // set above.
        et_inputContent1 = (EditText) inputContentDialog.findViewById(R.id.et_inputContent1);
        et_inputContent2 = (EditText) inputContentDialog.findViewById(R.id.et_inputContent2);
        btn_dismiss = (Button) inputContentDialog.findViewById(R.id.btn_dismiss);
        btn_confirm = (Button) inputContentDialog.findViewById(R.id.btn_confirm);
        btn_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputContentDialog.dismiss();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String volumeName = et_inputContent1.getText().toString();
                final String volumeUrl = et_inputContent2.getText().toString();
                // The name must be non-empty and the URL must start with http, so https passes
                // while a value starting with ftp is rejected; on failure the dialog stays open.
                if (TextUtils.isEmpty(volumeName)) {
                    GlobalToast.showFailureToast(UploadedResForScheduleActivity.this, "请输入音频名称", Toast.LENGTH_SHORT);
                } else {
                    if (TextUtils.isEmpty(volumeUrl) || !volumeUrl.startsWith("http")) {
                        GlobalToast.showFailureToast(UploadedResForScheduleActivity.this, "请输入有效的音频路径", Toast.LENGTH_SHORT);
                    } else {
                        // The dialog stays open during the request and is closed by the add task
                        // only on success.
                        addVolumeByURL(volumeName, volumeUrl);
                    }
                }
            }
        });
        // Every dismiss, whether by cancel or by a successful add, clears both fields so the next
        // open starts empty.
        inputContentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                et_inputContent1.getText().clear();
                et_inputContent2.getText().clear();
            }
        });
    }

    /**
     * Each call replaces the shared dialog's title, button names and listener, so the dialog acts
     * on whichever operation was configured last.
     */
    private void configInputTxtDialog(Operation operation) {
        switch (operation) {
            case SearchVolume:
                mInputTxtDialog.setTitle("请输入搜索关键字");
                mInputTxtDialog.setActionName("取消", "搜索");
                mInputTxtDialog.setOnActionClickListener(new InputTxtDialog.onActionClickListener() {
                    @Override
                    public void onDismissAction() {
                    }

                    @Override
                    public void onClickAction(int label, String txt) {
                        // Label 1 is the action button; empty text shows a toast and keeps the
                        // dialog open.
                        if (label == 1) {
                            if (TextUtils.isEmpty(txt)) {
                                GlobalToast.showFailureToast(UploadedResForScheduleActivity.this,
                                        "请输入搜索关键字", Toast.LENGTH_SHORT);
                            } else {
                                // The dialog is hidden rather than dismissed before starting the
                                // search activity.
                                mInputTxtDialog.hide();

                                // to ISBN activity search controller;
                                Intent intent = new Intent(UploadedResForScheduleActivity.this, ISBNActivity.class);
                                // Passes the search mode, the caller's name and the keyword as
                                // extras; the keyword goes under the EXTRA key.
                                intent.putExtra("mode", "searchByKeyWord");
                                intent.putExtra("from", "UploadedResActivity");
                                intent.putExtra("EXTRA", txt);
                                startActivity(intent);
                            }
                        } else {
                            mInputTxtDialog.hide();
                        }
                    }
                });
                break;
            case ModifyFileName:
                mInputTxtDialog.setTitle("请输入文件名");
                mInputTxtDialog.setActionName("取消", "修改");
                mInputTxtDialog.setOnActionClickListener(new InputTxtDialog.onActionClickListener() {
                    @Override
                    public void onDismissAction() {
                    }

                    @Override
                    public void onClickAction(int label, String txt) {
                        if (label == 1) {
                            if (TextUtils.isEmpty(txt)) {
                                GlobalToast.showFailureToast(UploadedResForScheduleActivity.this,
                                        "请输入文件名", Toast.LENGTH_SHORT);
                            } else {
                                mInputTxtDialog.hide();
                                // Uses the row model and position that the more icon stored, not a
                                // value passed into this dialog.
                                modifyFileName(uploadedVolumeModel, clickItemPositon, txt);
                            }
                        } else {
                            mInputTxtDialog.hide();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Selects which setup configInputTxtDialog applies to the shared input dialog.
     */
    private enum Operation {
        SearchVolume, ModifyFileName
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(UploadedResForScheduleActivity.this, AddScheduleActivity.class);
        // Only reached in schedule mode; the file's URL and name go back in extras under voiceUrl
        // and audioName.
        intent.putExtra("voiceUrl", uploadedVolumeModels.get(position).getFileUrl());
        intent.putExtra("audioName", uploadedVolumeModels.get(position).getFileName());
        // The result with code 4 goes to the activity that started this one for a result; the
        // class named in the intent does not route it, and finish delivers it.
        setResult(4, intent);
        finish();
    }
}
