/*
 * Shows the files of one remote catalog, named by the folder_Name intent extra, in a list view and
 * a grid view that the user can switch between. Files are cached in a local SQLite database.
 * onCreate loads that cache, and when it is empty, or when a view asks for more, a res_catalog_get
 * command goes to the bound device as a Hyphenate CMD message. Replies arrive through EventBus in
 * onEvent, which stores new files, advances the page position in loadrecord and republishes the
 * list through FileManager. Edit mode turns on multi-select, and chosen files are removed with a
 * res_delete command.
 */
package com.zenritec.chatui.function.filemanager;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.event.MusicEvent;
import com.zenritec.chatui.event.ResourceEvent;
import com.zenritec.chatui.function.filemanager.FileManager.Mode;
import com.zenritec.chatui.model.ResourceCatalogModel;
import com.zenritec.chatui.model.ResourceFileModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.ixrotix.fdmall.ui.CustomProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FileManageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_currentStyle;
    private Button btn_edit, btn_deleterFile;

    private FragmentConfig[] fragsConfig;
    private FragmentManager fragmentManager;
    private FragmentConfig currentFragmentConfig;

    /**
     * Local id of the catalog's folder row, looked up by name in onCreate; it stays 0 when no
     * folder row matches.
     */
    public int folderId;
    public String catalog;
    private SQLiteDatabase sqLiteDatabase;
    /**
     * Any catalog reply, success or failure, sets hasFinishedLoadingFileData, but only a
     * successful one sets hasLoadedOnce. The dismiss listener leaves the screen only while both
     * are false.
     */
    private boolean hasFinishedLoadingFileData = false;
    private boolean hasLoadedOnce = false;

    private CustomProgressDialog customProgressDialog = null;
    /**
     * The one list that both views, the cache and the delete logic work on; result pages are
     * appended to it and deleted files are removed from it.
     */
    private ArrayList<ResourceFileModel> files = new ArrayList<ResourceFileModel>();
    private Gson gson = new Gson();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        catalog = getIntent().getStringExtra("folder_Name");
        SQLiteOpenHelper databaseHelper = new DatabaseHelper(this, "filemanage.db");
        sqLiteDatabase = databaseHelper.getWritableDatabase();
        // Maps the catalog name to its folder id, which keys the file and loadrecord rows. Only
        // the first matching row is read.
        Cursor result_folderId = sqLiteDatabase.rawQuery("select folder_Id from folder where folder_Name = ?", new String[]{catalog});
        if (result_folderId.moveToNext()) {
            folderId = result_folderId.getInt(result_folderId.getColumnIndex("folder_Id"));
        }
        result_folderId.close();
        // Registered before any request is sent so that no reply is missed; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
        initDialog();
        initFragments();
        initViews();

        // Rebuilds the in-memory list from the cache for this folder. Size and modify time are
        // stored as text, written with String.valueOf in onEvent, so Long.parseLong turns them
        // back into numbers.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from file where folder_Id = ?", new String[]{String.valueOf(folderId)});
        while (cursor.moveToNext()) {
            String file_Id = cursor.getString(cursor.getColumnIndex("file_Id"));
            String file_Name = cursor.getString(cursor.getColumnIndex("file_Name"));
            String file_url = cursor.getString(cursor.getColumnIndex("file_url"));
            String file_size = cursor.getString(cursor.getColumnIndex("file_Size"));
            String file_latModifyTime = cursor.getString(cursor.getColumnIndex("file_LastModifyTime"));
            ResourceFileModel resourceFileBean = new ResourceFileModel();
            resourceFileBean.setId(file_Id);
            resourceFileBean.setName(file_Name);
            resourceFileBean.setUrl(file_url);
            resourceFileBean.setLastModifyTime(Long.parseLong(file_latModifyTime));
            resourceFileBean.setSize(Long.parseLong(file_size));
            files.add(resourceFileBean);
        }
        cursor.close();

        // With a non-empty cache, paging state comes from loadrecord. A finished folder sets
        // hasShowAllData. Otherwise the next page is the stored currentPosition, so a stored 3
        // requests position 3.
        if (files.size() > 0) {
            String sql = "select hasFinishedLoading,currentPosition from loadrecord inner join " +
                    "folder on loadrecord.folder_Id = folder.folder_Id and folder.folder_Name = ?";
            Cursor mCursor = sqLiteDatabase.rawQuery(sql, new String[]{catalog});
            if (mCursor.moveToNext()) {
                int hasFinishedLoading = mCursor.getInt(mCursor.getColumnIndex("hasFinishedLoading"));
                if (hasFinishedLoading == 1) {
                    hasShowAllData = true;
                } else {
                    position = mCursor.getInt(mCursor.getColumnIndex("currentPosition"));
                }
            }
            mCursor.close();
            // Publishes the cached list to FileManager's observers, so the views fill without
            // waiting for the device.
            FileManager.getInstance().setFiles(files);
        } else {
            // With an empty cache the first page is requested at position 1, the field default.
            // The catalog name is escaped for the JSON string.
            String cmd = "res_catalog_get:" + "{\"catalog\":" + "\"" + escapeJson(catalog) + "\"" + ",\"fileList\":[]," + "\"position\":" + position + "}";
            // The dialog is shown first and the timer is started after it, so that if no reply
            // comes within 10 seconds the timer hides the dialog.
            customProgressDialog.show("正在获取文件信息,请稍候...", this);
            configTimer();
            sendMessage(cmd);
        }

        initEvents();
    }

    private CustomProgressDialog dialogToShowDelStatus = null;
    /**
     * Next page to request, starting at 1. Each non-empty result page raises it by one and writes
     * it to loadrecord, so after pages 1 and 2 arrive it holds 3.
     */
    private int position = 1;

    private Mode currentMode = Mode.Single;
    private Timer mTimer;

    /**
     * Backslashes are escaped before quotes, so the backslashes added for quotes are not doubled a
     * second time. For example, the name a"b comes out as a\"b; escaping quotes first would give
     * a\\"b, which ends the JSON string early.
     */
    static String escapeJson(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Creates both dialogs only once. The loading dialog can be cancelled with back but not by
     * touching outside it. If it is dismissed before any catalog reply has come in, the activity
     * returns to the root directory.
     */
    private void initDialog() {
        if (customProgressDialog == null) {
            customProgressDialog = new CustomProgressDialog(this);
            customProgressDialog.getDialog().setCanceledOnTouchOutside(false);
            customProgressDialog.getDialog().setCancelable(true);
            customProgressDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!hasFinishedLoadingFileData && !hasLoadedOnce) {
                        backToRootDir();
                    }
                }
            });
        }

        if (dialogToShowDelStatus == null) {
            dialogToShowDelStatus = new CustomProgressDialog(this);
        }
    }

    /**
     * Arms a single 10-second timeout that hides the loading dialog, and does nothing while a
     * timer already exists. releaseTimer cancels it and clears the field, so the next call starts
     * a fresh one.
     */
    private void configTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    customProgressDialog.hideProgressDialog();
                }
            }, 10 * 1000);
        }
    }

    private void releaseTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void initViews() {
        setContentView(R.layout.activity_file_manage);
        AutoLayoutConifg.getInstance().init(this);
        iv_currentStyle = (ImageView) findViewById(R.id.currentStyle);
        btn_edit = (Button) findViewById(R.id.edit);
        btn_deleterFile = (Button) findViewById(R.id.deleteFile);
    }

    private void initEvents() {
        btn_edit.setOnClickListener(this);
        btn_deleterFile.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        iv_currentStyle.setOnClickListener(this);
        findViewById(R.id.tv_catalogName).setOnClickListener(this);
    }

    /**
     * Builds the two views over the same files list. Both request more data by sending
     * res_catalog_get with the current position, so they share one page counter. Both fragments
     * are added once and then toggled with show and hide, starting in list style and single-select
     * mode.
     */
    private void initFragments() {
        fragmentManager = getSupportFragmentManager();
        fragsConfig = new FragmentConfig[2];
        for (int i = 0; i < fragsConfig.length; i++) {
            switch (i) {
                case 0:
                    FileBroswerLVFragment fileBroswerLVFragment = FileBroswerLVFragment.newInstance(files);
                    fileBroswerLVFragment.setOnGetMoreFilesListener(new FileBroswerLVFragment.OnGetMoreFilesListener() {
                        @Override
                        public void onGetMoreFiles() {
                            String cmd = "res_catalog_get:" + "{\"catalog\":" + "\"" + escapeJson(catalog) + "\"" + ",\"fileList\":[]," + "\"position\":" + position + "}";
                            sendMessage(cmd);
                        }
                    });
                    fragsConfig[i] = new FragmentConfig(fileBroswerLVFragment, R.drawable.ic_lv, Style.ListView);
                    break;
                case 1:
                    FileBroswerGVFragment fileBroswerGVFragment = FileBroswerGVFragment.newInstance(files);
                    fileBroswerGVFragment.setOnGetMoreFilesListener(new FileBroswerGVFragment.OnGetMoreFilesListener() {
                        @Override
                        public void onGetMoreFiles() {
                            String cmd = "res_catalog_get:" + "{\"catalog\":" + "\"" + escapeJson(catalog) + "\"" + ",\"fileList\":[]," + "\"position\":" + position + "}";
                            sendMessage(cmd);
                        }
                    });
                    fragsConfig[i] = new FragmentConfig(fileBroswerGVFragment, R.drawable.ic_gv, Style.GridView);
                    break;
            }
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.content, fragsConfig[0].fragment, "LV_STYLE");
        fragmentTransaction.add(R.id.content, fragsConfig[1].fragment, "GV_STYLE");
        fragmentTransaction.show(fragsConfig[0].fragment)
                .hide(fragsConfig[1].fragment)
                .commit();
        FileManager.getInstance().setMode(Mode.Single);
        currentFragmentConfig = fragsConfig[0];
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.currentStyle:
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                FragmentConfig tempConfig = fragsConfig[0];

                // With two views, the loop hides the current one and shows the other, and
                // tempConfig ends as the one being shown. For example, with the list showing, the
                // list is hidden, the grid is shown and the icon becomes the grid icon.
                for (int i = 0; i < fragsConfig.length; i++) {
                    if (fragsConfig[i] == currentFragmentConfig) {
                        fragmentTransaction.hide(fragsConfig[i].fragment);
                    } else {
                        fragmentTransaction.show(fragsConfig[i].fragment);
                        tempConfig = fragsConfig[i];
                    }
                }

                fragmentTransaction.commit();
                currentFragmentConfig = tempConfig;
                iv_currentStyle.setImageResource(currentFragmentConfig.icon_ResId);
                // Republishes the list to the observers after the switch.
                FileManager.getInstance().setFiles(files);
                break;
            case R.id.edit:
                // Toggles between single and multi mode; only multi mode shows the delete button.
                // Observers learn of the new mode through FileManager.
                if (currentMode == Mode.Single) {
                    currentMode = Mode.Multi;
                    btn_deleterFile.setVisibility(View.VISIBLE);
                    btn_edit.setText("取消");
                } else {
                    currentMode = Mode.Single;
                    btn_deleterFile.setVisibility(View.GONE);
                    btn_edit.setText("编辑");
                }

                FileManager.getInstance().setMode(currentMode);
                break;
            case R.id.deleteFile:
                // A file counts as chosen when its isChoose text parses as true, ignoring case.
                // Null or any other text counts as not chosen.
                List<ResourceFileModel> filesToDel = new ArrayList<ResourceFileModel>();
                for (int i = 0; i < files.size(); i++) {
                    ResourceFileModel file = files.get(i);
                    if (Boolean.parseBoolean(file.isChoose)) {
                        filesToDel.add(file);
                    }
                }

                if (filesToDel.size() > 0) {
                    // Builds, for example, res_delete:{"catalog":"Music","files":["7","9"]} for
                    // ids 7 and 9. The closing ]} is appended after the last id, which the size
                    // check above ensures exists.
                    String cmd = "res_delete:" + "{\"catalog\":" + "\"" + escapeJson(catalog) + "\"" + ",\"files\":[";
                    for (int i = 0; i < filesToDel.size(); i++) {
                        cmd += "\"" + filesToDel.get(i).id + "\"";
                        if (i != filesToDel.size() - 1) {
                            cmd += ",";
                        } else {
                            cmd += "]}";
                        }
                    }

                    dialogToShowDelStatus.show("正在删除文件，请稍候...", this);
                    // Uses the running timer if one exists, so a pending load timeout and this
                    // delete timeout can share it, and one releaseTimer cancels both. The hide is
                    // posted to the UI thread.
                    if (mTimer == null) {
                        mTimer = new Timer();
                    }
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialogToShowDelStatus.hideProgressDialog();
                                }
                            });
                        }
                    }, 10 * 1000);

                    sendMessage(cmd);
                } else {
                    Toast.makeText(this, "你还没选中任何文件", Toast.LENGTH_SHORT).show();
                }
                break;

            // The back button and the catalog title both open the root directory and close this
            // screen.
            case R.id.back:
            case R.id.tv_catalogName:
                Intent intent = new Intent(this, RootDirActivity.class);
                startActivity(intent);
                finish();
                break;

        }
    }

    /**
     * Shows a toast for replies starting with res_play_ack or res_play_fail and ignores all other
     * messages.
     */
    public void onEvent(MusicEvent musicEvent) {
        String msg = musicEvent.getMsg();
        if (msg.startsWith("res_play_ack")) {
            Toast.makeText(this, "推送成功", Toast.LENGTH_SHORT).show();
        } else if (msg.startsWith("res_play_fail")) {
            Toast.makeText(this, "推送失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Set when the cache records that the folder was fully loaded, or when a fail reply carries
     * errorcode 10020.
     */
    public boolean hasShowAllData = false;

    public void onEvent(ResourceEvent resourceEvent) {
        String msg = resourceEvent.getMsg();
        int errorcode = resourceEvent.getErrorcode();
        if (msg.startsWith("res_catalog_result:")) {
            // Both flags are set before the dialog is hidden, so the dismiss listener sees that a
            // reply arrived and does not leave the screen.
            hasLoadedOnce = true;
            hasFinishedLoadingFileData = true;
            releaseTimer();
            customProgressDialog.hideProgressDialog();
            // The payload after the prefix is a JSON array of catalogs; only the first catalog's
            // file list is used.
            String fileData = msg.replace("res_catalog_result:", "");

            List<ResourceCatalogModel> resourceCatalogBeans = null;
            try {
                resourceCatalogBeans = gson.fromJson(fileData, new TypeToken<List<ResourceCatalogModel>>() {
                }.getType());
            } catch (Exception e) {
                // On a parse error the stack trace is logged and the list stays null, so nothing
                // is stored or published.
                e.printStackTrace();
            }
            if (resourceCatalogBeans != null) {
                List<ResourceFileModel> newFiles = resourceCatalogBeans.get(0).getFileList();
                // An empty page stores nothing and leaves position where it is.
                if (newFiles.size() > 0) {
                    for (int i = 0; i < newFiles.size(); i++) {
                        // Each new file is cached under this folder with its size and time as
                        // text, matching the way onCreate reads them back.
                        ContentValues values = new ContentValues();
                        values.put("file_Id", newFiles.get(i).id);
                        values.put("file_Name", newFiles.get(i).name);
                        values.put("file_url", newFiles.get(i).url);
                        values.put("folder_Id", String.valueOf(folderId));
                        values.put("file_LastModifyTime", String.valueOf(newFiles.get(i).lastModifyTime));
                        values.put("file_Size", String.valueOf(newFiles.get(i).size));
                        sqLiteDatabase.insert("file", null, values);
                    }
                    files.addAll(newFiles);
                    // The page counter moves on only after the rows are written. The new value is
                    // saved so that a later onCreate resumes from the next page.
                    position++;
                    String updatePositionSql = "update loadrecord set currentPosition = " + position + " " + "where folder_Id = (select folder_Id from folder where folder_Name = ?)";
                    sqLiteDatabase.execSQL(updatePositionSql, new Object[]{catalog});
                    FileManager.getInstance().setFiles(files);
                }
            }
        } else if (msg.startsWith("res_catalog_get_fail")) {
            hasFinishedLoadingFileData = true;
            releaseTimer();
            customProgressDialog.hideProgressDialog();
            // Errorcode 10020 marks the folder as fully loaded both in memory and in loadrecord,
            // so the next onCreate sets hasShowAllData instead of restoring a position. Any other
            // code only closes the dialog.
            if (errorcode == 10020) {

                hasShowAllData = true;
                String updatePositionSql = "update loadrecord set currentPosition = " + position + "," + "hasFinishedLoading = 1 " + "where folder_Id = (select folder_Id from folder where folder_Name = ?)";
                sqLiteDatabase.execSQL(updatePositionSql, new Object[]{catalog});
                Toast.makeText(this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
                //当最后一次请求完数据时
                FileManager.getInstance().setFiles(files);
            }
        } else if (msg.startsWith("res_delete_ack")) {
            releaseTimer();
            dialogToShowDelStatus.hideProgressDialog();
            // The loop runs over a copy because files.remove shifts the later elements; indexing
            // files itself while removing would skip the element after each removal.
            List<ResourceFileModel> tempFiles = new ArrayList<ResourceFileModel>();
            tempFiles.addAll(files);
            for (int i = 0; i < tempFiles.size(); i++) {
                ResourceFileModel file = tempFiles.get(i);
                if (Boolean.parseBoolean(file.isChoose)) {
                    sqLiteDatabase.delete("file", "file_Id = ?", new String[]{file.id});
                    files.remove(file);
                }
            }

            // Stamps the current time in milliseconds into folder_lastModifyTime. With a null
            // where clause this applies to every folder row.
            ContentValues values = new ContentValues();
            values.put("folder_lastModifyTime", String.valueOf(System.currentTimeMillis()));
            sqLiteDatabase.update("folder", values, null, null);
            // After a delete the screen goes back to single mode, restoring the button text and
            // hiding the delete button.
            if (currentMode == Mode.Multi) {
                currentMode = Mode.Single;
                FileManager.getInstance().setMode(Mode.Single);
                btn_edit.setText("编辑");
                btn_deleterFile.setVisibility(View.GONE);
            }
            FileManager.getInstance().setFiles(files);
        }
    }


    @Override
    public void sendMessage(String CMD) {
        // Sends the command string as the action of a Hyphenate CMD message addressed to the bound
        // device, with the send time in milliseconds as a text attribute. Replies come back
        // through EventBus as events.
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        String action = CMD;
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
        cmdMsg.setTo(QuasaraApplication.boundmachine);
        cmdMsg.setAttribute("sendtime", String.valueOf(System.currentTimeMillis()));
        cmdMsg.addBody(cmdBody);
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
    }

    private enum Style {
        ListView,
        GridView
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leads to the root directory instead of the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToRootDir();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops events reaching a destroyed activity. Any pending timeout is
        // cancelled and the database is closed.
        EventBus.getDefault().unregister(this);
        releaseTimer();
        sqLiteDatabase.close();
        super.onDestroy();
    }

    /**
     * Pairs a view fragment with the icon that onClick shows while that view is current.
     */
    class FragmentConfig {
        Fragment fragment;
        int icon_ResId;

        public FragmentConfig(Fragment fragment, int icon_ResId, Style style) {
            this.fragment = fragment;
            this.icon_ResId = icon_ResId;
        }
    }

    /**
     * Opens RootDirActivity and finishes this one. It is used by the back key and when the loading
     * dialog is dismissed before any reply.
     */
    private void backToRootDir() {
        Intent intent = new Intent(this, RootDirActivity.class);
        startActivity(intent);
        finish();
    }
}
