/*
 * Loads search results for a scanned code or a typed keyword through IISBNPresenter into a list
 * that pages in more items when pulled from the bottom. The presenter fills the list and calls
 * back into showPop, displaySearchIndicator and showSideBarInfo. Which popup appears, and what
 * adding audio does, depends on the caller tag "from". Audio can be pushed to SendCommandActivity,
 * played here in a MediaPlayer that is released on stop and rebuilt on restart, handed back to the
 * caller as a name and URL, or uploaded by multipart POST under a name the user types. One
 * InputTxtDialog serves both keyword search and naming, and it is set up again before each show.
 */
package com.velnoro.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.event.MusicPlayConflictEvent;
import com.zenritec.chatui.model.BasicModel;
import com.zenritec.chatui.utils.SceneTransitionAnimationBundleHelperKt;
import com.zenritec.chatui.utils.im.SendCommandActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.constant.C;
import com.velnoro.model.UploadedVolumeModel;
import com.velnoro.presenter.ISBNPresenter;
import com.velnoro.presenterinterface.IISBNPresenter;
import com.zenritec.chatui.utils.ViewUtil;
import com.velnoro.view.InputTxtDialog;
import com.velnoro.viewinterface.IISBNView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrotix.fdmall.util.HttpUtil;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import de.greenrobot.event.EventBus;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.StringBody;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ISBNActivity extends BaseActivity implements IISBNView, SwipeRefreshLayout.OnLoadListener, MediaPlayer.OnPreparedListener {

    /**
     * Picks the title, button labels and click listener that configInputTxtDialog puts on the
     * shared input dialog.
     */
    public enum Operation {
        SearchVolume,
        AddVolume
    }

    private ListView LV_content;
    private SwipeRefreshLayout refresh_search;
    /**
     * Tag naming the calling screen, read once from the intent. "UploadedResActivity" and
     * "AddBookToStackActivity" switch showPop to the operation popup; any other value, or null,
     * gets the push-method popup.
     */
    private String from;
    /**
     * Popup for callers that only listen: push to robot, play on phone, or cancel.
     */
    private PopupWindow pw_pushMethod;
    /**
     * Popup for the two caller tags that collect audio: add, audition, or cancel.
     */
    private PopupWindow pw_operating;
    private IISBNPresenter mPresenter;
    /**
     * True when bit 2 of the "mode" extra is clear. Audio then plays in this activity's own
     * MediaPlayer instead of through mPresenter.toPlay().
     */
    private boolean auditionAtCurrentPage = false;
    private InputTxtDialog inputTxtDialog;
    /**
     * Non-null only when auditionAtCurrentPage is set and the activity is not stopped. playMusic
     * does nothing while it is null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Builds the createTime part of the upload request, for example "2024-01-31 09:05:00" in this
     * pattern.
     */
    private SimpleDateFormat simpleDateFomart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Kept in a field so the back-key listener set up in onPreExecute can cancel this running
     * upload.
     */
    private AsyncTask<String, Integer, String> addVolumeTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_isbn);
        AutoLayoutConifg.getInstance().init(this);
        overridePendingTransition(R.anim.translate_loginactivity_in, 0);
        refresh_search = (SwipeRefreshLayout) findViewById(R.id.refresh_search);
        // Only pulling up from the list's end is enabled, and that triggers onLoad to fetch the
        // next page.
        refresh_search.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        refresh_search.setOnLoadListener(this);
        refresh_search.setColor(android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_orange_light, android.R.color.holo_orange_light);
        LV_content = (ListView) findViewById(R.id.LV_content);
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        mPresenter = new ISBNPresenter(this);
        // The "mode" extra is a bit set. With the extra missing, -1 has every bit set, so it means
        // scan lookup with no local player. A value of 0 means keyword crawl with the local
        // player.
        int mode = intent.getIntExtra("mode", -1);
        // Bit 1 chooses the first request: clear runs a keyword crawl on EXTRA, set runs a lookup
        // of EXTRA as a scanned code.
        switch (mode & 1) {
            case 0:
                mPresenter.toCrawlerTry(intent.getStringExtra("EXTRA"));
                break;
            case 1:
                mPresenter.getISBNinfo(getIntent().getStringExtra("EXTRA"), IISBNPresenter.LoadMethod.SCAN);
                break;
            default:
                break;
        }

        // Bit 2 clear turns on local audition, so the player has to exist before any popup can
        // call playMusic.
        switch (mode & 2) {
            case 0:
                auditionAtCurrentPage = true;
                initMediaplayer();
                break;
            default:
                break;
        }


        // Both popups and the dialog are built here, before the presenter's async callbacks can
        // ask for them.
        configPop();
        configOperateWindow();
        inputTxtDialog = new InputTxtDialog(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After a stop the player is released and nulled here. It is created again in onRestart
        // when audio plays in this screen.
        releaseMediaPlayer();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The player is rebuilt only in local-audition mode, after onStop released it.
        if (auditionAtCurrentPage && mediaPlayer == null) {
            initMediaplayer();
        }
    }


    private void initMediaplayer() {
        mediaPlayer = new MediaPlayer();
        // Playback starts in onPrepared, which is called once prepareAsync in playMusic finishes.
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Closes the dialog when the track finishes playing.
                hideSimpleDialog();
            }
        });
    }


    @Override
    public void showISBNinfo(BaseAdapter adapter) {
        // The presenter owns the adapter and its data; this screen only attaches it.
        LV_content.setAdapter(adapter);
    }

    @Override
    public void showSideBarInfo(String title) {
        configSideBar(title, "扫描");
    }

    private void configOperateWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.fs_view_list, null);
        ListView lv_view_list = (ListView) view.findViewById(R.id.lv_view_list);
        TextView tv_operate_detail = (TextView) view.findViewById(R.id.tv_operate_detail);
        tv_operate_detail.setText("请选择以下操作");

        // The width is 25/36 of the screen width, so a 1080 px screen gives 750 px. The height
        // wraps the list.
        pw_operating = new PopupWindow(view, Math.round(25 * ViewUtil.getScreenWidth() / 36f), ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_operating.setAnimationStyle(R.style.animation_tipdialog);
        pw_operating.setOutsideTouchable(true);
        pw_operating.setFocusable(true);
        // Setting a transparent background drawable is what lets outside touches close the popup.
        pw_operating.setBackgroundDrawable(new ColorDrawable(0));
        final String[] msgs = {"添加音频", "试听", "取消"};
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
                convertView = LayoutInflater.from(ISBNActivity.this).inflate(R.layout.fs_item_view_list_textview, parent, false);
                // Each row is 5/64 of the screen height, so a 1920 px screen gives 150 px rows.
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Math.round(ViewUtil.getScreenHeight() * 5 / 64f)));
                TextView tv_method = (TextView) convertView.findViewById(R.id.tv_method);
                tv_method.setText(msgs[position]);
                return convertView;
            }
        });

        lv_view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // getPlayMusicMsg() gives the name at index 0 and the URL at index 1. For
                        // AddBookToStackActivity they go back to the caller in a bundle under
                        // "EXTRA", and this screen closes.
                        if (!TextUtils.isEmpty(from) && from.equals("AddBookToStackActivity")) {
                            Bundle bundle = new Bundle();
                            Intent data = new Intent();
                            bundle.putString("volumeName", mPresenter.getPlayMusicMsg()[0]);
                            bundle.putString("volumeUrl", mPresenter.getPlayMusicMsg()[1]);
                            data.putExtra("EXTRA", bundle);
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            if (inputTxtDialog != null) {
                                // The dialog must be switched to AddVolume mode before it shows.
                                // Otherwise it keeps the search listener from an earlier
                                // displaySearchIndicator.
                                configInputTxtDialog(Operation.AddVolume);

                                inputTxtDialog.show(false);
                            }
                        }
                        break;
                    case 1:
                        // Plays the selected URL on this screen. When the player is null, nothing
                        // happens.
                        playMusic(mPresenter.getPlayMusicMsg()[1]);
                        break;
                    case 2:
                    default:
                        break;
                }
                // Every choice, Cancel included, closes the popup.
                pw_operating.dismiss();
            }
        });

    }

    /**
     * Both modes replace the dialog's title, labels and listener, so whichever mode was set last
     * handles the next click.
     */
    private void configInputTxtDialog(Operation operation) {

        switch (operation) {
            case SearchVolume:
                inputTxtDialog.setTitle("请输入搜索关键字");
                inputTxtDialog.setActionName("取消", "搜索");
                inputTxtDialog.setOnActionClickListener(new InputTxtDialog.onActionClickListener() {
                    @Override
                    public void onDismissAction() {

                    }

                    @Override
                    public void onClickAction(int label, String txt) {
                        switch (label) {
                            // Cancel on the search prompt leaves the whole screen, not just the
                            // dialog.
                            case 0:
                                inputTxtDialog.hide();
                                finish();
                                break;
                            case 1:
                                // An empty keyword shows a toast and leaves the dialog open. A
                                // non-empty keyword is saved to the local server mapping, then
                                // crawled.
                                if (!TextUtils.isEmpty(txt)) {
                                    inputTxtDialog.hide();
                                    mPresenter.saveBookName_CodeMappingInLocalServer(txt);
                                    mPresenter.toCrawlerTry(txt);

                                } else {
                                    GlobalToast.showFailureToast(ISBNActivity.this, "请输入搜索关键字", Toast.LENGTH_SHORT);
                                }
                                break;
                            default:
                                break;

                        }
                    }
                });
                break;
            case AddVolume:
                inputTxtDialog.setTitle("请输入音频名称");
                inputTxtDialog.setActionName("取消", "添加");
                // Prefills the name field with the current item's name so the user can keep it or
                // edit it.
                inputTxtDialog.setTextContent(mPresenter.getPlayMusicMsg()[0]);
                inputTxtDialog.setOnActionClickListener(new InputTxtDialog.onActionClickListener() {
                    @Override
                    public void onDismissAction() {

                    }

                    @Override
                    public void onClickAction(int label, String txt) {
                        switch (label) {
                            case 0:
                                /*
                                取消
                             */
                                inputTxtDialog.hide();
                                break;
                            case 1:
                                if (!TextUtils.isEmpty(txt)) {
                                    // The upload starts only when the caller tag is
                                    // "UploadedResActivity". The dialog stays open until the
                                    // upload succeeds.
                                    if (!TextUtils.isEmpty(from)) {
                                        if (from.equals("UploadedResActivity")) {
                                            /*
                            走UploadedRes的接口
                             */
                                            addVolumeByURL(txt, mPresenter.getPlayMusicMsg()[1]);
                                        }
                                    }
                                } else {
                                    GlobalToast.showFailureToast(ISBNActivity.this, "请输入音频名称", Toast.LENGTH_SHORT);
                                }
                                break;
                            default:
                                break;

                        }
                    }
                });
                break;
            default:
                break;
        }

    }

    /**
     * Posts the chosen audio's name and URL as a multipart form on a background thread, shows a
     * blocking loader while it runs, and reports the outcome with a toast.
     */
    public void addVolumeByURL(final String volumeName, final String volumeUrl) {
        addVolumeTask = new AsyncTask<String, Integer, String>() {

            @Override
            protected void onPreExecute() {
                // The loader cannot be dismissed by touch. The key listener below gives the back
                // key as the only way to abort.
                loadingNoCancel();
                setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                endLoading();
                                // A cancelled AsyncTask skips onPostExecute, so the failure toast
                                // is shown here instead.
                                addVolumeTask.cancel(true);
                                GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "添加失败", Toast.LENGTH_SHORT);
                                return true;
                            default:
                                return false;
                        }
                    }
                });
            }

            @Override
            protected String doInBackground(String... params) {
                // The endpoint URL comes from the execute argument.
                String url = params[0];
                MultipartEntity multipartEntity = new MultipartEntity();
                try {
                    multipartEntity.addPart("createTime", new StringBody(simpleDateFomart.format(new Date(System.currentTimeMillis()))));
                    multipartEntity.addPart("epalId", new StringBody(QuasaraApplication.user.getMobile()));
                    // Only the file name is encoded as UTF-8 explicitly, so a user-typed name in
                    // non-ASCII text goes through intact.
                    multipartEntity.addPart("fileName", new StringBody(volumeName, Charset.forName("UTF-8")));
                    multipartEntity.addPart("filePath", new StringBody("musicFile"));
                    multipartEntity.addPart("fileUrl", new StringBody(volumeUrl));
                    multipartEntity.addPart("source", new StringBody("musicFile"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // A null result makes onPostExecute show the failure toast.
                    return null;
                }
                return HttpUtil.doPost(url, multipartEntity);
            }

            @Override
            protected void onPostExecute(String result) {
                endLoading();
                // An empty or null response counts as failure before any JSON parsing is tried.
                if (TextUtils.isEmpty(result)) {
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "添加失败", Toast.LENGTH_SHORT);
                    return;
                }
                try {
                    BasicModel<UploadedVolumeModel> uploadFileModel = new Gson().fromJson(result, new TypeToken<BasicModel<UploadedVolumeModel>>() {
                    }.getType());
                    // Only success == 1 closes the naming dialog. On any other value the dialog
                    // stays for a retry.
                    if (uploadFileModel.success == 1) {
                        inputTxtDialog.hide();
                        GlobalToast.showSuccessToast(QuasaraApplication.applicationContext, "添加成功", Toast.LENGTH_SHORT);
                    } else {
                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "添加失败", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "添加失败", Toast.LENGTH_SHORT);
                }
            }
        }.execute(C.REST_API_UPDATE_UPLOADED_FILE);
    }


    /**
     * Same popup layout and sizing as configOperateWindow, with choices for where to play the
     * item.
     */
    private void configPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.fs_view_list, null);
        ListView lv_view_list = (ListView) view.findViewById(R.id.lv_view_list);
        TextView tv_operate_detail = (TextView) view.findViewById(R.id.tv_operate_detail);
        tv_operate_detail.setText("请选择试听方式");

        pw_pushMethod = new PopupWindow(view, Math.round(25 * ViewUtil.getScreenWidth() / 36f), ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_pushMethod.setAnimationStyle(R.style.animation_tipdialog);
        pw_pushMethod.setOutsideTouchable(true);
        pw_pushMethod.setFocusable(true);
        pw_pushMethod.setBackgroundDrawable(new ColorDrawable(0));
        final String[] msgs = {"推送到机器人", "手机试听", "取消"};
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
                convertView = LayoutInflater.from(ISBNActivity.this).inflate(R.layout.fs_item_view_list_textview, parent, false);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Math.round(ViewUtil.getScreenHeight() * 5 / 64f)));
                TextView tv_method = (TextView) convertView.findViewById(R.id.tv_method);
                tv_method.setText(msgs[position]);
                return convertView;
            }
        });

        lv_view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // The presenter's push payload opens the robot command screen with a
                        // shared-element transition.
                        SendCommandActivity.Companion.navigate(ISBNActivity.this, null, mPresenter.toPush(), SceneTransitionAnimationBundleHelperKt.sceneTransitionAnimationBundle(ISBNActivity.this));
                        break;
                    case 1:
                        // Local-audition mode plays the URL here; otherwise playback is handed to
                        // the presenter.
                        if (auditionAtCurrentPage) {
                            playMusic(mPresenter.getPlayMusicMsg()[1]);
                        } else {
                            mPresenter.toPlay();
                        }
                        break;
                    case 2:
                    default:
                        break;
                }
                pw_pushMethod.dismiss();
            }
        });


    }


    @Override
    public void showPop() {

        // Callers that collect audio get the operation popup. All others get the choice of where
        // to play.
        if (!TextUtils.isEmpty(from) && (from.equals("UploadedResActivity") || from.equals("AddBookToStackActivity"))) {
            pw_operating.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } else {
            pw_pushMethod.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onLoad() {
        // Each pull-up asks again with the original EXTRA value. Paging state is kept in the
        // presenter.
        mPresenter.getISBNinfo(getIntent().getStringExtra("EXTRA"), IISBNPresenter.LoadMethod.PAGING);
        // The loading indicator is cleared as soon as the request is issued, not when results
        // arrive.
        refresh_search.setLoading(false);
    }


    @Override
    public void displaySearchIndicator() {
        if (inputTxtDialog != null) {
            // Resets the shared dialog to search mode, replacing any add-volume listener, before
            // showing it.
            configInputTxtDialog(Operation.SearchVolume);
        }
        inputTxtDialog.show(false);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        endLoading();
        GlobalToast.showSuccessToast(this, "开始播放", Toast.LENGTH_SHORT);
        // Posts an event so other EventBus subscribers know this screen is starting playback.
        EventBus.getDefault().post(new MusicPlayConflictEvent());
        mediaPlayer.start();
    }

    /**
     * Restarts the shared player on a new URL. The state machine needs reset before setDataSource,
     * so a playing track is stopped and reset first.
     */
    private void playMusic(String url) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                // The loader appears only after prepareAsync is called, and onPrepared ends it.
                loading();
                setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // A back press with repeat count 1 resets the player, which abandons the
                        // pending prepare.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 1) {
                            mediaPlayer.reset();
                            return true;
                        }
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                GlobalToast.showFailureToast(this, "播放失败", Toast.LENGTH_SHORT);
                endLoading();
            }
        }
    }

    private void releaseMediaPlayer() {

        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Setting the field to null tells onRestart to rebuild the player and makes playMusic
            // do nothing until then.
            mediaPlayer = null;

        }
    }
}
