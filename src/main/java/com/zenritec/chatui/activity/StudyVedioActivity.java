/*
 * Shows one student's videos in three tabs: videos saved on the server, competition entries, and
 * recordings stored on this device. The tabs also drive the rename, delete, share, upload and
 * comment-request actions on each video. onCreate builds three adapters over lists that are shared
 * with the network callbacks, then calls getVedioInfo. When that succeeds it calls
 * getCompetitionVedios, which attaches the adapters and shows the tab held in index. Local
 * recordings are scanned on a worker thread that merges a title map saved on disk with serverPath
 * (server localfileId to title). The handler then switches the UI through caseLocalVedios. Each
 * row's "more" button stores clickPosition before opening a bottom sheet, whose buttons come back
 * through onClick, so every dialog action reads the row chosen last.
 */
package com.zenritec.chatui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.discover.courseOnLine.learningStatics.LearningStaticsActivity;
import com.zenritec.chatui.me.QiNiuUploadManager;
import com.zenritec.chatui.me.WeakRefHandler;
import com.zenritec.chatui.model.CompetitionVedioModel;
import com.zenritec.chatui.model.VedioInfoModel;
import com.zenritec.chatui.model.localVedioModel;
import com.zenritec.chatui.utils.AppUtils;
import com.zenritec.chatui.utils.DialogUtil;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.utils.WechatShareUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.velnoro.util.NatureSimpleAsyncTask;
import com.velnoro.view.InputTxtDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

