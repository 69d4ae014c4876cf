/*
 * Lists the upload tasks for the bound machine (QuasaraApplication.boundmachine) and lets the user
 * add, start, stop and delete them. On first entry it rebuilds tasks from the upload-record table
 * into UploadTaskManager; the manager's init flag stops this from running twice. It then binds
 * UploadService and uses the returned binder as IUploadController. While the service reports it is
 * running, a one-second Timer redraws the list, and UploadStatusEvents from EventBus start or stop
 * that timer and flip the start-all/stop-all button. New tasks come back through onActivityResult
 * from the scanner or the add screen, are written to the table, and are queued in the manager.
 */
package com.zenritec.chatui.me.bookstack;

import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.velnoro.activity.BaseActivity;
import com.zenritec.chatui.utils.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zxing.view.CaptureActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 1.记录上传文件
 * 2.继续上传
 * 3.开启上传服务
 * 4.完成上传绘本封面
 *
 */

public class UploadedCoverListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set true in onServiceConnected and false in onServiceDisconnected; the timer only notifies
     * the adapter while this is true.
     */
    private boolean hasBound=false;
    private BaseAdapter mBaseAdapter;
    private ListView lv_uploadedCoverList;
    /**
     * One intent serves both bindService and startService, so the bound instance is the one that
     * gets started.
     */
    private Intent toStartService;
    private PopupWindow pw_methodAddCover;
    /**
     * The adapter reads its size and rows from this reference, taken from UploadTaskManager in
     * onCreate.
     */
    private List<UploadTaskBean> uploadTasks;
    /**
     * Read from the application when the activity is constructed; it filters the restored records
     * and is stored with every new record.
     */
    private String epalId=QuasaraApplication.boundmachine;
    /**
     * Stays null until onServiceConnected; the row buttons and the switch button call it directly,
     * so they expect the bind to have completed.
     */
    private IUploadController mUploadController;
    /**
     * Non-null only while the periodic refresh is scheduled; configTimer and releaseTimer keep
     * that true.
     */
    private Timer mTimer;
    private Button btn_switch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_upload_cover_list_modified);
        AutoLayoutConifg.getInstance().init(this);
        //配置标题头;
        configSideBar("上传列表", "返回");

        lv_uploadedCoverList = (ListView) findViewById(R.id.lv_uploaded_cover_list);
        toStartService=new Intent(this,UploadService.class);

        configUploadCoverWindow();
        // Registers for onEvent(UploadStatusEvent); onDestroy unregisters it.
        EventBus.getDefault().register(this);
        uploadTasks = UploadTaskManager.getInstance().getUploadTasks();

        btn_switch = (Button) findViewById(R.id.manage_switch);
        btn_switch.setOnClickListener(this);

        lv_uploadedCoverList = (ListView) findViewById(R.id.lv_uploaded_cover_list);
        findViewById(R.id.iv_add).setOnClickListener(this);
        findViewById(R.id.iv_manage).setOnClickListener(this);

        // The flag lives on the UploadTaskManager singleton, so reopening this screen does not
        // restore the same records twice.
        boolean hasInit = UploadTaskManager.getInstance().isHasInit();
        if (!hasInit)
        {
            UploadTaskBean uploadTask;
            DataBaseManager.getInstance(QuasaraApplication.applicationContext);
            // Selects every column of the records whose epalId matches the bound machine.
            Cursor cursor = DataBaseManager.getDB().query(DataBaseManager.TABLE_UPLOADRECORD, null, "epalId = ?", new String[]{epalId}, null, null, null);
            while (cursor.moveToNext())
            {
                String epalId = cursor.getString(cursor.getColumnIndex("epalId"));
                // create_time becomes the task tag, which links an in-memory task to its database
                // row.
                String tag = cursor.getString(cursor.getColumnIndex("create_time"));
                int type = cursor.getInt(cursor.getColumnIndex("task_type"));
                String taskName = cursor.getString(cursor.getColumnIndex("task_name"));
                String uploadedCoverUrl = cursor.getString(cursor.getColumnIndex("uploadedCover_url"));
                String uploadedVolumeUrl = cursor.getString(cursor.getColumnIndex("uploadedVolume_url"));
                String taskIcon = cursor.getString(cursor.getColumnIndex("cover_uri"));

                List<UploadTaskBean.MyUploadedFile> files=new ArrayList<>();

                // Type 1 queues only the cover image (priority 1); type 2 queues a recording
                // (priority 2) and possibly a cover. Other type values are skipped.
                switch (type)
                {
                    case 1://上传了封面
                        // A stored cover URL means the files are already uploaded, so the record
                        // goes to SaveTaskManager and is not queued again.
                        if (!TextUtils.isEmpty(uploadedCoverUrl))//封面上传完成说明绘本已经上传完成
                        {
                            SaveTaskManager.getInstance().newSaveTask(tag, taskName);
                        }else
                        {
                            String coverUri = cursor.getString(cursor.getColumnIndex("cover_uri"));
                            UploadTaskBean.MyUploadedFile imgFile=new UploadTaskBean.MyUploadedFile();
                            imgFile.file=new File(coverUri);
                            imgFile.priority=1;
                            files.add(imgFile);
                            uploadTask = new UploadTaskBean(taskIcon, epalId, tag, UploadTaskBean.Type.Type1, taskName, files);
                            UploadTaskManager.getInstance().addUploadTask(uploadTask);
                        }
                        break;
                    case 2:
                        // Type 2 has three outcomes. With both URLs stored it goes to the save
                        // step. With only the cover URL, only the recording is queued. With no
                        // cover URL, the local cover (if any) and the recording are queued.
                        if (!TextUtils.isEmpty(uploadedCoverUrl))
                        {
                            if (!TextUtils.isEmpty(uploadedVolumeUrl))
                            {
                                SaveTaskManager.getInstance().newSaveTask(tag, taskName);
                            }else
                            {
                                String volumeUri = cursor.getString(cursor.getColumnIndex("volume_uri"));
                                UploadTaskBean.MyUploadedFile volFile=new UploadTaskBean.MyUploadedFile();
                                volFile.file=new File(volumeUri);
                                volFile.priority=2;
                                files.add(volFile);
                                uploadTask = new UploadTaskBean(taskIcon, epalId, tag, UploadTaskBean.Type.Type2, taskName, files);
                                UploadTaskManager.getInstance().addUploadTask(uploadTask);
                            }
                        }else
                        {
                            // With no uploaded cover, the recording and any local cover are queued
                            // again, even if a recording URL was stored.
                            String coverUri = cursor.getString(cursor.getColumnIndex("cover_uri"));
                            // A type 2 cover is optional; the add flow stores one only when a
                            // local path exists.
                            if (!TextUtils.isEmpty(coverUri)) {
                                UploadTaskBean.MyUploadedFile imgFile=new UploadTaskBean.MyUploadedFile();
                                imgFile.file=new File(coverUri);
                                imgFile.priority=1;
                                files.add(imgFile);
                            }

                            String volumeUri = cursor.getString(cursor.getColumnIndex("volume_uri"));
                            UploadTaskBean.MyUploadedFile volFile=new UploadTaskBean.MyUploadedFile();
                            volFile.file=new File(volumeUri);
                            volFile.priority=2;
                            files.add(volFile);
                            uploadTask = new UploadTaskBean(taskIcon, epalId, tag, UploadTaskBean.Type.Type2, taskName, files);
                            UploadTaskManager.getInstance().addUploadTask(uploadTask);
                        }
                        break;
                }
            }
            cursor.close();
            // Set only after every row is processed, so the restore is attempted once per manager.
            UploadTaskManager.getInstance().setHasInit(true);
        }

        mBaseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // Reports an empty list when the manager returned null.
                return uploadTasks == null ? 0:uploadTasks.size();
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
                // Made final so the click listeners below act on this row's task, not on the
                // position.
                final UploadTaskBean uploadTaskBean = uploadTasks.get(position);
                ViewHolder vh;
                if (convertView == null) {
                    vh = new ViewHolder();
                    convertView = LayoutInflater.from(UploadedCoverListActivity.this).inflate(R.layout.item_uploaded_cover_task, parent, false);
                    vh.tv_taskName = (TextView) convertView.findViewById(R.id.tv_task_name);
                    vh.iv_stataus= (ImageView) convertView.findViewById(R.id.iv_status);
                    vh.iv_delete= (ImageView) convertView.findViewById(R.id.iv_delete);
                    vh.tv_status= (TextView) convertView.findViewById(R.id.tv_status);
                    vh.iv_taskIcon= (ImageView) convertView.findViewById(R.id.iv_taskIcon);
                    convertView.setTag(vh);
                }

                vh = (ViewHolder) convertView.getTag();
                vh.tv_taskName.setText(uploadTasks.get(position).taskName);

                // Listeners are set again on every call because rows are recycled and must point
                // to the task now shown.
                vh.iv_stataus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // switchUploadStatus returns the task's new status. A task moved to
                        // Prepare while the service is idle starts the service so it gets
                        // processed.
                        UploadTaskBean.Status status = mUploadController.switchUploadStatus(uploadTaskBean);
                        if (status== UploadTaskBean.Status.Prepare && !mUploadController.isRunning())
                        startService(toStartService);
                    }
                });
                // taskIcon holds a local path, so it is wrapped as a file URI for ImageLoader.
                ImageLoader.getInstance().displayImage(Uri.fromFile(new File(uploadTaskBean.taskIcon)).toString(),vh.iv_taskIcon);

                vh.iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removal goes through the controller; the list is then redrawn from the
                        // shared task list.
                        mUploadController.removeUploadTask(uploadTaskBean);
                        //更新页面
                        mBaseAdapter.notifyDataSetChanged();
                    }
                });

                // Idle and Fail both show the start icon. Prepare shows waiting, Uploading shows
                // the stop icon, and Saving hides the icon and shows completion.
                UploadTaskBean.Status status = uploadTaskBean.status;
                if (status== UploadTaskBean.Status.Idle)
                {
                    vh.iv_stataus.setImageResource(R.drawable.ic_start);
                    vh.tv_status.setText("");
                }else if (status== UploadTaskBean.Status.Prepare)
                {
                    vh.iv_stataus.setImageResource(R.drawable.ic_prepare);
                    vh.tv_status.setText("等待中");
                }else if (status== UploadTaskBean.Status.Fail)
                {
                    vh.iv_stataus.setImageResource(R.drawable.ic_start);
                    vh.tv_status.setText("上传失败");
                }else if (status== UploadTaskBean.Status.Uploading)
                {
                    vh.iv_stataus.setImageResource(R.drawable.ic_stop);
                    vh.tv_status.setText("上传中 ");
                }else if (status == UploadTaskBean.Status.Saving)
                {
                    vh.iv_stataus.setImageDrawable(null);
                    vh.tv_status.setText("上传完成");
                }
                return convertView;
            }
        };
        lv_uploadedCoverList.setAdapter(mBaseAdapter);
        // BIND_AUTO_CREATE creates the service if needed. The controller is only usable after
        // onServiceConnected runs.
        bindService(toStartService, serviceConnection, Service.BIND_AUTO_CREATE);
    }



    private void configUploadCoverWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.fs_view_list, null);
        ListView lv_view_list =  (ListView) view.findViewById(R.id.lv_view_list);
        ((TextView)view.findViewById(R.id.tv_title)).setText("请选择添加方式");

        // The popup width is 25/36 of the screen width; for example, 1080 px gives round(750.0) =
        // 750 px.
        pw_methodAddCover = new PopupWindow(view, Math.round(25 * ViewUtil.getScreenWidth() / 36f), WindowManager.LayoutParams.WRAP_CONTENT);

        pw_methodAddCover.setAnimationStyle(R.style.animation_tipdialog);
        pw_methodAddCover.setOutsideTouchable(true);
        pw_methodAddCover.setFocusable(true);
        // A fully transparent background, paired with outside-touchable and focusable, lets a tap
        // outside close the popup.
        pw_methodAddCover.setBackgroundDrawable(new ColorDrawable(0));
        // The order of these labels is the position used by the item click handler below.
        final String[] msgs={"扫码添加","手动输入","取消"};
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
                View view1 = LayoutInflater.from(UploadedCoverListActivity.this).inflate(R.layout.fs_item_view_list_textview, parent, false);
                // Each option row is 5/64 of the screen height; for example, 1920 px gives 150 px.
                view1.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,  Math.round(5 * ViewUtil.getScreenHeight() / 64f)));
                ((TextView)view1.findViewById(R.id.tv_id)).setText(msgs[position]);
                return view1;
            }
        });
        lv_view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens the scanner (request 1) and position 1 opens manual entry
                // (request 2). Cancel, at position 2, only reaches the dismiss below.
                switch (position) {
                    case 0:
                        Intent intent = new Intent(UploadedCoverListActivity.this, CaptureActivity.class);
                        // This flag asks the scanner to return its result to onActivityResult
                        // instead of handling it there.
                        intent.putExtra("needToCallBack", true);
                        UploadedCoverListActivity.this.startActivityForResult(intent, 1);
                        break;
                    case 1: {
                        Intent intent1 = new Intent(UploadedCoverListActivity.this, AddBookToStackActivity.class);
                        UploadedCoverListActivity.this.startActivityForResult(intent1, 2);
                        break;
                    }
                }
                pw_methodAddCover.dismiss();
            }
        });
    }



    /**
     * The null check keeps the timer from being scheduled twice. It starts at once and repeats
     * every 1000 ms on the Timer's own thread, so the adapter update is posted to the UI thread.
     */
    private void configTimer(){
        if (mTimer == null) {
            mTimer= new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (hasBound) {
                                mBaseAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }, 0, 1000);
        }
    }
    /**
     * The timer is set to null after cancel so that configTimer can create a new one; a cancelled
     * Timer cannot be rescheduled.
     */
    private void releaseTimer(){
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
    @Override
    protected void onDestroy() {
        // Teardown stops the refresh, drops the EventBus subscription, unbinds the service and
        // closes the shared database.
        super.onDestroy();
        releaseTimer();
        EventBus.getDefault().unregister(this);
        unbindService(serviceConnection);
        releaseTimer();
        // As elsewhere in this file, getInstance is called before the static database access.
        DataBaseManager.getInstance(QuasaraApplication.applicationContext);
        DataBaseManager.closeDB();
    }
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            hasBound=false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            hasBound=true;
            // The service's binder is cast straight to IUploadController, so it must implement
            // that interface.
            mUploadController = ((IUploadController) service);

            // The button text and the refresh timer match the service state at the moment of
            // connection. Later changes arrive through onEvent.
            if (!mUploadController.isRunning()) {
                btn_switch.setText("全部开始");
            }else
            {
                btn_switch.setText("全部停止");
                configTimer();
            }
        }
    };


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    /**
     * EventBus may deliver this off the main thread, so the UI work is posted with runOnUiThread.
     */
    public void onEvent(UploadStatusEvent uploadStatusEvent)
    {
        if (uploadStatusEvent.isRunning)
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    configTimer();
                    btn_switch.setText("全部停止");
                }
            });
        }else
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    releaseTimer();
                    btn_switch.setText("全部开始");
                    // This final redraw is needed because the timer, now stopped, no longer
                    // refreshes the rows.
                    mBaseAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.iv_add:
            {
                // Shows the popup only if it is not already visible, centred over the whole
                // window.
                if (pw_methodAddCover!=null&&!pw_methodAddCover.isShowing())
                pw_methodAddCover.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                break;
            }
            case R.id.iv_manage:
            {
                startActivity(new Intent(UploadedCoverListActivity.this,ManageUploadCoverActivity.class));
                break;
            }
            case R.id.manage_switch:
            {
                // Start all hands every listed task to the manager through addUploadHttp, then
                // starts the service. Stop all cancels every task through the controller.
                if (!mUploadController.isRunning())
                {
                    UploadTaskManager instance = UploadTaskManager.getInstance();
                    for (UploadTaskBean uploadTaskBean : uploadTasks) {
                        instance.addUploadHttp(uploadTaskBean);
                    }
                    startService(toStartService);
                }else
                {
                    mUploadController.cancelAllUploadTask();
                }
                break;
            }
        }

    }


    /**
     * Holds a row's child views, stored with setTag so recycled rows skip the findViewById calls.
     */
    class ViewHolder
    {
        TextView tv_taskName;
        TextView tv_status;
        ImageView iv_stataus;
        ImageView iv_delete;
        ImageView iv_taskIcon;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            UploadTaskBean uploadTask = null;
            switch (requestCode) {
                case 1: {
                    /**
                     * 扫描二维码回调的处理
                     */
                    Intent intent2 = new Intent(this, AddBookToStackActivity.class);
                    // The scanner returns a "data" bundle with the code kind and its text. These
                    // are forwarded to AddBookToStackActivity under request 2, so scanning and
                    // manual entry end in the same branch.
                    Bundle bundle = data.getBundleExtra("data");
                    String code = bundle.getString("code");
                    if (code.equals("barCode")) {
                        intent2.putExtra("codeClassify", "barCode");
                    } else if (code.equals("qrCode")) {
                        intent2.putExtra("codeClassify", "qrCode");
                    }
                    intent2.putExtra("EXTRA", bundle.getString("result"));
                    startActivityForResult(intent2, 2);
                    break;
                }
                case 2:{
                    /**
                     * 收到回调，创建上传task，插入上传记录
                     */
                    Bundle bundle = data.getBundleExtra("task");
                    // Type 1 carries a cover path and maybe an already uploaded music URL; type 2
                    // carries a cover path and a local recording path.
                    int type=bundle.getInt("type");
                    String coverName = bundle.getString("coverName");

                    switch (type)
                    {
                        case 1:
                        {
                            String coverPath = bundle.getString("coverPath");
                            String musicUrl = bundle.getString("musicUrl");
                            // The current time in milliseconds is both the stored create_time and
                            // the task tag, so a later restore rebuilds a task with the same tag.
                            String tag = String.valueOf(System.currentTimeMillis());
                            ContentValues contentValues=new ContentValues();
                            contentValues.put("task_type",1);
                            contentValues.put("cover_uri",coverPath);
                            contentValues.put("epalId",epalId);
                            contentValues.put("create_time",tag);
                            contentValues.put("task_name",coverName);

                            // Storing the music URL now lets a restore treat the recording as
                            // already uploaded.
                            if (!TextUtils.isEmpty(musicUrl)) {//音乐已上传，记录其地址
                                contentValues.put("uploadedVolume_url",musicUrl);
                            }
                            DataBaseManager.getInstance(QuasaraApplication.applicationContext);
                            DataBaseManager.getDB().insert(DataBaseManager.TABLE_UPLOADRECORD,null,contentValues);
                            List<UploadTaskBean.MyUploadedFile> files=new ArrayList<>();

                            // Only the cover image is queued for type 1, at priority 1.
                            UploadTaskBean.MyUploadedFile mUploadedFile= new UploadTaskBean.MyUploadedFile(new File(coverPath), 1);
                            files.add(mUploadedFile);

                            uploadTask = new UploadTaskBean(coverPath, epalId, tag, UploadTaskBean.Type.Type1, coverName, files);
                            break;
                        }
                        case 2:
                        {
                            String coverLocalPath = bundle.getString("coverPath");
                            String recordLocalPath = bundle.getString("recordLocalPath");
                            String createTime=String.valueOf(System.currentTimeMillis());

                            ContentValues values = new ContentValues();
                            values.put("task_type", 2);
                            values.put("cover_uri", coverLocalPath);
                            values.put("volume_uri", recordLocalPath);
                            values.put("epalId", epalId);
                            values.put("create_time", createTime);
                            values.put("task_name",coverName);
                            DataBaseManager.getInstance(QuasaraApplication.applicationContext);
                            DataBaseManager.getDB().insert(DataBaseManager.TABLE_UPLOADRECORD, null, values);

                            List<UploadTaskBean.MyUploadedFile> filesList=new ArrayList<>();
                            // The cover is optional; the recording is always added, at priority 2.
                            if (!TextUtils.isEmpty(coverLocalPath)) {
                                UploadTaskBean.MyUploadedFile mUploadedImage = new UploadTaskBean.MyUploadedFile(new File(coverLocalPath), 1);
                                filesList.add(mUploadedImage);
                            }
                            UploadTaskBean.MyUploadedFile mUploadedVolume=new UploadTaskBean.MyUploadedFile(new File(recordLocalPath), 2);
                            filesList.add(mUploadedVolume);
                            uploadTask = new UploadTaskBean(coverLocalPath, epalId, createTime, UploadTaskBean.Type.Type2, coverName, filesList);
                            break;
                        }
                    }
                    // With the service running, the new task goes through createUploadTask;
                    // otherwise it is only added through addUploadTask until the user starts
                    // uploads.
                    if (mUploadController != null && mUploadController.isRunning()) {
                        UploadTaskManager.getInstance().createUploadTask(uploadTask);
                    }else
                    {
                        UploadTaskManager.getInstance().addUploadTask(uploadTask);
                    }
                    mBaseAdapter.notifyDataSetChanged();
                    break;
                }
            }

        }
    }
}
