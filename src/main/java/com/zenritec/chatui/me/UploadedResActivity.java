/*
 * Shows the user's uploaded audio files, fetched from a REST endpoint, and lets the user add,
 * search for, rename or delete them. When the activity is opened with isFromSchedule, it instead
 * lets the user pick one file and hands it back to the caller. onCreate starts the fetch and
 * builds two centered popup menus, a two-field URL dialog and one shared InputTxtDialog that is
 * reconfigured for each operation before it is shown. The fetched list is held in
 * uploadedVolumeModels, the same object the row adapter counts, so adds, renames and removes made
 * after a server success appear on notifyDataSetChanged. A row's more-icon stores its position and
 * model in fields that the rename and delete actions read later, so that tap must come first. Each
 * request shows a non-cancelable loading indicator while sending and ends it on success or
 * failure.
 */
package com.zenritec.chatui.me;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.velnoro.constant.C;
import com.velnoro.model.UploadedVolumeModel;
import com.velnoro.util.SimpleAsyncTask;
import com.zenritec.chatui.utils.ViewUtil;
import com.velnoro.view.InputTxtDialog;
import com.velnoro.view.TipDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UploadedResActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView lv_mRes;
    private TextView tv_navToUploadFile;
    /**
     * Replaced by a new adapter on every successful non-empty fetch; add, rename and delete call
     * notifyDataSetChanged on whichever adapter is current.
     */
    private BaseAdapter mAdapter;
    /**
     * Menu for choosing how to add a file, opened from tv_navToUploadFile.
     */
    private PopupWindow pw_methodUploadFile;
    /**
     * Per-row action menu, opened from a row's more-icon.
     */
    private PopupWindow pw_navToModFiles;
    /**
     * Null until the first fetch that returns at least one item; after that it is the same list
     * object the current adapter reads its count and rows from.
     */
    private List<UploadedVolumeModel> uploadedVolumeModels;
    /**
     * Position of the row whose more-icon was last tapped; rename and delete use it as the index
     * into uploadedVolumeModels.
     */
    private int clickItemPositon;
    /**
     * Model of that same row; rename resends its stored fields with only the name changed.
     */
    private UploadedVolumeModel uploadedVolumeModel;
    /**
     * Two-field dialog for adding a file by name and URL, built once in configInputDialog and
     * reused.
     */
    private Dialog inputContentDialog;
    private Button btn_dismiss;
    private Button btn_confirm;
    private EditText et_inputContent1;
    private EditText et_inputContent2;
    private InputTxtDialog mInputTxtDialog;
    /**
     * Read from the launching intent. When true, the add entry and the row buttons are hidden and
     * tapping a row returns that file to the caller.
     */
    private boolean isFromSchedule = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_uploaded_res);
        AutoLayoutConifg.getInstance().init(this);
        configSideBar("上传的音频", "我的");
        isFromSchedule = getIntent().getBooleanExtra("isFromSchedule", false);
        tv_navToUploadFile = (TextView) findViewById(R.id.tv_navToUploadFile);
        tv_navToUploadFile.setOnClickListener(this);
        lv_mRes = (ListView) findViewById(R.id.lv_mRes);
        // The item click listener is registered only in schedule mode, so onItemClick never runs
        // in the normal listing.
        if (isFromSchedule) {
            tv_navToUploadFile.setVisibility(View.GONE);
            lv_mRes.setOnItemClickListener(this);
        }
        // The fetch starts before the popups and dialogs are built. Its rows open them only on a
        // user tap, and by then onCreate has finished building them.
        obtainUploadedVolumesViaRestAPI();
        configPop();
        configUploadFileWindow();
        configInputDialog();
        mInputTxtDialog = new InputTxtDialog(this);
        initSendMessageManager();
    }

    /**
     * Replaces the title, button names and listener of the single shared InputTxtDialog, so it
     * must be called for the wanted operation right before each show. In both branches label 1
     * runs the action after rejecting empty text with a toast, which leaves the dialog open; any
     * other label only hides it.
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
                        if (label == 1) {
                            if (TextUtils.isEmpty(txt)) {
                                GlobalToast.showFailureToast(UploadedResActivity.this, "请输入搜索关键字", Toast.LENGTH_SHORT);
                                return;
                            }
                            // The dialog is hidden rather than dismissed, so the same instance is
                            // shown again for the next search or rename.
                            mInputTxtDialog.hide();
                            // The keyword is passed to ISBNActivity with a "from" tag naming this
                            // screen, mode 0, and the text under "EXTRA".
                            Intent intent = new Intent(UploadedResActivity.this, ISBNActivity.class);
                            intent.putExtra("from", "UploadedResActivity");
                            intent.putExtra("mode", 0);
                            intent.putExtra("EXTRA", txt);
                            startActivity(intent);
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
                                GlobalToast.showFailureToast(UploadedResActivity.this, "请输入文件名", Toast.LENGTH_SHORT);
                                return;
                            }
                            mInputTxtDialog.hide();
                            // Uses the model and position stored by the last more-icon tap; the
                            // list changes only after the server confirms the rename.
                            modifyFileName(uploadedVolumeModel, clickItemPositon, txt);
                        } else {
                            mInputTxtDialog.hide();
                        }
                    }
                });
                break;
        }
    }

    private void initSendMessageManager() {

    }

    /**
     * Posts the user's mobile number as epalId and "musicFile" as source. A reply with success 1
     * and a non-empty list replaces both the list field and the adapter, so each call from
     * onCreate or onNewIntent rebuilds the rows from scratch.
     */
    private void obtainUploadedVolumesViaRestAPI() {
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("epalId", QuasaraApplication.user.getMobile()));
        parameters.add(new BasicNameValuePair("source", "musicFile"));
        SimpleAsyncTask handleUserSignupTask = new SimpleAsyncTask(C.REST_API_QUERY_UPLOADED_FILE, parameters, null);
        handleUserSignupTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String result) {
                // The loader is ended before the result is checked, so every later branch,
                // including the catch, leaves no spinner behind.
                endLoading();
                if (TextUtils.isEmpty(result)) {
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "获取音频列表失败", Toast.LENGTH_SHORT);
                } else {
                    try {
                        // The TypeToken keeps the generic List element type for Gson. A reply that
                        // does not parse, or lacks the expected fields, throws into the catch
                        // below and shows the network toast.
                        BasicModel<List<UploadedVolumeModel>> uploadedVolumeModel = new Gson().fromJson(result, new TypeToken<BasicModel<List<UploadedVolumeModel>>>() {
                        }.getType());
                        if (uploadedVolumeModel.success == 1) {
                            final List<UploadedVolumeModel> data = uploadedVolumeModel.data;
                            // An empty list only shows a toast. The existing adapter, if any, is
                            // left as it was. A null list is treated the same way.
                            if (data == null || data.size() == 0) {
                                GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "您还没上传过任何音频", Toast.LENGTH_SHORT);
                            } else {
                                // From here on, adds and removes made through the field also
                                // change the captured data list that getCount reads.
                                uploadedVolumeModels = data;
                                // Each row reads from the captured data list, which is the same
                                // object as uploadedVolumeModels; an add or remove through the
                                // field followed by notifyDataSetChanged changes the row count.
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
                                        // The row's model is final so that the listeners created
                                        // below keep this row's own model and position.
                                        final UploadedVolumeModel uploadedVolumeModel = data.get(position);
                                        ViewHolder viewHolder = null;
                                        // A new row inflates the layout and fills a holder; a
                                        // recycled row gets its holder back from the tag, which is
                                        // set further down on every call.
                                        if (convertView == null) {
                                            viewHolder = new ViewHolder();
                                            convertView = LayoutInflater.from(UploadedResActivity.this).inflate(R.layout.item_my_volume, parent, false);
                                            viewHolder.tv_volumeName = (TextView) convertView.findViewById(R.id.tv_volumeName);
                                            viewHolder.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
                                            viewHolder.tv_uploadTime = (TextView) convertView.findViewById(R.id.tv_uploadTime);

                                            viewHolder.btn_pushToRobot = (Button) convertView.findViewById(R.id.btn_pushToRobot);
                                            viewHolder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
                                        } else {
                                            viewHolder = (ViewHolder) convertView.getTag();
                                        }
                                        // Each text is set only when the server value is
                                        // non-empty.
                                        if (!TextUtils.isEmpty(uploadedVolumeModel.fileName)) {
                                            viewHolder.tv_volumeName.setText(uploadedVolumeModel.fileName);
                                        }
                                        if (!TextUtils.isEmpty(uploadedVolumeModel.duration)) {
                                            // The server sends duration as a whole number of
                                            // seconds in a string, so "125" shows as "02:05" and
                                            // "3725" as "1:02:05". A value that is not an integer
                                            // throws here, while the row is being drawn, outside
                                            // the parse try block.
                                            viewHolder.tv_duration.setText(UploadedResForScheduleActivity.durationText(uploadedVolumeModel.duration));
                                        }
                                        if (!TextUtils.isEmpty(uploadedVolumeModel.createTime)) {
                                            viewHolder.tv_uploadTime.setText(uploadedVolumeModel.createTime);
                                        }
                                        // In schedule mode the push and more controls are hidden,
                                        // so the row's only action is the list item click.
                                        if (isFromSchedule) {
                                            viewHolder.btn_pushToRobot.setVisibility(View.GONE);
                                            viewHolder.iv_more.setVisibility(View.GONE);
                                        }
                                        viewHolder.iv_more.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The position and model are saved before the menu
                                                // opens, because the rename and delete handlers in
                                                // configPop read them only after the user picks an
                                                // action.
                                                clickItemPositon = position;
                                                UploadedResActivity.this.uploadedVolumeModel = uploadedVolumeModel;
                                                // The popup is anchored to the decor view and
                                                // centered on screen, not placed next to the tapped
                                                // icon.
                                                pw_navToModFiles.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                                            }
                                        });
                                        // The tag is set on every call, so a recycled view always
                                        // carries a holder for the next getView.
                                        convertView.setTag(viewHolder);
                                        viewHolder.btn_pushToRobot.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                String audioName = uploadedVolumeModels.get(position).fileName;
                                                String url = uploadedVolumeModels.get(position).fileUrl;
                                                String content = "net_music_url:{\"source\":\"upload\",\"content\":\"" + audioName + ":" + url + "\"}";
                                            }
                                        });
                                        return convertView;
                                    }
                                };
                                lv_mRes.setAdapter(mAdapter);
                            }

                        } else {
                            // Covers a parsed reply whose success field is anything other than 1.
                            GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请检查网络是否可用", Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                loadingNoCancel();
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                endLoading();
                GlobalToast.showFailureToast(UploadedResActivity.this, "请检查网络是否可用");
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }
        });
        handleUserSignupTask.execute();
    }

    /**
     * Holds a row's child views so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        TextView tv_volumeName;
        TextView tv_duration;
        TextView tv_uploadTime;
        Button btn_pushToRobot;
        ImageView iv_more;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-entering the activity with a new intent, for example after an upload elsewhere,
        // reloads the whole list from the server.
        obtainUploadedVolumesViaRestAPI();
    }

    @Override
    public void onClick(View v) {
        // tv_navToUploadFile is the only view registered here; in schedule mode it is hidden, so
        // this never fires there.
        switch (v.getId()) {
            case R.id.tv_navToUploadFile:
                // Skips the call if the popup was not built yet or is already open, so a double
                // tap does not show it twice.
                if (pw_methodUploadFile == null || pw_methodUploadFile.isShowing()) {
                    break;
                }
                pw_methodUploadFile.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                break;
        }
    }

    private void configUploadFileWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.fs_view_list, null);
        final ListView lv_view_list = (ListView) contentView.findViewById(R.id.lv_view_list);
        TextView tv = (TextView) contentView.findViewById(R.id.tv_title);
        tv.setText("请选择添加方式");
        // The width is 25/36 of the screen width; on a 1080 px wide screen that is round(750.0) =
        // 750 px, and the height wraps the list.
        pw_methodUploadFile = new PopupWindow(contentView, Math.round(ViewUtil.getScreenWidth() * 25 / 36.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_methodUploadFile.setAnimationStyle(R.style.animation_tipdialog);
        pw_methodUploadFile.setOutsideTouchable(true);
        pw_methodUploadFile.setFocusable(true);
        // ColorDrawable(0) is a fully transparent background.
        pw_methodUploadFile.setBackgroundDrawable(new ColorDrawable(0));
        // The order of these labels must match the positions handled in onItemClick below.
        final String[] msgs = {"外网URL", "关键字搜索", "本地上传", "取消"};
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
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each row is inflated fresh with no recycling, which is fine for four rows. The
                // row height is 5/64 of the screen height; on a 1920 px tall screen that is 150
                // px.
                convertView = LayoutInflater.from(UploadedResActivity.this).inflate(R.layout.fs_item_view_list_textview, parent, false);
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(ViewUtil.getScreenHeight() * 5 / 64.0F)));
                TextView textView = (TextView) convertView.findViewById(R.id.tv_message);
                textView.setText(msgs[position]);
                return convertView;
            }
        });
        lv_view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens the URL dialog, 1 the keyword search, 2 the local folder
                // browser. Position 3, cancel, has no case and only reaches the dismiss.
                switch (position) {
                    case 0:
                        inputContentDialog.show();
                        break;
                    case 2:
                        Intent intent = new Intent(UploadedResActivity.this, LocalVolumeFoldersActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        // The shared dialog is switched to search mode before it is shown, because
                        // rename may have been the last configuration.
                        configInputTxtDialog(Operation.SearchVolume);
                        mInputTxtDialog.show();
                        break;
                }
                // The menu is dismissed after every choice, including cancel.
                pw_methodUploadFile.dismiss();
            }
        });
    }

    /**
     * Builds the per-row action menu that a row's more-icon opens, using the same layout, size and
     * style as the add-method menu.
     */
    private void configPop() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.fs_view_list, null);
        final ListView lv_view_list = (ListView) contentView.findViewById(R.id.lv_view_list);
        TextView tv = (TextView) contentView.findViewById(R.id.tv_title);
        tv.setText("请选择以下操作");
        pw_navToModFiles = new PopupWindow(contentView, Math.round(ViewUtil.getScreenWidth() * 25 / 36.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_navToModFiles.setAnimationStyle(R.style.animation_tipdialog);
        pw_navToModFiles.setOutsideTouchable(true);
        pw_navToModFiles.setFocusable(true);
        pw_navToModFiles.setBackgroundDrawable(new ColorDrawable(0));
        // Positions map to add to schedule, rename, delete and cancel, in that order.
        final String[] msgs = {"添加日程", "重命名", "删除", "取消"};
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
            public View getView(int position, View convertView, ViewGroup parent) {
                convertView = LayoutInflater.from(UploadedResActivity.this).inflate(R.layout.fs_item_view_list_textview, parent, false);
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(ViewUtil.getScreenHeight() * 5 / 64.0F)));
                TextView textView = (TextView) convertView.findViewById(R.id.tv_message);
                textView.setText(msgs[position]);
                return convertView;
            }
        });
        lv_view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // The add-to-schedule entry only shows a toast and does nothing else.
                        GlobalToast.showFailureToast(UploadedResActivity.this,"开发中",Toast.LENGTH_SHORT);
                        break;
                    case 1:
                        // The shared dialog is switched to rename mode right before it is shown.
                        configInputTxtDialog(Operation.ModifyFileName);
                        mInputTxtDialog.show();
                        break;
                    case 2:
                        // The file is deleted only after this confirm dialog returns label 1; any
                        // other label does nothing.
                        showExtraTip("取消", "确定", "是否删除该文件?", new TipDialog.onActionClickListener() {
                            @Override
                            public void onDismissAction() {

                            }

                            @Override
                            public void onClickAction(int label) {
                                if (label == 1) {
                                    // The server id is read from the list at the saved position
                                    // when the user confirms, and the same position is passed so
                                    // the matching row can be removed on success.
                                    deleteFileTask(clickItemPositon, uploadedVolumeModels.get(clickItemPositon).id);
                                }
                            }
                        });
                        break;
                }
                pw_navToModFiles.dismiss();
            }
        });
    }

    /**
     * Sends a new entry with no id to the update endpoint: the current time, the name, the URL,
     * and "musicFile" as both filePath and source. On success the URL dialog is dismissed, which
     * also clears its fields through its dismiss listener.
     */
    public void addVolumeByURL(final String volumeName, final String volumeUrl) {
        List<NameValuePair> parameters = new ArrayList<>();
        // The time is formatted as "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
        parameters.add(new BasicNameValuePair("createTime", simpleDateFormart.format(new Date(System.currentTimeMillis()))));
        parameters.add(new BasicNameValuePair("epalId", QuasaraApplication.user.getMobile()));
        parameters.add(new BasicNameValuePair("fileName", volumeName));
        parameters.add(new BasicNameValuePair("filePath", "musicFile"));
        parameters.add(new BasicNameValuePair("fileUrl", volumeUrl));
        parameters.add(new BasicNameValuePair("source", "musicFile"));
        SimpleAsyncTask handleUserSignupTask = new SimpleAsyncTask(C.REST_API_UPDATE_UPLOADED_FILE, parameters, null);
        handleUserSignupTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String result) {
                endLoading();
                if (TextUtils.isEmpty(result)) {
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "添加失败", Toast.LENGTH_SHORT);
                } else {
                    try {
                        BasicModel<UploadedVolumeModel> uploadFileModel = new Gson().fromJson(result, new TypeToken<BasicModel<UploadedVolumeModel>>() {
                        }.getType());
                        if (uploadFileModel.success == 1) {
                            // Dismissing fires the dialog's dismiss listener, which empties both
                            // fields for the next entry.
                            if (inputContentDialog.isShowing()) {
                                inputContentDialog.dismiss();
                            }
                            GlobalToast.showSuccessToast(QuasaraApplication.applicationContext, "添加成功", Toast.LENGTH_SHORT);
                            // The reply's data must carry the new record's fields, since they are
                            // copied into the local list below.
                            UploadedVolumeModel data = uploadFileModel.data;
                            // A new model built from the server's reply is appended to the end of
                            // the shared list. The server's id is kept so that a later rename or
                            // delete can target it.
                            // With no list loaded yet, the whole list is fetched again instead.
                            if (uploadedVolumeModels == null) {
                                obtainUploadedVolumesViaRestAPI();
                            } else {
                                // A new model object is built from the reply's fields instead of
                                // adding the parsed object itself.
                                uploadedVolumeModels.add(new UploadedVolumeModel(data.createTime, data.duration, data.fileName, data.fileUrl, data.id));
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "添加失败", Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure reports that the add failed, although the request itself
                        // may have reached the server.
                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "添加失败", Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                loadingNoCancel();
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                endLoading();
                GlobalToast.showFailureToast(UploadedResActivity.this, "请检查网络是否可用");
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }
        });
        handleUserSignupTask.execute();
    }


    /**
     * Declared after the methods that use it, but as an instance field it is initialized when the
     * activity object is constructed, before any method runs.
     */
    private SimpleDateFormat simpleDateFormart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Resends every stored field of the model with only fileName replaced, so the server record
     * keeps its other values. The local row at position is renamed only after success 1, and
     * nothing else in the reply's data is read.
     */
    public void modifyFileName(UploadedVolumeModel modifyFileModel, final int position, final String newFileName) {
        List<NameValuePair> parameters = new ArrayList<>();

        parameters.add(new BasicNameValuePair("createTime", modifyFileModel.createTime));
        parameters.add(new BasicNameValuePair("duration", modifyFileModel.duration));
        parameters.add(new BasicNameValuePair("epalId", QuasaraApplication.user.getMobile()));
        parameters.add(new BasicNameValuePair("fileName", newFileName));
        parameters.add(new BasicNameValuePair("filePath", modifyFileModel.filePath));
        parameters.add(new BasicNameValuePair("fileUrl", modifyFileModel.fileUrl));
        // Concatenating with an empty string turns the int id into its decimal text, for example
        // 42 becomes "42".
        parameters.add(new BasicNameValuePair("id", modifyFileModel.id + ""));
        parameters.add(new BasicNameValuePair("path", modifyFileModel.path));
        parameters.add(new BasicNameValuePair("source", modifyFileModel.source));
        SimpleAsyncTask handleUserSignupTask = new SimpleAsyncTask(C.REST_API_UPDATE_UPLOADED_FILE, parameters, null);
        handleUserSignupTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String result) {
                endLoading();
                if (TextUtils.isEmpty(result)) {
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "修改失败", Toast.LENGTH_SHORT);
                } else {
                    try {
                        // The reply is parsed only to read success; its data field is not used.
                        BasicModel<UploadFileModel> uploadFileModel = new Gson().fromJson(result, new TypeToken<BasicModel<UploadFileModel>>() {
                        }.getType());
                        if (uploadFileModel.success == 1) {
                            GlobalToast.showSuccessToast(QuasaraApplication.applicationContext, "修改成功", Toast.LENGTH_SHORT);
                            // position is the index captured when the rename was confirmed, so it
                            // refers to the row the user picked as long as the list has not
                            // changed since.
                            UploadedVolumeModel uploadedVolumeModel = uploadedVolumeModels.get(position);
                            uploadedVolumeModel.fileName = newFileName;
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

            @Override
            public void onSending(SimpleAsyncTask task) {
                loadingNoCancel();
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                endLoading();
                GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请检查网络是否可用", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {
            }
        });
        handleUserSignupTask.execute();
    }

    /**
     * Sends only the id. position is the index to remove from the local list once the server
     * reports success.
     */
    private void deleteFileTask(final int position, int id) {
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("id", id + ""));
        SimpleAsyncTask handleUserSignupTask = new SimpleAsyncTask(C.REST_API_DELETE_FILE, parameters, null);
        handleUserSignupTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String result) {
                // The loader ends before the result is judged, so both outcomes leave no spinner.
                endLoading();
                // Only success 1 counts as a delete. The row at the saved position is then dropped
                // from the shared list.
                if (UploadedResForScheduleActivity.deleted(result)) {
                    GlobalToast.showSuccessToast(UploadedResActivity.this, "删除成功", Toast.LENGTH_SHORT);
                    // Removing from the field also shrinks the adapter's captured list, since both
                    // are the same object.
                    uploadedVolumeModels.remove(position);
                    mAdapter.notifyDataSetChanged();
                } else {
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "删除失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                loadingNoCancel();
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                endLoading();
                GlobalToast.showFailureToast(UploadedResActivity.this, "请检查网络是否可用");
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {
            }
        });
        handleUserSignupTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the add-by-URL dialog once, 28/36 of the screen width wide; on a 1080 px wide screen
     * that is 840 px.
     */
    private void configInputDialog() {
        inputContentDialog = new Dialog(UploadedResActivity.this, R.style.style_tipdialog);
        ViewGroup.LayoutParams contentViewParams = new ViewGroup.LayoutParams(Math.round(ViewUtil.getScreenWidth() * 28 / 36.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = LayoutInflater.from(UploadedResActivity.this).inflate(R.layout.dialog_input_txt_extra, null);
        inputContentDialog.setContentView(contentView, contentViewParams);
        // The fields are looked up on the dialog after setContentView, because the views belong to
        // the dialog's window.
        et_inputContent1 = (EditText) inputContentDialog.findViewById(R.id.et_inputContent1);
        et_inputContent2 = (EditText) inputContentDialog.findViewById(R.id.et_inputContent2);
        btn_dismiss = (Button) inputContentDialog.findViewById(R.id.btn_dismiss);
        btn_confirm = (Button) inputContentDialog.findViewById(R.id.btn_confirm);
        // Cancel only dismisses; the dismiss listener then clears both fields.
        btn_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputContentDialog.dismiss();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String volumeName = et_inputContent1.getText().toString();
                String volumeUrl = et_inputContent2.getText().toString();
                if (!TextUtils.isEmpty(volumeName)) {
                    if (TextUtils.isEmpty(volumeUrl)||!volumeUrl.startsWith("http")) {
                        GlobalToast.showFailureToast(UploadedResActivity.this, "请输入有效的音频路径", Toast.LENGTH_SHORT);
                        return;
                    }
                } else {
                    GlobalToast.showFailureToast(UploadedResActivity.this, "请输入音频名称", Toast.LENGTH_SHORT);
                    return;
                }
                // The dialog stays open during the request and is dismissed only when the server
                // confirms the add.
                addVolumeByURL(volumeName, volumeUrl);
            }
        });
        // Clearing happens on every dismiss, whether by cancel or after a successful add, so the
        // dialog always reopens blank.
        inputContentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                et_inputContent1.getText().clear();
                et_inputContent2.getText().clear();
            }
        });

    }

    /**
     * Chooses which title, button names and listener configInputTxtDialog applies to the shared
     * dialog.
     */
    private enum Operation {
        ModifyFileName, SearchVolume
    }

    /**
     * Runs only in schedule mode. The chosen file's URL and name are returned as extras "voiceUrl"
     * and "audioName" with result code 4, and the activity finishes. The intent serves only as
     * result data here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, AddScheduleActivity.class);

        intent.putExtra("voiceUrl", uploadedVolumeModels.get(position).getFileUrl());
        intent.putExtra("audioName", uploadedVolumeModels.get(position).getFileName());
        setResult(4, intent);
        finish();
    }
}