public class StudyVedioActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One list per tab: server videos, competition entries, local recordings. At most one of the
     * three is VISIBLE at a time, and emptyView replaces all three when the current tab's list has
     * no rows.
     */
    private ListView listView;
    private ListView listView2;
    private ListView listView3;

    /**
     * Tab buttons: onClick switches the tab and restyles all three, giving the selected tab white
     * text and a checked background.
     */
    private TextView myVedios;
    private TextView takePartVedios;
    private TextView localVedios;

    /**
     * Shared empty placeholder; its text label is rewritten on each tab switch so it names the tab
     * that is empty.
     */
    private View emptyView;
    /**
     * One adapter per tab, each bound to the matching list below; the callbacks fill those lists
     * and then notify or reattach these adapters.
     */
    private MyBaseAdapter<VedioInfoModel> baseAdapter;
    private MyBaseAdapter<CompetitionVedioModel> competitionVedioAdapter;
    private MyBaseAdapter<localVedioModel> localVedioAdapter;

    /**
     * Holds the bottom sheet shown last by showDialog, showDialog2 or showDialog3; onClick cancels
     * it after handling a button, so a chosen action also closes the sheet.
     */
    private Dialog bottomDialog;

    /**
     * Backing lists handed to the adapters in onCreate. They are only cleared and refilled in
     * place, never reassigned, so the adapters always see the current contents.
     */
    private List<VedioInfoModel> vedioInfoModels;
    private List<CompetitionVedioModel> competitionVedioModels;
    private List<localVedioModel> localVedioModels;


    /**
     * sdf formats upload and recording timestamps to the second, sdf2 formats the competition
     * activity date range with the year, and sdf3 builds the month-day prefix of default local
     * titles.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");
    private SimpleDateFormat sdf3 = new SimpleDateFormat("MM月dd日");

    /**
     * Row index of the last "more" tap in whichever tab was open. Dialog actions and some request
     * callbacks read it, so it must index the list of the tab the sheet was opened from.
     */
    private int clickPosition = 0;
    private InputTxtDialog mInputTxtDialog;
    /**
     * stuId comes from the "studentId" extra and defaults to 0. It is sent with the list requests
     * and the upload record, and passed on to the recording screen.
     */
    private int stuId;
    private String epalId;
    /**
     * Current tab: 1 for my videos, 2 for competition entries, 3 for local recordings. Loading
     * callbacks read it to decide which list to reveal.
     */
    private int index = 1;

    /**
     * localPath holds the title map read from the saved file, and serverPath maps each server
     * video's localfileId to its title. allPath is their merge, written back to the file;
     * serverPath is added second, so it wins on a duplicate key.
     */
    private Map<String, String> localPath = new HashMap<>();
    private Map<String, String> serverPath = new HashMap<>();
    private Map<String, String> allPath = new HashMap<>();
    /**
     * isLoadedLocalVedios turns true once a scan has finished, and onRestart rescans only after
     * that. isNeedCase says whether a finished scan should switch the UI to the local tab.
     */
    private boolean isLoadedLocalVedios = false;
    private boolean isNeedCase = false;
    /**
     * Fallback thumbnail for recordings with no readable frame. It is decoded once here and shared
     * by every such row.
     */
    private Bitmap defaultCover;
    /**
     * Last request started by any of the network methods; each one stores its task here right
     * after execute.
     */
    private NatureSimpleAsyncTask simpleAsyncTask;


    /**
     * When true, the next local-tab tap or onRestart rescans the device folder. The scan clears
     * it, while onCreate and onNewIntent with tag 2 set it again. Being public static, one value
     * is shared by every instance of this activity.
     */
    public static boolean isNeedLoadLocalVedios = true;

    /**
     * Accelerometer listener from the player library for automatic fullscreen; it is registered in
     * onResume and unregistered in onPause.
     */
    SensorManager sensorManager;
    JZVideoPlayer.JZAutoFullscreenListener sensorEventListener;


    /**
     * Main-thread handler built with this activity. A scan sends message 1 when it finishes, and
     * that runs caseLocalVedios on the UI thread.
     */
    WeakRefHandler handler = new WeakRefHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                caseLocalVedios();
            }
        }
    };

    /**
     * Wires up the views and click targets, resets the local-scan flag and reads the student
     * extras. It then builds the three adapters and starts the server load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_vedio_layout);
        listView = (ListView) findViewById(R.id.mListView);
        // Reset on each creation so the first tap on the local tab always scans the device folder.
        isNeedLoadLocalVedios=true;

        listView2 = (ListView) findViewById(R.id.mListView2);
        listView3 = (ListView) findViewById(R.id.mListView3);

        findViewById(R.id.retBtn).setOnClickListener(this);
        findViewById(R.id.retbutton).setOnClickListener(this);
        findViewById(R.id.camera_tv).setOnClickListener(this);
        myVedios = (TextView) findViewById(R.id.my_vedios);
        localVedios=(TextView)findViewById(R.id.local_vedios);
        localVedios.setOnClickListener(this);
        myVedios.setOnClickListener(this);
        takePartVedios = (TextView) findViewById(R.id.take_part_vedios);
        takePartVedios.setOnClickListener(this);

        // The placeholder's label starts visible with the my-videos text, since tab 1 is the
        // starting tab.
        emptyView = findViewById(R.id.empty_view);
        ((TextView) emptyView.findViewById(R.id.empty_tv)).setVisibility(View.VISIBLE);
        ((TextView) emptyView.findViewById(R.id.empty_tv)).setText("暂无视频");

        // Created once here and kept for the activity's life, because the adapters below hold
        // these exact list objects.
        vedioInfoModels = new ArrayList<>();
        competitionVedioModels = new ArrayList<>();
        localVedioModels = new ArrayList<>();

        // A missing studentId extra gives 0, and that value is still sent to the server as is.
        stuId = getIntent().getIntExtra("studentId", 0);
        epalId = getIntent().getStringExtra("epalId");

        // Decoded once from a resource so the scan thread can reuse the same bitmap for every
        // recording whose frame can't be read.
        defaultCover = BitmapFactory.decodeResource(getResources(), R.drawable.blank);

        // Adapter for the my-videos tab. It recycles rows through a ViewHolder stored as the view
        // tag and rebinds every field and listener on each call, because a recycled row may have
        // shown another video.
        baseAdapter = new MyBaseAdapter<VedioInfoModel>(vedioInfoModels) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                endloading();
                final ViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    // The item layout is inflated without a parent; it is created only when no
                    // recycled row is offered.
                    convertView = LayoutInflater.from(StudyVedioActivity.this).inflate(R.layout.vedio_info_item, null);
                    viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                    viewHolder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
                    viewHolder.videoplayer = (JZVideoPlayerStandard) convertView.findViewById(R.id.videoplayer);
                    viewHolder.tv_isCompetitioned = (TextView) convertView.findViewById(R.id.tv_isCompetitioned);
                    viewHolder.tv_studyAge = (TextView) convertView.findViewById(R.id.tv_studyAge);
                    viewHolder.tv_reading = (TextView) convertView.findViewById(R.id.tv_reading);
                    viewHolder.tv_likes = (TextView) convertView.findViewById(R.id.tv_likes);
                    viewHolder.tv_rewards = (TextView) convertView.findViewById(R.id.tv_rewards);
                    viewHolder.bt_comment = (Button) convertView.findViewById(R.id.bt_comment1);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                final VedioInfoModel vedioInfoModel = vedioInfoModels.get(position);

                // An empty learnTime falls back to a placeholder label, so the age line never
                // shows a bare prefix.
                String age = vedioInfoModel.learnTime;
                final int commentStatus = vedioInfoModel.commentStatus;
                if (TextUtils.isEmpty(age)) {
                    age = "未开始学习";
                }
                viewHolder.tv_studyAge.setText("学龄:" + age);
                viewHolder.tv_reading.setText("阅读量:" + vedioInfoModel.accessNum);
                viewHolder.tv_likes.setText("点赞:" + vedioInfoModel.vLike);
                viewHolder.tv_rewards.setText("打赏:¥ " + vedioInfoModel.vReward);

                // createTime is treated as epoch milliseconds. For example, a value of 0 formats
                // as the start of 1970 in the device time zone.
                Date date = new Date(vedioInfoModel.createTime);
                viewHolder.tv_time.setText("上传时间:" + sdf.format(date));
                viewHolder.tv_title.setText(vedioInfoModel.vTitle);
                // The cover image loads asynchronously into the player's thumbnail view, using the
                // shared display options from ImageUtils.
                ImageLoader.getInstance().displayImage(vedioInfoModel.picUrl, viewHolder.videoplayer.thumbImageView, ImageUtils.displayoptions);
                // localfileId is the path the video had on the recording device. If that file
                // still exists here, the player uses the local copy; otherwise it streams vUrl.
                File file = new File(vedioInfoModel.localfileId);
                if (file.exists()) {
                    viewHolder.videoplayer.setUp(vedioInfoModel.localfileId, 1, "");
                } else {
                    viewHolder.videoplayer.setUp(vedioInfoModel.vUrl, 1, "");
                }
                // admission 0 hides the "entered in competition" badge; any other value shows it.
                // showDialog uses the same test to decide the sheet's options.
                if (vedioInfoModel.admission == 0) {
                    viewHolder.tv_isCompetitioned.setVisibility(View.GONE);
                } else {
                    viewHolder.tv_isCompetitioned.setVisibility(View.VISIBLE);
                }
                // The listener captures this call's position, so tapping "more" records the row
                // and then opens the my-videos sheet.
                viewHolder.tv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickPosition = position;
                        showDialog();
                    }
                });

                // commentStatus -1 means not yet sent, 0 means sent and awaiting a comment, 1
                // means a comment exists. Any other value leaves the button text unchanged.
                if (commentStatus == -1){
                    viewHolder.bt_comment.setText("发给老师");
                }else if (commentStatus == 0){
                    viewHolder.bt_comment.setText("已发送");
                }else if (commentStatus == 1){
                    viewHolder.bt_comment.setText("查看评价");
                }

                // The button action is chosen from commentStatus as read at bind time, which is
                // why applyComment must notify the adapter after changing it.
                viewHolder.bt_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Status 0 ignores the tap. Status 1 opens the teacher's comment page for
                        // this video's id. Any other value asks for confirmation and then calls
                        // applyComment.
                        if (commentStatus==0) {//已发送
                            return;
                        }else if (commentStatus==1) {
                            startActivity(new Intent(StudyVedioActivity.this,LearningStaticsActivity.class).putExtra("src","https://wechat.video-service.example/wechat/api/showComment?vid="+vedioInfoModels.get(position).id).putExtra("title","老师评论"));
                        }else {//未发送
                            showExtraTip("取消", "确定", "是否确定提交评价申请", new TipDialog.onActionClickListener() {
                                @Override
                                public void onDismissAction() {
                                }

                                @Override
                                public void onClickAction(int label) {
                                    // Label 1 is the confirm button of the tip dialog; the cancel
                                    // button does nothing.
                                    if (label == 1) {
                                        applyComment(position);
                                    }
                                }
                            });
                        }
                    }
                });
                return convertView;

            }
        };

        // Adapter for the competition tab. It follows the same recycle-and-rebind pattern and
        // shows the entry's title, activity name, activity date range and review status.
        competitionVedioAdapter = new MyBaseAdapter<CompetitionVedioModel>(competitionVedioModels) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                endloading();
                final ViewHolder2 viewHolder2;
                if (convertView == null) {
                    viewHolder2 = new ViewHolder2();
                    convertView = LayoutInflater.from(StudyVedioActivity.this).inflate(R.layout.competition_vedio_info_item, null);
                    viewHolder2.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    viewHolder2.tv_activityName = (TextView) convertView.findViewById(R.id.tv_activityName);
                    viewHolder2.tv_activityTime = (TextView) convertView.findViewById(R.id.tv_activityTime);
                    viewHolder2.videoplayer = (JZVideoPlayerStandard) convertView.findViewById(R.id.videoplayer);
                    viewHolder2.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                    viewHolder2.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
                    viewHolder2.rl_parent = (RelativeLayout) findViewById(R.id.rl_parent);

                    convertView.setTag(viewHolder2);
                } else {
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                }

                final CompetitionVedioModel competitionVedioModel = competitionVedioModels.get(position);

                // startTime and endTime are epoch milliseconds. Both are formatted with the year
                // and joined into a single "from … to …" line.
                Date startDate = new Date(competitionVedioModel.startTime);
                Date endDate = new Date(competitionVedioModel.endTime);
                viewHolder2.tv_activityTime.setText("活动时间:" + sdf2.format(startDate) + "至" + sdf2.format(endDate));
                viewHolder2.tv_title.setText(competitionVedioModel.vTitle);
                viewHolder2.tv_activityName.setText("活动名字:" + competitionVedioModel.activityName);
                ImageLoader.getInstance().displayImage(competitionVedioModel.picUrl, viewHolder2.videoplayer.thumbImageView, ImageUtils.displayoptions);
                // As in the my-videos tab, the copy on this device is preferred over the remote
                // URL when the recorded path still exists.
                File file = new File(competitionVedioModel.localfileId);
                if (file.exists()) {
                    viewHolder2.videoplayer.setUp(competitionVedioModel.localfileId, 1, "");
                } else {
                    viewHolder2.videoplayer.setUp(competitionVedioModel.vUrl, 1, "");
                }

                // verifyStatus -1 shows rejected in red, 0 shows under review in the theme color,
                // and 1 shows the entry number (videoInfoId) in green. Other values leave the
                // label as it was.
                int status = competitionVedioModel.verifyStatus;
                if (status == -1) {
                    viewHolder2.tv_status.setText("审核不通过");
                    viewHolder2.tv_status.setTextColor(getResources().getColor(R.color.red));
                } else if (status == 0) {
                    viewHolder2.tv_status.setText("审核中");
                    viewHolder2.tv_status.setTextColor(getResources().getColor(R.color.theme_color));
                } else if (status == 1) {
                    viewHolder2.tv_status.setText("参赛编号:" + competitionVedioModel.videoInfoId);
                    viewHolder2.tv_status.setTextColor(getResources().getColor(R.color.green));
                }

                // Stores this row's position and opens the competition sheet, whose buttons use
                // clickPosition to index competitionVedioModels.
                viewHolder2.tv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickPosition = position;
                        showDialog2();
                    }
                });

                return convertView;

            }
        };


        // Adapter for the local tab. Each row shows a recording found by scanLocalVedios, with the
        // title, time and cover bitmap filled in by that scan.
        localVedioAdapter = new MyBaseAdapter<localVedioModel>(localVedioModels) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final ViewHolder3 viewHolder3;
                if (convertView == null) {
                    viewHolder3 = new ViewHolder3();
                    convertView = LayoutInflater.from(StudyVedioActivity.this).inflate(R.layout.local_vedio_info_item, null);
                    viewHolder3.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    viewHolder3.tv_createdTime = (TextView) convertView.findViewById(R.id.tv_createdTime);
                    viewHolder3.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
                    viewHolder3.videoplayer = (JZVideoPlayerStandard) convertView.findViewById(R.id.videoplayer);
                    viewHolder3.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                    convertView.setTag(viewHolder3);
                } else {
                    viewHolder3 = (ViewHolder3) convertView.getTag();
                }

                final localVedioModel localVedioModel = localVedioModels.get(position);
                viewHolder3.tv_name.setText(localVedioModel.description);
                File file = new File(localVedioModel.localPath);
                if (file.exists()) {
                    viewHolder3.videoplayer.setUp(localVedioModel.localPath, 1, "");
                } else {
                    viewHolder3.videoplayer.setUp(localVedioModel.localPath, 1, "");
                }
                // time holds the file's lastModified milliseconds; SimpleDateFormat.format accepts
                // that boxed Long as a Number and treats it as a date.
                viewHolder3.tv_createdTime.setText("录制时间:" + sdf.format(localVedioModel.time));
                // The bitmap is set directly, not through ImageLoader, because it is a frame the
                // scan already extracted, or the default cover.
                viewHolder3.videoplayer.thumbImageView.setImageBitmap(localVedioModel.bitmap);
                // The uploaded label shows only when this file's path is a localfileId key in
                // serverPath. That map is refilled by each getVedioInfo, so it reflects the latest
                // server list.
                if (serverPath.containsKey(localVedioModel.localPath)) {
                    viewHolder3.tv_status.setVisibility(View.VISIBLE);
                } else {
                    viewHolder3.tv_status.setVisibility(View.GONE);
                }


                // The local sheet reads clickPosition against localVedioModels, so the position is
                // recorded before the sheet opens.
                viewHolder3.tv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickPosition = position;
                        showDialog3();
                    }
                });
                return convertView;

            }
        };


        // The application context is used for the sensor service; the listener is only created
        // here, and onResume registers it.
        sensorManager = (SensorManager) getApplicationContext().getSystemService(SENSOR_SERVICE);
        sensorEventListener = new JZVideoPlayer.JZAutoFullscreenListener();

        // Registered here and unregistered in onDestroy, so sharing works only while this activity
        // exists.
        WechatShareUtil.registerToWechat(this);

        // Starts the load chain: server videos first, then competition entries, which finally
        // attach the adapters.
        getVedioInfo();

    }


    /**
     * Fetches every video of the student in one page; the very large pageSize keeps everything on
     * page 1. On success it clears serverPath and the two server lists, then rebuilds them, so a
     * reload replaces data and never appends.
     */
    private void getVedioInfo() {
        loading();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("studentId", String.valueOf(stuId)));
        params.add(new BasicNameValuePair("pageNum", String.valueOf(1)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(100000)));
        // The request goes to the app's configured domain plus the v2 list path, with the student
        // id, page number and page size as parameters.
        NatureSimpleAsyncTask natureSimpleAsyncTask = new NatureSimpleAsyncTask(QuasaraApplication.DOMIAN + "wechat/v2/video/getAllVedioByStudentId", params, null, null);
        natureSimpleAsyncTask.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(NatureSimpleAsyncTask natureSimpleAsyncTask) {

            }

            @Override
            public void onSuccess(NatureSimpleAsyncTask natureSimpleAsyncTask, String s) {
                try {
                    // Clearing before parsing means any failure leaves empty lists. The finally
                    // block still notifies the adapters, so the screen never keeps stale rows
                    // after a reload.
                    serverPath.clear();
                    vedioInfoModels.clear();
                    competitionVedioModels.clear();
                    endloading();

                    // An empty JSON object is taken as "no videos". The adapters are attached and
                    // the empty view shown, and the competition request is skipped, so that list
                    // stays empty.
                    if (s.equals("{}")) {
                        listView.setAdapter(baseAdapter);
                        listView2.setAdapter(competitionVedioAdapter);
                        listView3.setAdapter(localVedioAdapter);
                        if (vedioInfoModels.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            listView2.setVisibility(View.GONE);
                            listView3.setVisibility(View.GONE);
                        }
                        return;
                    }

                    // Each field is read with getString, getInt or getLong, which throw on a
                    // missing key or wrong type. A single bad item drops into the catch, shows the
                    // failure toast and skips the competition load.
                    JSONObject rootJSON = new JSONObject(s);
                    int code = rootJSON.getInt("code");
                    if (code == 200) {
                        JSONObject jsonObject = rootJSON.getJSONObject("data");
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            VedioInfoModel vedioInfoModel = new VedioInfoModel();
                            String vTitle = jsonObject2.getString("vTitle");
                            String vUrl = jsonObject2.getString("vUrl");
                            String localfileId = jsonObject2.getString("localfileId");
                            String picUrl = jsonObject2.getString("picUrl");
                            int id = jsonObject2.getInt("id");
                            long createTime = jsonObject2.getLong("createTime");
                            String shareUrl = jsonObject2.getString("shareUrl");
                            int admission = jsonObject2.getInt("admission");
                            int accessNum = jsonObject2.getInt("accessNum");
                            int vLike = jsonObject2.getInt("vLike");
                            String vReward = jsonObject2.getString("vReward");
                            String learnTime = jsonObject2.getString("learnTime");
                            int commentStatus = jsonObject2.getInt("commentStatus");

                            vedioInfoModel.admission = admission;
                            vedioInfoModel.vTitle = vTitle;
                            vedioInfoModel.vUrl = vUrl;
                            vedioInfoModel.id = id;
                            vedioInfoModel.localfileId = localfileId;
                            vedioInfoModel.createTime = createTime;
                            vedioInfoModel.shareUrl = shareUrl;
                            vedioInfoModel.picUrl = picUrl;
                            vedioInfoModel.accessNum = accessNum;
                            vedioInfoModel.vLike = vLike;
                            vedioInfoModel.vReward = vReward;
                            vedioInfoModel.learnTime = learnTime;
                            vedioInfoModel.commentStatus = commentStatus;
                            vedioInfoModels.add(vedioInfoModel);
                            // Records which local recording paths are already on the server and
                            // under what title. The local tab's uploaded label, the upload option
                            // in showDialog3 and the scan's title merge all read this map.
                            serverPath.put(localfileId, vTitle);
                        }
                        // Sorts newest first. For createTime 1000 and 2000 with o1 = 1000,
                        // Long(2000).compareTo(1000) is positive, so the 1000 item sorts after the
                        // 2000 one.
                        Collections.sort(vedioInfoModels, new Comparator<VedioInfoModel>() {
                            @Override
                            public int compare(VedioInfoModel o1, VedioInfoModel o2) {
                                if (o2.createTime == o1.createTime)
                                    return 0;
                                return new Long(o2.createTime).compareTo(new Long(o1.createTime));
                            }
                        });
                        // Competition entries are requested only after this list is parsed, so
                        // their visibility checks can also look at vedioInfoModels.
                        getCompetitionVedios();
                    } else {
                        GlobalToast.showFailureToast(StudyVedioActivity.this, "获取失败", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    GlobalToast.showFailureToast(StudyVedioActivity.this, "获取失败", Toast.LENGTH_SHORT);
                } finally {
                    baseAdapter.notifyDataSetChanged();
                    competitionVedioAdapter.notifyDataSetChanged();
                    localVedioAdapter.notifyDataSetChanged();
                }
            }

            // Network failure leaves the lists as they were before this request and only hides the
            // loading indicator and shows the failure toast.
            @Override
            public void onFail(NatureSimpleAsyncTask natureSimpleAsyncTask, String s) {
                endloading();
                GlobalToast.showFailureToast(StudyVedioActivity.this, "获取失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(NatureSimpleAsyncTask natureSimpleAsyncTask) {
                endloading();

            }
        });
        natureSimpleAsyncTask.execute();
        // The task is kept in simpleAsyncTask after it has been started.
        simpleAsyncTask = natureSimpleAsyncTask;
    }

    /**
     * Fetches the student's competition entries and appends them to competitionVedioModels, which
     * getVedioInfo has just cleared. Success also attaches all three adapters and sets which list
     * is visible for the current tab.
     */
    private void getCompetitionVedios() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("studentId", String.valueOf(stuId)));
        params.add(new BasicNameValuePair("pageNum", String.valueOf(1)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(100000)));

        NatureSimpleAsyncTask natureSimpleAsyncTask = new NatureSimpleAsyncTask(QuasaraApplication.DOMIAN + "wechat/v2/video/getMatchVideo", params, null, null);
        natureSimpleAsyncTask.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(NatureSimpleAsyncTask natureSimpleAsyncTask) {

            }

            @Override
            public void onSuccess(NatureSimpleAsyncTask natureSimpleAsyncTask, String s) {
                try {
                    JSONObject rootJSON = new JSONObject(s);
                    int code = rootJSON.getInt("code");
                    if (code == 200) {
                        // Unlike the video list, this response has the array directly under
                        // "data". Each entry nests the video under "videoInfo" and the activity
                        // under "videoAcitivity", keys read exactly as written.
                        JSONArray jsonArray = rootJSON.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            CompetitionVedioModel competitionVedioModel = new CompetitionVedioModel();
                            int id = jsonObject2.getInt("id");
                            int verifyStatus = jsonObject2.getInt("verifyStatus");
                            // videoInfoId links the entry to a row of vedioInfoModels by that
                            // row's id; modifyVedioName matches on it, and the share links and
                            // cancel request send it.
                            int videoInfoId = jsonObject2.getInt("videoInfoId");
                            int videoActivityId = jsonObject2.getInt("videoActivityId");
                            JSONObject jsonObject3 = jsonObject2.getJSONObject("videoInfo");
                            String vTitle = jsonObject3.getString("vTitle");
                            String vUrl = jsonObject3.getString("vUrl");
                            String localfileId = jsonObject3.getString("localfileId");
                            String picUrl = jsonObject3.getString("picUrl");
                            int vedioId = jsonObject3.getInt("id");
                            long createTime = jsonObject3.getLong("createTime");
                            String shareUrl = jsonObject3.getString("shareUrl");

                            JSONObject jsonObject4 = jsonObject2.getJSONObject("videoAcitivity");
                            String activityName = jsonObject4.getString("activityName");
                            long startTime = jsonObject4.getLong("startTime");
                            long endTime = jsonObject4.getLong("endTime");

                            competitionVedioModel.vTitle = vTitle;
                            competitionVedioModel.vUrl = vUrl;
                            competitionVedioModel.id = id;
                            competitionVedioModel.localfileId = localfileId;
                            competitionVedioModel.createTime = createTime;
                            competitionVedioModel.shareUrl = shareUrl;
                            competitionVedioModel.picUrl = picUrl;
                            competitionVedioModel.vedioId = vedioId;
                            competitionVedioModel.activityName = activityName;
                            competitionVedioModel.startTime = startTime;
                            competitionVedioModel.endTime = endTime;
                            competitionVedioModel.verifyStatus = verifyStatus;
                            competitionVedioModel.videoInfoId = videoInfoId;
                            competitionVedioModel.videoActivityId = videoActivityId;
                            competitionVedioModels.add(competitionVedioModel);
                        }
                        // Same newest-first order as the video list, using the nested video's
                        // createTime.
                        Collections.sort(competitionVedioModels, new Comparator<CompetitionVedioModel>() {
                            @Override
                            public int compare(CompetitionVedioModel o1, CompetitionVedioModel o2) {
                                if (o2.createTime == o1.createTime)
                                    return 0;
                                return new Long(o2.createTime).compareTo(new Long(o1.createTime));
                            }
                        });
                        // setAdapter rebinds each list and so also redraws the competition rows
                        // added above, since this callback calls no notifyDataSetChanged of its
                        // own.
                        listView.setAdapter(baseAdapter);
                        listView2.setAdapter(competitionVedioAdapter);
                        listView3.setAdapter(localVedioAdapter);
                        // Hides every list when there are no server videos, whatever the tab. For
                        // tabs 2 and 3 the tab-specific branch that follows overrides this.
                        if (vedioInfoModels.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            listView2.setVisibility(View.GONE);
                            listView3.setVisibility(View.GONE);
                        }
                        // Reveals only the list of the current tab, or the empty view when that
                        // tab's list has no rows.
                        if (index == 2) {
                            if (competitionVedioModels.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                listView2.setVisibility(View.GONE);
                                listView3.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                listView.setVisibility(View.GONE);
                                listView2.setVisibility(View.VISIBLE);
                                listView3.setVisibility(View.GONE);
                            }
                        } else if (index == 1) {
                            if (vedioInfoModels.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                listView2.setVisibility(View.GONE);
                                listView3.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                listView2.setVisibility(View.GONE);
                                listView3.setVisibility(View.GONE);
                            }
                        } else if (index == 3) {
                            if (localVedioModels.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                listView2.setVisibility(View.GONE);
                                listView3.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                listView.setVisibility(View.GONE);
                                listView2.setVisibility(View.GONE);
                                listView3.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // When the code is not 200, only the first two adapters are reattached,
                        // and only tab 2 gets its own visibility check after the no-videos check.
                        listView.setAdapter(baseAdapter);
                        listView2.setAdapter(competitionVedioAdapter);
                        if (vedioInfoModels.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            listView2.setVisibility(View.GONE);
                            listView3.setVisibility(View.GONE);
                        }
                        if (index == 2) {
                            if (competitionVedioModels.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                listView2.setVisibility(View.GONE);
                                listView3.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                listView.setVisibility(View.GONE);
                                listView2.setVisibility(View.VISIBLE);
                                listView3.setVisibility(View.GONE);
                            }
                        }

                    }

                } catch (Exception e) {
                    // A parse error here hides the loading indicator and shows the failure toast;
                    // entries added before the error stay in the list without a redraw.
                    endloading();
                    GlobalToast.showFailureToast(StudyVedioActivity.this, "获取失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFail(NatureSimpleAsyncTask natureSimpleAsyncTask, String s) {
                endloading();
                GlobalToast.showFailureToast(StudyVedioActivity.this, "获取失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(NatureSimpleAsyncTask natureSimpleAsyncTask) {
                endloading();
            }
        });
        natureSimpleAsyncTask.execute();
        simpleAsyncTask = natureSimpleAsyncTask;

    }


    /**
     * Registers the accelerometer listener on resume so the player can rotate to fullscreen;
     * onPause removes it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(sensorEventListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * When returning to this screen after a scan has already run and the flag asks for one, the
     * folder is rescanned. isNeedCase is cleared first so the finished scan does not force the
     * local tab open.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (isNeedLoadLocalVedios) {
            if (isLoadedLocalVedios) {
                isNeedCase=false;
                scanLocalVedios();
            }
        }
    }

    /**
     * Unregisters the sensor and releases every player, so playback stops whenever the activity
     * leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(sensorEventListener);
        JZVideoPlayer.releaseAllVideos();
    }

    /**
     * Single click handler for the back buttons, the tabs, the camera button and every
     * bottom-sheet button. After the switch it cancels the open sheet, but the early returns below
     * skip that step.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.retBtn:
            case R.id.retbutton:
                finish();
                break;

            // Tapping the tab already shown returns at once. Otherwise index changes and the
            // camera button appears, because recording is offered only on this tab.
            case R.id.my_vedios:
                if (index == 1) {
                    return;
                }
                index = 1;
                findViewById(R.id.camera_tv).setVisibility(View.VISIBLE);
                if (vedioInfoModels.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    listView2.setVisibility(View.GONE);
                    listView3.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    listView2.setVisibility(View.GONE);
                    listView3.setVisibility(View.GONE);
                }
                ((TextView) emptyView.findViewById(R.id.empty_tv)).setText("暂无视频");
                myVedios.setTextColor(getResources().getColor(R.color.white));
                myVedios.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_transparent_shape_radius_left_checked));
                takePartVedios.setTextColor(getResources().getColor(R.color.black));
                takePartVedios.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_transparent_shape_radius_center_normal));
                localVedios.setTextColor(getResources().getColor(R.color.black));
                localVedios.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_transparent_shape_radius_right_normal));
                break;

            // Opens the competition entry screen for the selected server video, passing its server
            // id, with request code 3.
            case R.id.videocompetition:
                Intent intent = new Intent(this, TakePartActivity.class);
                intent.putExtra("id", vedioInfoModels.get(clickPosition).id);
                startActivityForResult(intent, 3);
                break;

            // The competition tab hides the camera button and shows listView2, or the empty view
            // when there are no entries.
            case R.id.take_part_vedios:
                if (index == 2) {
                    return;
                }
                index = 2;
                findViewById(R.id.camera_tv).setVisibility(View.GONE);
                if (competitionVedioModels.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    listView2.setVisibility(View.GONE);
                    listView3.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    listView2.setVisibility(View.VISIBLE);
                    listView3.setVisibility(View.GONE);
                }
                ((TextView) emptyView.findViewById(R.id.empty_tv)).setText("暂无已参赛视频");
                myVedios.setTextColor(getResources().getColor(R.color.black));
                myVedios.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_transparent_shape_radius_left_normal));
                takePartVedios.setTextColor(getResources().getColor(R.color.white));
                takePartVedios.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_transparent_shape_radius_center_checked));
                localVedios.setTextColor(getResources().getColor(R.color.black));
                localVedios.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_transparent_shape_radius_right_normal));
                break;

            // Setting isNeedCase makes the scan switch the UI once it finishes. Without a pending
            // rescan, the existing local list is shown at once through caseLocalVedios.
            case R.id.local_vedios:
                if (index == 3) {
                    return;
                }
                index = 3;
                isNeedCase = true;
                if (isNeedLoadLocalVedios) {
                    scanLocalVedios();
                } else {
                    caseLocalVedios();
                }
                break;


            // Recording needs both camera and microphone. The result arrives in permissionSucceed
            // or permissionFailing with request code 0.
            case R.id.camera_tv:
                String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
                requestPermission(permissions, 0);
                break;


            // Offers a replacement for the selected competition entry. Candidates are the
            // student's videos with admission 0, meaning not yet entered; if there are none, a
            // toast is shown and nothing opens.
            case R.id.change_vedio:
                List<VedioInfoModel> intnetList = new ArrayList();
                for (int i = 0; i < vedioInfoModels.size(); i++) {
                    if (vedioInfoModels.get(i).admission == 0) {
                        intnetList.add(vedioInfoModels.get(i));
                    }
                }
                if (intnetList.size() == 0) {
                    Toast.makeText(this, "暂无可更换视频", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent3 = new Intent(StudyVedioActivity.this, ChangeCompetitinoVedioActivity.class);
                // The candidate ArrayList goes in as a Serializable extra, together with the
                // entry's activity id and position. A RESULT_OK for request code 2 reloads both
                // lists.
                intent3.putExtra("list", (Serializable) intnetList);
                intent3.putExtra("videoActivityId", competitionVedioModels.get(clickPosition).videoActivityId);
                intent3.putExtra("changePosition", clickPosition);
                startActivityForResult(intent3, 2);
                break;

            // Opens the ballot screen for the activity of the selected competition entry.
            case R.id.my_ballot:
                Intent ballotintent = new Intent(this, MyBallotActivity.class);
                ballotintent.putExtra("videoActivityId", competitionVedioModels.get(clickPosition).videoActivityId);
                startActivity(ballotintent);
                break;

            case R.id.modify:
                showInputDialog();
                break;

            case R.id.delete_vedio:
                deleteVedioMethod("是否删除这条视频", 1);
                break;

            // org.json returns the text "null" for a JSON null, so both that text and an empty
            // value mean there is nothing to share. The toast returns early.
            case R.id.share_to_friend:
                String shareU = vedioInfoModels.get(clickPosition).shareUrl;
                if (shareU.equals("null") || TextUtils.isEmpty(shareU)) {
                    GlobalToast.showFailureToast(this, "暂不支持分享");
                    return;
                }
                Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                // The same call is made with 0 for the friend button and 1 for the moments button,
                // with the app logo as the thumbnail.
                WechatShareUtil.shareWebPage(bitmap2, shareU, 0, "我坚持，我快乐，蛋蛋陪伴我成长，完美语音进化中", "我分享了一个学习视频，大家快来围观吧");
                break;

            case R.id.share_to_moments:
                String shareUr = vedioInfoModels.get(clickPosition).shareUrl;
                if (shareUr.equals("null") || TextUtils.isEmpty(shareUr)) {
                    GlobalToast.showFailureToast(this, "暂不支持分享");
                    return;
                }
                Bitmap bitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                WechatShareUtil.shareWebPage(bitmap3, shareUr, 1, "我坚持，我快乐，蛋蛋陪伴我成长，完美语音进化中", "我分享了一个学习视频，大家快来围观吧");
                break;

            // Competition shares build a voting link from the entry's videoInfoId and put the
            // activity name in the description.
            case R.id.share_to_friend2:
                Bitmap bitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                WechatShareUtil.shareWebPage(bitmap4, "https://wechat.video-service.example/wechat/api/videoLogin?vid=" + competitionVedioModels.get(clickPosition).videoInfoId, 0, "我坚持，我快乐，蛋蛋陪伴我成长，完美语音进化中", competitionVedioModels.get(clickPosition).activityName + "，快来帮我投上一票吧");
                break;
            case R.id.share_to_moments2:
                Bitmap bitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                WechatShareUtil.shareWebPage(bitmap5, "https://wechat.video-service.example/wechat/api/videoLogin?vid=" + competitionVedioModels.get(clickPosition).videoInfoId, 1, "我坚持，我快乐，蛋蛋陪伴我成长，完美语音进化中", competitionVedioModels.get(clickPosition).activityName + "，快来帮我投上一票吧");
                break;

            // The tag numbers route the confirmation in deleteVedioMethod: 1 deletes a server
            // video, 2 cancels an entry, 3 deletes a local file, 4 uploads a local recording.
            case R.id.delete_vedio1:
                deleteVedioMethod("是否取消参赛", 2);
                break;
            case R.id.update_vedio:
                deleteVedioMethod("是否上传这条视频", 4);
                break;

            case R.id.delete_vedio2:
                deleteVedioMethod("是否删除这条视频", 3);
                break;
        }
        // Null until the first sheet is shown. Cancelling an already closed sheet after a tab or
        // back click has no visible effect.
        if (bottomDialog != null) {
            bottomDialog.cancel();
        }
    }

    /**
     * Only request code 2 (replace competition video) with RESULT_OK triggers a reload of both
     * server lists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
        }
        else if (requestCode == 2 && resultCode == RESULT_OK) {
            getVedioInfo();
        }
    }


    /**
     * 从服务器删除我的视频
     **/
    private void deleteVedio(final int position) {
        // Deletes the server video at position after showing the loading indicator. The list is
        // changed only when the reply's "success" field is 1.
        loading();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("vid", "" + vedioInfoModels.get(position).id));
        NatureSimpleAsyncTask natureSimpleAsyncTask = new NatureSimpleAsyncTask("https://wechat.video-service.example/wechat/api/delVedioInfo", params, null, null);
        natureSimpleAsyncTask.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(NatureSimpleAsyncTask natureSimpleAsyncTask) {

            }


            @Override
            public void onSuccess(NatureSimpleAsyncTask natureSimpleAsyncTask, String s) {
                try {
                    endloading();
                    JSONObject jsonObject = new JSONObject(s);
                    // These action endpoints report results in a "success" field, while the list
                    // endpoints use "code" 200.
                    int success = jsonObject.getInt("success");
                    if (success == 1) {
                        // The serverPath entry is removed before the list item, while position
                        // still points at it. The local adapter is notified so that file's
                        // uploaded label disappears.
                        serverPath.remove(vedioInfoModels.get(position).localfileId);
                        vedioInfoModels.remove(position);
                        baseAdapter.notifyDataSetChanged();
                        localVedioAdapter.notifyDataSetChanged();
                        GlobalToast.showSuccessToast(StudyVedioActivity.this, "删除成功");

                        // Visibility is recomputed only on tab 1, because only that list changed.
                        // Deleting the last video shows the empty view.
                        if (index == 1) {
                            if (vedioInfoModels.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                listView2.setVisibility(View.GONE);
                                listView3.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                listView2.setVisibility(View.GONE);
                                listView3.setVisibility(View.GONE);
                            }
                        }


                    } else {
                        GlobalToast.showFailureToast(StudyVedioActivity.this, "删除失败", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    GlobalToast.showFailureToast(StudyVedioActivity.this, "删除失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFail(NatureSimpleAsyncTask natureSimpleAsyncTask, String s) {
                endloading();
                GlobalToast.showFailureToast(StudyVedioActivity.this, "删除失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(NatureSimpleAsyncTask natureSimpleAsyncTask) {
                endloading();

            }
        });
        natureSimpleAsyncTask.execute();
        simpleAsyncTask = natureSimpleAsyncTask;


    }


    /**
     * 从服务器取消参赛视频
     **/
    private void deleteCompetitionVedio(final int position) {
        // Cancels the selected competition entry, sending the linked video's id as vid and the
        // entry's own id as kkkvcid. On success the list is not edited locally; getVedioInfo
        // reloads both server lists.
        loading();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("vid", "" + competitionVedioModels.get(position).videoInfoId));
        params.add(new BasicNameValuePair("kkkvcid", "" + competitionVedioModels.get(position).id));
        NatureSimpleAsyncTask natureSimpleAsyncTask = new NatureSimpleAsyncTask("https://wechat.video-service.example/wechat/api/delVideoCompetitionById", params, null, null);
        natureSimpleAsyncTask.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(NatureSimpleAsyncTask natureSimpleAsyncTask) {

            }


            @Override
            public void onSuccess(NatureSimpleAsyncTask natureSimpleAsyncTask, String s) {
                try {
                    endloading();
                    JSONObject jsonObject = new JSONObject(s);
                    int success = jsonObject.getInt("success");
                    if (success == 1) {
                        GlobalToast.showSuccessToast(StudyVedioActivity.this, "取消成功");
                        // This check uses the list as it was before the reload; the reload then
                        // resets it and reattaches the adapters.
                        if (index == 2) {
                            if (competitionVedioModels.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                listView2.setVisibility(View.GONE);
                                listView3.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                listView.setVisibility(View.GONE);
                                listView2.setVisibility(View.VISIBLE);
                                listView3.setVisibility(View.GONE);
                            }
                        }
                        // Rebuilds the server data so the cancelled entry disappears and the
                        // video's admission state is fetched again.
                        getVedioInfo();

                    } else {
                        GlobalToast.showFailureToast(StudyVedioActivity.this, "取消失败", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    GlobalToast.showFailureToast(StudyVedioActivity.this, "取消失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFail(NatureSimpleAsyncTask natureSimpleAsyncTask, String s) {
                endloading();
                GlobalToast.showFailureToast(StudyVedioActivity.this, "取消失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(NatureSimpleAsyncTask natureSimpleAsyncTask) {
                endloading();

            }
        });
        natureSimpleAsyncTask.execute();
        simpleAsyncTask = natureSimpleAsyncTask;


    }


    /**
     * Opens a text dialog prefilled with the selected video's current title. An empty entry is
     * refused with a toast and the dialog stays open; label 1 submits and any other label just
     * hides it.
     */
    private void showInputDialog() {
        mInputTxtDialog = new InputTxtDialog(this);
        mInputTxtDialog.setTitle("修改标题");
        mInputTxtDialog.setActionName("取消", "确定");
        mInputTxtDialog.setTextContent(vedioInfoModels.get(clickPosition).vTitle);
        mInputTxtDialog.setOnActionClickListener(new InputTxtDialog.onActionClickListener() {

            @Override
            public void onDismissAction() {
            }

            @Override
            public void onClickAction(int label, String txt) {
                if (label == 1) {
                    if (TextUtils.isEmpty(txt)) {
                        GlobalToast.showFailureToast(StudyVedioActivity.this, "请输入新的名字", Toast.LENGTH_SHORT);
                        return;
                    }
                    modifyVedioName(txt);
                    mInputTxtDialog.hide();
                } else {
                    mInputTxtDialog.hide();
                }
            }
        });
        mInputTxtDialog.show();
    }


    /**
     * Sends the new title with the video id and the member id. On success the title is patched
     * into every tab's data so no reload is needed, and clickPosition is read again when the reply
     * arrives.
     */
    private void modifyVedioName(final String title) {
        loading();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("id", "" + vedioInfoModels.get(clickPosition).id));
        params.add(new BasicNameValuePair("acountId", "" + QuasaraApplication.getInstance().getMemberId()));
        params.add(new BasicNameValuePair("vTitle", title));
        NatureSimpleAsyncTask natureSimpleAsyncTask = new NatureSimpleAsyncTask("https://wechat.video-service.example/wechat/api/updataVedioInfo", params, null, null);
        natureSimpleAsyncTask.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(NatureSimpleAsyncTask natureSimpleAsyncTask) {

            }


            @Override
            public void onSuccess(NatureSimpleAsyncTask natureSimpleAsyncTask, String s) {
                try {
                    endloading();
                    JSONObject jsonObject = new JSONObject(s);
                    int success = jsonObject.getInt("success");
                    if (success == 1) {
                        GlobalToast.showSuccessToast(StudyVedioActivity.this, "修改成功");
                        // Patches the server list first, since the lookups below use this row's id
                        // and localfileId.
                        vedioInfoModels.get(clickPosition).vTitle = title;
                        baseAdapter.notifyDataSetChanged();

                        // Updates only the first competition entry whose videoInfoId equals the
                        // renamed video's id.
                        for (int i = 0; i < competitionVedioModels.size(); i++) {
                            if (competitionVedioModels.get(i).videoInfoId == vedioInfoModels.get(clickPosition).id) {
                                competitionVedioModels.get(i).vTitle = title;
                                competitionVedioAdapter.notifyDataSetChanged();
                                break;
                            }
                        }

                        // A local recording is matched when its path equals the video's
                        // localfileId, so the local tab shows the new title too.
                        for (int i = 0; i < localVedioModels.size(); i++) {
                            if (vedioInfoModels.get(clickPosition).localfileId.equals(localVedioModels.get(i).localPath)) {
                                localVedioModels.get(i).description = title;
                                localVedioAdapter.notifyDataSetChanged();
                                break;
                            }
                        }

                        // serverPath is updated only if it already has this key, so the next scan
                        // merges and saves the new title into the title file.
                        if (serverPath.containsKey(vedioInfoModels.get(clickPosition).localfileId)) {
                            serverPath.put(vedioInfoModels.get(clickPosition).localfileId, title);
                        }

                    } else {
                        GlobalToast.showFailureToast(StudyVedioActivity.this, "修改失败", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    GlobalToast.showFailureToast(StudyVedioActivity.this, "修改失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFail(NatureSimpleAsyncTask natureSimpleAsyncTask, String s) {
                endloading();
                GlobalToast.showFailureToast(StudyVedioActivity.this, "修改失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(NatureSimpleAsyncTask natureSimpleAsyncTask) {
                endloading();

            }
        });
        natureSimpleAsyncTask.execute();
        simpleAsyncTask = natureSimpleAsyncTask;


    }

    /**
     * Pairs with registerToWechat in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        WechatShareUtil.unregister();
    }

    /**
     * Cached child views of one my-videos row, stored as the row's tag so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        TextView tv_title;
        TextView tv_time;
        TextView tv_more;
        TextView tv_isCompetitioned;
        TextView tv_studyAge;
        TextView tv_reading;
        TextView tv_likes;
        TextView tv_rewards;
        LinearLayout ll_parent;
        JZVideoPlayerStandard videoplayer;
        Button bt_comment;
    }

    /**
     * Cached child views of one competition row.
     */
    class ViewHolder2 {
        TextView tv_title;
        TextView tv_activityName;
        TextView tv_activityTime;
        TextView tv_more;
        JZVideoPlayerStandard videoplayer;
        TextView tv_status;
        RelativeLayout rl_parent;
    }

    /**
     * Cached child views of one local-recording row; tv_status is the uploaded label.
     */
    class ViewHolder3 {
        TextView tv_name;
        TextView tv_createdTime;
        TextView tv_more;
        TextView tv_status;
        JZVideoPlayerStandard videoplayer;
    }


    /**
     * Shows a confirm dialog with the given question and runs the action chosen by tag only on
     * label 1 (confirm). For example, the upload button passes tag 4, so confirming calls
     * savePicToQiNiu for the recording at clickPosition.
     */
    private void deleteVedioMethod(String title, final int tag) {
        showExtraTip("取消", "确定", title, new TipDialog.onActionClickListener() {
            @Override
            public void onDismissAction() {
            }

            @Override
            public void onClickAction(int label) {
                if (label == 1) {
                    if (tag == 1) {
                        deleteVedio(clickPosition);
                    } else if (tag == 2) {
                        deleteCompetitionVedio(clickPosition);
                    } else if (tag == 3) {
                        // The list changes only if File.delete returns true; otherwise the row and
                        // the view stay as they were.
                        File file = new File(localVedioModels.get(clickPosition).localPath);
                        boolean delete = file.delete();
                        if (delete) {
                            localVedioModels.remove(clickPosition);
                            localVedioAdapter.notifyDataSetChanged();
                            // The local tab is the one open when this button is reachable, so its
                            // list or the empty view is revealed and the placeholder text is set
                            // for it.
                            if (localVedioModels.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                listView2.setVisibility(View.GONE);
                                listView3.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                listView.setVisibility(View.GONE);
                                listView2.setVisibility(View.GONE);
                                listView3.setVisibility(View.VISIBLE);
                            }
                            ((TextView) emptyView.findViewById(R.id.empty_tv)).setText("暂无本地视频");
                            GlobalToast.showSuccessToast(StudyVedioActivity.this, "删除成功");

                        }
                    } else if (tag == 4) {
                        // The cover bitmap is turned into bytes, and the path and current title go
                        // along. The upload chain runs image, then video, then server record.
                        savePicToQiNiu(Bitmap2Bytes(localVedioModels.get(clickPosition).bitmap), localVedioModels.get(clickPosition).localPath, localVedioModels.get(clickPosition).description);
                    }
                }
            }
        });
    }


    /**
     * Handles a new intent delivered to this existing instance. A missing "tag" extra defaults to
     * 1, which only reloads the server lists; tag 2 also marks the local folder for a rescan on
     * the next local-tab tap or onRestart.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int tag = intent.getIntExtra("tag", 1);
        if (tag == 1) {
            getVedioInfo();
        } else if (tag == 2) {
            getVedioInfo();
            isNeedLoadLocalVedios=true;
        }
    }


    /**
     * Builds the my-videos sheet and routes its buttons through onClick. Videos with admission
     * other than 0 hide the replace and backup rows.
     */
    private void showDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.study_vedio_more, null);
        contentView.findViewById(R.id.cancel_tv).setOnClickListener(this);
        contentView.findViewById(R.id.share_to_friend).setOnClickListener(this);
        contentView.findViewById(R.id.share_to_moments).setOnClickListener(this);
        contentView.findViewById(R.id.modify).setOnClickListener(this);
        contentView.findViewById(R.id.delete_vedio).setOnClickListener(this);
        contentView.findViewById(R.id.videocompetition).setOnClickListener(this);
        if (vedioInfoModels.get(clickPosition).admission != 0) {
            contentView.findViewById(R.id.tv_change).setVisibility(View.GONE);
            contentView.findViewById(R.id.backup_audio).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.tv_change).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.backup_audio).setVisibility(View.VISIBLE);
        }

        // Kept in bottomDialog so onClick can cancel it after a button runs.
        bottomDialog = DialogUtil.showDialogAtBottom(this, contentView);
        bottomDialog.show();
    }

    /**
     * Builds the competition sheet. An approved entry (verifyStatus 1) shows the ballot row and
     * its two dividers and hides the invitation text; any other status does the reverse.
     */
    private void showDialog2() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.competitioned_vedio_more, null);
        contentView.findViewById(R.id.cancel_tv).setOnClickListener(this);
        contentView.findViewById(R.id.change_vedio).setOnClickListener(this);
        contentView.findViewById(R.id.delete_vedio1).setOnClickListener(this);
        contentView.findViewById(R.id.share_to_friend2).setOnClickListener(this);
        contentView.findViewById(R.id.share_to_moments2).setOnClickListener(this);
        contentView.findViewById(R.id.my_ballot).setOnClickListener(this);

        if (competitionVedioModels.get(clickPosition).verifyStatus == 1) {
            contentView.findViewById(R.id.tv_Invitations).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_my_ballot).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.view1).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.view2).setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(R.id.tv_Invitations).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.ll_my_ballot).setVisibility(View.GONE);
            contentView.findViewById(R.id.view1).setVisibility(View.GONE);
            contentView.findViewById(R.id.view2).setVisibility(View.GONE);
        }

        bottomDialog = DialogUtil.showDialogAtBottom(this, contentView);
        bottomDialog.show();
    }

    /**
     * Builds the local sheet. The upload option is hidden when the recording's path is already a
     * key in serverPath, i.e. already uploaded.
     */
    private void showDialog3() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.local_vedio_more, null);
        contentView.findViewById(R.id.cancel_tv).setOnClickListener(this);
        contentView.findViewById(R.id.update_vedio).setOnClickListener(this);
        contentView.findViewById(R.id.delete_vedio2).setOnClickListener(this);

        if (serverPath.containsKey(localVedioModels.get(clickPosition).localPath)) {
            contentView.findViewById(R.id.tv_update).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.tv_update).setVisibility(View.VISIBLE);
        }
        bottomDialog = DialogUtil.showDialogAtBottom(this, contentView);
        bottomDialog.show();
    }


    /**
     * 扫描本地视频列表
     */

    private void scanLocalVedios() {
        // Shows the loading indicator and clears the rescan flag on the UI thread before the
        // worker starts. The worker reads the saved title map, merges server titles into it, saves
        // it back and builds a model for each mp4 in the user's folder.
        loading();
        isNeedLoadLocalVedios=false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<localVedioModel> scannedModels = new ArrayList<>();
                try {
                    // Title map file for the current user, deserialized by the application helper.
                    // Any read or parse failure falls back to an empty map.
                    String str = AppUtils.readFileSdcardFile(VedioRecordActivity.vedioLocalPath + QuasaraApplication.getInstance().getUserName() + "vedioInfo.txt");
                    localPath = QuasaraApplication.getInstance().deSerializationForSchedule(str);
                } catch (Exception e) {
                    localPath = new HashMap<>();
                }
                // Rebuilt from scratch each scan. Adding serverPath last makes server titles win:
                // a path titled "A" in the file and "B" on the server ends up as "B".
                allPath.clear();
                allPath.putAll(localPath);
                allPath.putAll(serverPath);
                try {
                    // Writes the merged map back into the user's folder as vedioInfo.txt. A failed
                    // save is ignored and the scan goes on.
                    String ser = QuasaraApplication.getInstance().serializeforSchedule(allPath);
                    AppUtils.creatDirsFiles(ser, VedioRecordActivity.vedioLocalPath + QuasaraApplication.getInstance().getUserName(), "vedioInfo.txt", StudyVedioActivity.this);
                } catch (Exception e) {
                }
                File file = new File(VedioRecordActivity.vedioLocalPath + QuasaraApplication.getInstance().getUserName());
                File[] subFile = file.listFiles();
                // Only plain files are considered; subfolders are skipped without being searched.
                for (int iFileLength = 0; iFileLength < subFile.length; iFileLength++) {
                    if (!subFile[iFileLength].isDirectory()) {
                        String filename = subFile[iFileLength].getName();
                        // The name is trimmed and lower-cased before the test, so " Lesson.MP4 "
                        // counts as a recording.
                        if (filename.trim().toLowerCase().endsWith(".mp4")) {
                            localVedioModel localVedioModel = new localVedioModel();
                            // Built as folder plus "/" plus name. This string is the key for the
                            // allPath and serverPath lookups, so it must match the localfileId the
                            // upload sends.
                            localVedioModel.localPath = file + "/" + filename;
                            try {
                                // A frame from the video becomes the cover; a null frame or an
                                // exception falls back to defaultCover.
                                localVedioModel.bitmap = MediaUtils.getFrameFromLocalVideo(localVedioModel.localPath);
                                if (localVedioModel.bitmap == null) {
                                    localVedioModel.bitmap = defaultCover;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                localVedioModel.bitmap = defaultCover;
                            }
                            localVedioModel.time = subFile[iFileLength].lastModified();
                            localVedioModel.fileName = filename;
                            // A known path takes its saved or server title. Otherwise the title is
                            // the file's month and day plus a fixed suffix, e.g. a file modified
                            // on 5 March gets "03月05日学习视频".
                            if (allPath.containsKey(localVedioModel.localPath)) {
                                localVedioModel.description = allPath.get(localVedioModel.localPath);
                            } else {
                                Date date = new Date(localVedioModel.time);
                                localVedioModel.description = sdf3.format(date) + "学习视频";
                            }
                            // A throwaway MediaPlayer is prepared only to read the duration and
                            // then released. A failed prepare is just logged, and the duration is
                            // read anyway.
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            try {
                                // 设置数据源
                                mediaPlayer.setDataSource(localVedioModel.localPath);
                                // 准备播放
                                mediaPlayer.prepare();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            int duration = mediaPlayer.getDuration();
                            // Kept as formatted text because saveToServer sends it as the vTime
                            // parameter.
                            localVedioModel.duration = JZUtils.stringForTime(duration);
                            mediaPlayer.release();
                            scannedModels.add(localVedioModel);
                        }
                    }
                }

                // List changes and adapter attachment happen on the UI thread. Message 1 then lets
                // caseLocalVedios switch to the local tab if the scan was started from the tab
                // button.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        endloading();
                        localVedioModels.clear();
                        localVedioModels.addAll(scannedModels);
                        listView3.setAdapter(localVedioAdapter);
                        isLoadedLocalVedios=true;
                        handler.sendEmptyMessage(1);
                    }
                });
            }
        }).start();
    }


    /**
     * Shows the local tab once a scan finishes or when no rescan is pending. It returns at once
     * when isNeedCase is false, as after an onRestart rescan, so the current tab is not changed.
     */
    private void caseLocalVedios() {
        if (!isNeedCase) {
            return;
        }
        if (localVedioModels.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            listView2.setVisibility(View.GONE);
            listView3.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            listView2.setVisibility(View.GONE);
            listView3.setVisibility(View.VISIBLE);
        }
        // Set again here because this method can run from the handler after a scan, not only from
        // the tab click.
        index = 3;
        ((TextView) emptyView.findViewById(R.id.empty_tv)).setText("暂无本地视频");
        findViewById(R.id.camera_tv).setVisibility(View.GONE);
        myVedios.setTextColor(getResources().getColor(R.color.black));
        myVedios.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_transparent_shape_radius_left_normal));
        takePartVedios.setTextColor(getResources().getColor(R.color.black));
        takePartVedios.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_transparent_shape_radius_center_normal));
        localVedios.setTextColor(getResources().getColor(R.color.white));
        localVedios.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_transparent_shape_radius_right_checked));
    }


    /**
     * URL of the cover image uploaded in the first step; saveToServer reads it in the last step.
     */
    private String pictureURL = "";

    /**
     * First upload step. It asks the server for an upload token for bucket "word" under a key made
     * from the current milliseconds, uploads the cover bytes, and on success records the public
     * URL and starts uploadVedio. Any failure shows a toast and ends the chain.
     */
    private void savePicToQiNiu(final byte[] file, final String vedioPath, final String title) {
        final String key = System.currentTimeMillis() + ".jpg";
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("bucketName", "word"));
        params.add(new BasicNameValuePair("fileName", key));
        loadingNoCancel("上传中");
        NatureSimpleAsyncTask natureSimpleAsyncTask = new NatureSimpleAsyncTask("https://wechat.video-service.example/wechat/api/getUptoken", params, null, null);
        natureSimpleAsyncTask.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(NatureSimpleAsyncTask natureSimpleAsyncTask) {

            }

            @Override
            public void onSuccess(NatureSimpleAsyncTask natureSimpleAsyncTask, String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    String token = object.getString("uptoken");
                    QiNiuUploadManager.getInstance().uploadFileForByte(file, key, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            boolean b = info.isOK();
                            if (b) {
                                // Loading is dismissed here and shown again by uploadVedio, which
                                // opens its own indicator for the next step.
                                endloading();
                                String url = "http://word.video-service.example/" + key;
                                pictureURL = url;
                                uploadVedio(vedioPath, title);
                            } else {
                                endloading();
                                // This toast uses the application context rather than the
                                // activity.
                                GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    endloading();
                    GlobalToast.showFailureToast(StudyVedioActivity.this, "上传失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFail(NatureSimpleAsyncTask natureSimpleAsyncTask, String s) {
                endloading();
                GlobalToast.showFailureToast(StudyVedioActivity.this, "上传失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(NatureSimpleAsyncTask natureSimpleAsyncTask) {
                endloading();

            }
        });
        natureSimpleAsyncTask.execute();
        simpleAsyncTask = natureSimpleAsyncTask;

    }


    /**
     * Second upload step. It gets a token for a key under the user's folder named by the current
     * milliseconds with an mp4 extension, uploads the file if it exists and is a regular file, and
     * on success passes the public URL to saveToServer.
     */
    private void uploadVedio(final String path, final String title) {
        final String key = "app/upStudentMovie/" + QuasaraApplication.getInstance().getUserName() + "/" + System.currentTimeMillis() + ".mp4";
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("bucketName", "word"));
        params.add(new BasicNameValuePair("fileName", key));
        loadingNoCancel("上传中");
        NatureSimpleAsyncTask natureSimpleAsyncTask = new NatureSimpleAsyncTask("https://wechat.video-service.example/wechat/api/getUptoken", params, null, null);
        natureSimpleAsyncTask.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(NatureSimpleAsyncTask natureSimpleAsyncTask) {

            }

            @Override
            public void onSuccess(NatureSimpleAsyncTask natureSimpleAsyncTask, String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    String token = object.getString("uptoken");
                    File videofile = new File(path);
                    if (videofile.exists() && videofile.isFile()) {
                        QiNiuUploadManager.getInstance().uploadFile(videofile, key, token, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                boolean b = info.isOK();
                                if (b) {
                                    String url = "http://word.video-service.example/" + key;
                                    // The loading indicator stays up; saveToServer dismisses it
                                    // when the record request answers.
                                    saveToServer(url, title);
                                } else {
                                    endloading();
                                    GlobalToast.showFailureToast(StudyVedioActivity.this, "上传失败", Toast.LENGTH_SHORT);
                                }
                            }
                        });

                    } else {
                        endloading();
                        GlobalToast.showFailureToast(StudyVedioActivity.this, "上传失败", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    endloading();
                    GlobalToast.showFailureToast(StudyVedioActivity.this, "上传失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFail(NatureSimpleAsyncTask natureSimpleAsyncTask, String s) {
                endloading();
                GlobalToast.showFailureToast(StudyVedioActivity.this, "上传失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(NatureSimpleAsyncTask natureSimpleAsyncTask) {
                endloading();

            }
        });
        natureSimpleAsyncTask.execute();
        simpleAsyncTask = natureSimpleAsyncTask;


    }

    //上传到服务器
    private void saveToServer(final String url, final String title) {
        // Last upload step: saves the video record with title, bound device id, member id, video
        // and cover URLs, duration and student id. localfileId is the recording's local path,
        // which is how later loads mark this file as uploaded. clickPosition is read here, when
        // the step starts.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("vTitle", "" + title));
        params.add(new BasicNameValuePair("epalId", QuasaraApplication.boundmachine));
        params.add(new BasicNameValuePair("acountId", "" + QuasaraApplication.getInstance().getMemberId()));
        params.add(new BasicNameValuePair("vUrl", url));
        params.add(new BasicNameValuePair("picUrl", pictureURL));
        params.add(new BasicNameValuePair("localfileId", localVedioModels.get(clickPosition).localPath));
        params.add(new BasicNameValuePair("vTime", localVedioModels.get(clickPosition).duration));
        params.add(new BasicNameValuePair("studentId", String.valueOf(stuId)));
        NatureSimpleAsyncTask natureSimpleAsyncTask = new NatureSimpleAsyncTask(QuasaraApplication.DOMIAN + "wechat/api/saveVedioInfo", params, null, null);
        natureSimpleAsyncTask.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(NatureSimpleAsyncTask natureSimpleAsyncTask) {

            }


            @Override
            public void onSuccess(NatureSimpleAsyncTask natureSimpleAsyncTask, String s) {
                try {
                    endloading();
                    JSONObject jsonObject = new JSONObject(s);
                    int success = jsonObject.getInt("success");
                    if (success == 1) {
                        GlobalToast.showSuccessToast(StudyVedioActivity.this, "上传成功");
                        // Reloading rebuilds serverPath with the new localfileId; its finally
                        // block notifies the local adapter again, so the uploaded label appears
                        // once the reload completes.
                        getVedioInfo();
                        localVedioAdapter.notifyDataSetChanged();

                    } else {
                        GlobalToast.showFailureToast(StudyVedioActivity.this, "上传失败", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    GlobalToast.showFailureToast(StudyVedioActivity.this, "上传失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFail(NatureSimpleAsyncTask natureSimpleAsyncTask, String s) {
                endloading();
                GlobalToast.showFailureToast(StudyVedioActivity.this, "上传失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(NatureSimpleAsyncTask natureSimpleAsyncTask) {
                endloading();

            }
        });
        natureSimpleAsyncTask.execute();
        simpleAsyncTask = natureSimpleAsyncTask;


    }


    /**
     * Encodes the bitmap as PNG into a byte array. PNG is lossless, so the quality value of 100
     * has no effect on the output.
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }


    /**
     * 申请点评
     */
    private void applyComment(final int position) {
        // Asks for a teacher's comment on the video at position. On code 200 the row's
        // commentStatus is set to 0 locally, so after the redraw the button shows "sent" and
        // ignores taps, with no reload.
        loading();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("vid", "" + vedioInfoModels.get(position).id));
        NatureSimpleAsyncTask natureSimpleAsyncTask = new NatureSimpleAsyncTask("https://wechat.video-service.example/wechat/api/inviteComment", params, null, null);
        natureSimpleAsyncTask.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(NatureSimpleAsyncTask natureSimpleAsyncTask) {

            }

            @Override
            public void onSuccess(NatureSimpleAsyncTask natureSimpleAsyncTask, String s) {
                try {
                    endloading();
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        GlobalToast.showSuccessToast(StudyVedioActivity.this, "发送成功");
                        vedioInfoModels.get(position).commentStatus = 0;
                        baseAdapter.notifyDataSetChanged();
                    } else {
                        GlobalToast.showFailureToast(StudyVedioActivity.this, "发送失败", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    GlobalToast.showFailureToast(StudyVedioActivity.this, "发送失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFail(NatureSimpleAsyncTask natureSimpleAsyncTask, String s) {
                endloading();
                GlobalToast.showFailureToast(StudyVedioActivity.this, "发送失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(NatureSimpleAsyncTask natureSimpleAsyncTask) {
                endloading();

            }
        });
        natureSimpleAsyncTask.execute();
        simpleAsyncTask = natureSimpleAsyncTask;
    }


    /**
     * Code 0 comes from the camera button. Once both permissions are granted, the recording screen
     * opens with the student id.
     */
    @Override
    public void permissionSucceed(int permissionCode) {
        super.permissionSucceed(permissionCode);
        if (permissionCode == 0) {
            Intent intent = new Intent(this, VedioRecordActivity.class);
            intent.putExtra("studentId", stuId);
            startActivity(intent);
        }
    }


    /**
     * Only the first denied permission gets a toast. Either camera or microphone may be reported,
     * depending on which is first in the array.
     */
    @Override
    public void permissionFailing(int permissionCode, String[] deniedPermision) {
        super.permissionFailing(permissionCode, deniedPermision);
        if (permissionCode == 0) {
            if (deniedPermision.length > 0) {
                switch (deniedPermision[0]) {
                    case Manifest.permission.CAMERA:
                        GlobalToast.showFailureToast(this, "请开访问摄像头的权限");
                        break;
                    case Manifest.permission.RECORD_AUDIO:
                        GlobalToast.showFailureToast(this, "请开访问麦克风的权限");
                        break;
                }
            }
        }
    }


}
