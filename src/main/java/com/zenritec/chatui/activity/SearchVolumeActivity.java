/*
 * Shows audio search results for a keyword passed in the launching intent, loading them page by
 * page from a search endpoint into a list that the adapter shares with the activity. The first
 * page loads in onCreate, and each later page loads when scrolling stops with the last row
 * visible; every non-empty page advances currentPage, and the server's "nextpage" flag decides
 * whether more fetches happen. Each row's select button is handled according to the intent's
 * "method" value: it opens the temporary player, queues an audio command in BatchPushManager with
 * a flying-dot animation, or opens the command sender. The activity registers for to-do count
 * changes in onCreate and unregisters in onDestroy, showing the count on a badge capped at 99.
 */
package com.zenritec.chatui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.courseGenerator.presentation.view.popuopwindow.CommonOptionPickerWindow;
import com.zenritec.chatui.discover.BatchPushManager;
import com.zenritec.chatui.model.BasicModel;
import com.zenritec.chatui.model.ITextData;
import com.zenritec.chatui.model.PushOptionModel;
import com.zenritec.chatui.model.ToDoModel;
import com.zenritec.chatui.utils.SceneTransitionAnimationBundleHelperKt;
import com.zenritec.chatui.utils.im.CommandGeneratorKt;
import com.zenritec.chatui.utils.im.SendCommandActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.GoodsView;
import com.zenritec.function.audioPlay.TemporaryPlayerActivity;
import com.zenritec.function.bacthPush.BatchPushActivity;
import com.velnoro.activity.BaseActivity;
import com.velnoro.constant.C;
import com.velnoro.model.CrawlerModel;
import com.velnoro.model.UploadedVolumeModel;
import com.velnoro.util.RevisedAsyncTask;
import com.velnoro.view.InputTxtDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the to-do count listener so the badge on the batch-push entry stays current while
 * items are queued from this screen or elsewhere.
 */
public class SearchVolumeActivity extends BaseActivity implements BatchPushManager.OnToDoCountChangeListener {
    /**
     * Entry point to the batch-push list; its on-screen position is also the end point of the
     * animation played when an item is queued.
     */
    private View batchPushNav;

    /**
     * Full-page loading overlay, shown only while the first page is requested.
     */
    private View page_loading;

    /**
     * Full-page failure or empty panel; performErrorException shows it with a retry button,
     * performErrorEmpty without one.
     */
    private View page_loadFail;

    private TextView tv_failReason;

    private TextView btn_loadAgain;

    private ListView lv_volumes;
    private VolumeAdapter volumeAdapter;

    /**
     * Holds the most recent search task so the back key during loading and onDestroy can cancel
     * it; each fetchVolume call replaces it.
     */
    private RevisedAsyncTask fetchVolume;
    private RevisedAsyncTask addVolumeTask;
    private String keyWord;

    private AppCompatTextView tv_count;

    /**
     * The same list instance is given to VolumeAdapter, so appending here and calling
     * notifyDataSetChanged is enough to refresh rows; the picker listener also indexes into it.
     */
    private List<CrawlerModel> volumes = new ArrayList<>();

    private InputTxtDialog inputTxtDialog;
    /**
     * 当前访问页
     */
    private int currentPage = 1;
    /**
     * Set to the negation of the response's "nextpage" flag; once true, fetchVolume returns with a
     * toast before sending anything, so no later request can set it back.
     */
    private boolean nothingMore = false;
    private ViewGroup rootContainer;

    /**
     * Formats the createTime parameter of addVolumeByURL as year-month-day hour:minute:second.
     */
    private SimpleDateFormat simpleDateFomart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Built by initOptions; each entry pairs a label with a numeric code that the picker listener
     * switches on.
     */
    private List<PushOptionModel> pushOptions;

    private CommonOptionPickerWindow<VolumeItemViewModel> pushOptionPickerWindow;

    /**
     * Codes are 1, 2, 4 and 3 in display order; the picker listener handles only 1 and 2, both
     * opening the player, so picking 4 or 3 just closes the choice.
     */
    private void initOptions() {
        pushOptions = new ArrayList<>();
        pushOptions.add(new PushOptionModel("推送到机器人", 1));
        pushOptions.add(new PushOptionModel("手机试听", 2));
        pushOptions.add(new PushOptionModel("加入到推送列表", 4));
        pushOptions.add(new PushOptionModel("取消", 3));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_volume);
        configSideBar("音频列表", "返回");
        initOptions();
        // May be null when the extra is absent; fetchVolume then shows the empty panel instead of
        // sending a request.
        keyWord = getIntent().getStringExtra("keyWord");
        // Defaults to 1; the row-button switch handles 1, 3 and 0, and any other value makes the
        // select button do nothing.
        final int method = getIntent().getIntExtra("method",1);
        BatchPushManager.getInstance().addOnToDoCountChangeListener(this);
        inputTxtDialog = new InputTxtDialog(this);
        rootContainer = (ViewGroup) findViewById(R.id.root_container_activity);
        batchPushNav = findViewById(R.id.batch_push_container);
        tv_count = findViewById(R.id.tv_count);
        int toDoCount = BatchPushManager.getInstance().getToDoCount();
        // Caps the badge at two digits, e.g. 150 queued items display as "99".
        toDoCount = toDoCount > 99 ? 99 : toDoCount;
        tv_count.setText(String.valueOf(toDoCount));
        batchPushNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SearchVolumeActivity.this, BatchPushActivity.class));
            }
        });
        lv_volumes = (ListView) findViewById(R.id.lv_volumes);
        page_loadFail = findViewById(R.id.page_loadFail);
        tv_failReason = findViewById(R.id.tv_failReason);
        btn_loadAgain = findViewById(R.id.btn_loadAgain);
        btn_loadAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reuses the current page and keyword; since a failed page never advances
                // currentPage, the same page is requested again.
                fetchVolume(keyWord);
            }
        });
        page_loading = findViewById(R.id.page_loading);
        volumeAdapter = new VolumeAdapter(volumes, this);
        volumeAdapter.setOnComfrimBtnClickListener(new OnComfrimBtnClickListener() {
            @Override
            public void onConfrimBtnClick(CrawlerModel soundModel, int index,int[] location) {
                // Final local captured by the listener, so the mode is fixed for the life of this
                // activity.
                switch (method){
                    case 1:
                        startActivity(new Intent(SearchVolumeActivity.this, TemporaryPlayerActivity.class).putExtra("audio", soundModel));
                        break;
                    case 3:
                        // Builds the queued command payload: the sound's id as a string plus its
                        // name and URL, with fixed action, times, start and an empty ext object.
                        JSONObject jsonObject =new JSONObject();
                        try {
                            jsonObject.put("id", String.valueOf(soundModel.id));
                            jsonObject.put("name", soundModel.soundName);
                            jsonObject.put("url", soundModel.soundUrl);
                            jsonObject.put("action", 1);
                            jsonObject.put("times", 1);
                            jsonObject.put("type", "audio");
                            jsonObject.put("start", 1);
                            jsonObject.put("ext", new JSONObject());
                        } catch (JSONException e) {
                            // On a JSON error nothing is queued and no animation runs.
                            e.printStackTrace();
                            GlobalToast.showFailureToast(SearchVolumeActivity.this, "无效音频");
                            return;
                        }
                        // The to-do title falls back to "unkonwn" when the sound has no name.
                        BatchPushManager.getInstance().add(new ToDoModel(!TextUtils.isEmpty(soundModel.soundName)?soundModel.soundName: "unkonwn",jsonObject));
                        // The dot flies from the tapped row's cover to the batch-push entry.
                        int[] notepadPoint = new int[2];
                        batchPushNav.getLocationInWindow(notepadPoint);
                        GoodsView goodsView = new GoodsView(SearchVolumeActivity.this);
                        goodsView.setCircleStartPoint(location[0], location[1]);
                        // End point is the entry's horizontal centre and half its height above its
                        // top, e.g. an entry at (600,1800) sized 100x80 gives (650,1760).
                        goodsView.setCircleEndPoint((notepadPoint[0] + batchPushNav.getMeasuredWidth() / 2), notepadPoint[1] - batchPushNav.getMeasuredHeight() / 2);
                        rootContainer.addView(goodsView);
                        goodsView.startAnimation();
                        break;
                    case 0:
                        // Builds a command string from fixed numeric arguments, the sound's id,
                        // name and URL and a default option ext, then hands it to
                        // SendCommandActivity with a scene-transition bundle.
                        String text = CommandGeneratorKt.audioCommand(1,1,1,String.valueOf(soundModel.id),soundModel.soundName,soundModel.soundUrl, CommandGeneratorKt.createDefaultOptionExt());
                        SendCommandActivity.Companion.navigate(SearchVolumeActivity.this,null,text, SceneTransitionAnimationBundleHelperKt.sceneTransitionAnimationBundle(SearchVolumeActivity.this));
                        break;
                }
            }
        });
        lv_volumes.setAdapter(volumeAdapter);
        lv_volumes.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Updated by onScroll; starts at -1 until the first scroll callback reports the
            // visible range.
            private int lastVisibleIndex = -1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when scrolling settles with the last row visible, e.g.
                // 20 rows with first=15 and 5 visible gives lastVisibleIndex 19 == 20-1.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        volumeAdapter.getCount() - 1 == lastVisibleIndex) {
                    fetchVolume(keyWord);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });
        // Starts the first-page request with currentPage at 1, which shows the full-page loading
        // overlay.
        fetchVolume(keyWord);
        pushOptionPickerWindow
                = new CommonOptionPickerWindow<>(this);
        pushOptionPickerWindow.setOnOptionPickListener(new CommonOptionPickerWindow.OnOptionPickListener<VolumeItemViewModel>() {
            @Override
            public void onOptionPick(ITextData option, VolumeItemViewModel volumeItemViewModel) {
                // Options come from pushOptions, so the cast to PushOptionModel matches how the
                // list was filled.
                final PushOptionModel pushOption = (PushOptionModel) option;
                switch (pushOption.code) {
                    case 1:
                    case 2:
                        // Looks the sound up by the stored index in the shared list, so the index
                        // must still match the row it was taken from.
                        startActivity(new Intent(SearchVolumeActivity.this, TemporaryPlayerActivity.class).putExtra("audio", (Serializable) volumes.get(volumeItemViewModel.volumeIndex)));
                        break;
                }
            }
        });

    }


    /**
     * Sends one page request for the keyword and, through the listener, appends results and moves
     * the paging state on. Page 1 reports problems with the full-page panels, while later pages
     * use toasts and keep the rows already shown.
     */
    private void fetchVolume(final String keyWord) {
        // An empty or null keyword shows the empty panel and sends nothing.
        if (TextUtils.isEmpty(keyWord)) {
            performErrorEmpty();
            return;
        }
        if (nothingMore) {
            GlobalToast.showFailureToast(SearchVolumeActivity.this, "没有更多了");
            return;
        }
        if (currentPage == 1) {
            if (TextUtils.isEmpty(keyWord)) {
                performErrorEmpty();
                return;
            }
        }
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The server receives the user's mobile number, the search text and the 1-based page
        // number as strings.
        nameValuePairs.add(new BasicNameValuePair("userName", QuasaraApplication.user.getMobile()));
        nameValuePairs.add(new BasicNameValuePair("soundName", keyWord));
        nameValuePairs.add(new BasicNameValuePair("page", currentPage + ""));
        fetchVolume = new RevisedAsyncTask(QuasaraApplication.DOMIAN + "wechat/api/sound/search", nameValuePairs, null);
        fetchVolume.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(RevisedAsyncTask task, String json) {
                // Ends the loading dialog before parsing so it closes on every outcome below.
                endLoading();
                String dataJson = "[]";
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // getBoolean throws when "nextpage" is missing or not a boolean, which lands
                    // in the catch and counts as a failed load.
                    nothingMore = !jsonObject.getBoolean("nextpage");
                    // Checks the raw response text for "data", not the key itself; when it is
                    // absent, dataJson stays "[]" and the page is treated as empty.
                    if (json.contains("data")) {
                        dataJson = jsonObject.getJSONArray("data").toString();
                    }
                } catch (JSONException e) {
                    // A parse failure on the first page shows the retry panel; on later pages a
                    // toast appears and the loaded rows stay.
                    if (currentPage == 1) {
                        performErrorException();
                    } else {
                        GlobalToast.showFailureToast(SearchVolumeActivity.this, "请检查网络是否可用");
                    }
                    return;
                }
                List<CrawlerModel> temp;
                try {
                    temp = (List<CrawlerModel>) new Gson().fromJson(dataJson, new TypeToken<List<CrawlerModel>>() {
                    }.getType());

                } catch (JsonSyntaxException e) {
                    if (currentPage == 1) {
                        performErrorException();
                    } else {
                        GlobalToast.showFailureToast(SearchVolumeActivity.this, "请检查网络是否可用");
                    }
                    return;
                }
                // currentPage advances only after a non-empty page, so a failed or empty page is
                // requested again with the same number next time.
                if (temp != null && temp.size() > 0) {
                    volumes.addAll(temp);
                    volumeAdapter.notifyDataSetChanged();
                    ++currentPage;
                    showConent();
                } else {
                    /*如果首页为空就显示空白页面
                     * */
                    if (currentPage == 1) {
                        performErrorEmpty();
                    } else {
                        /*从第二页起为空示意没有更多了*/
                        GlobalToast.showFailureToast(SearchVolumeActivity.this, "没找到相关音频");
                    }
                }
            }


            @Override
            public void onSending(RevisedAsyncTask task) {
                // The first page uses the full-page overlay; later pages use a modal loading
                // dialog that the back key can dismiss.
                if (currentPage == 1) {
                    performLoading();
                } else {
                    loadingNoCancel();
                    setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            boolean consume = false;
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                    // Only the first back-key event with repeat count 0 ends
                                    // loading and cancels the request, so a held key does not
                                    // repeat the cancel.
                                    if (event.getRepeatCount() == 0) {
                                        endLoading();
                                        fetchVolume.cancel(true);
                                        consume = true;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            return consume;
                        }
                    });
                }
            }

            @Override
            public void onFail(RevisedAsyncTask task, String failreason) {
                // The first page switches the overlay to the retry panel; later pages close the
                // dialog and show a toast.
                if (currentPage == 1) {
                    performErrorException();
                } else {
                    endLoading();
                    GlobalToast.showFailureToast(SearchVolumeActivity.this, "请检查网络是否可用");
                }
            }


            @Override
            public void onCancel(RevisedAsyncTask task) {

            }
        });
        fetchVolume.execute();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending search so its callbacks do not touch this destroyed activity's views.
        if (fetchVolume != null) {
            fetchVolume.cancel(true);
        }
        // Balances the registration made in onCreate.
        BatchPushManager.getInstance().removeOnToDoCountChangeListener(this);
    }

    /**
     * Posts a named audio URL with the current time, the user's mobile number and fixed
     * "musicFile" path and source values, then reports success through a toast and RESULT_OK.
     */
    public void addVolumeByURL(String volumeName, String volumeUrl) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("createTime", simpleDateFomart.format(new Date(System.currentTimeMillis()))));
        nameValuePairs.add(new BasicNameValuePair("epalId", QuasaraApplication.user.getMobile()));
        nameValuePairs.add(new BasicNameValuePair("fileName", volumeName));
        nameValuePairs.add(new BasicNameValuePair("filePath", "musicFile"));
        nameValuePairs.add(new BasicNameValuePair("fileUrl", volumeUrl));
        nameValuePairs.add(new BasicNameValuePair("source", "musicFile"));

        addVolumeTask = new RevisedAsyncTask(C.REST_API_UPDATE_UPLOADED_FILE, nameValuePairs, null);

        addVolumeTask.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(RevisedAsyncTask task, String json) {
                endLoading();
                // An empty response body is treated as a failure.
                if (TextUtils.isEmpty(json)) {
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "添加失败", Toast.LENGTH_SHORT);
                } else {
                    try {
                        Gson gson = new Gson();
                        BasicModel<UploadedVolumeModel> uploadFileModel = gson
                                .fromJson(json,
                                        new TypeToken<BasicModel<UploadedVolumeModel>>() {
                                        }.getType());
                        // Only success == 1 counts as added; it hides the name dialog and sets
                        // RESULT_OK for the activity that started this one.
                        if (uploadFileModel.success == 1) {
                            inputTxtDialog.hide();
                            GlobalToast.showSuccessToast(QuasaraApplication.applicationContext, "添加成功", Toast.LENGTH_SHORT);
                            setResult(RESULT_OK);

                        } else {
                            GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "添加失败", Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "添加失败", Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onSending(RevisedAsyncTask task) {
                loadingNoCancel();
                setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Every back-key event closes the dialog, cancels the upload and shows a
                        // failure toast.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            endLoading();
                            addVolumeTask.cancel(true);
                            GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "添加失败", Toast.LENGTH_SHORT);
                            return true;
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onFail(RevisedAsyncTask task, String failreason) {
                // Network failure closes the loading dialog and shows a toast, with no retry.
                endLoading();
                GlobalToast.showFailureToast(SearchVolumeActivity.this, "请检查网络是否可用");
            }

            @Override
            public void onCancel(RevisedAsyncTask task) {

            }

        });

        addVolumeTask.execute();
    }

    /**
     * Prefills the name dialog with the sound's name; "取消" (label 0) hides it, and "添加" (label 1)
     * with empty text shows a toast and leaves the dialog open.
     */
    private void configInputTxtDialog(CrawlerModel volume) {
        inputTxtDialog.setTitle("请输入音频名称");
        inputTxtDialog.setActionName("取消", "添加");
        inputTxtDialog.setTextContent(volume.soundName);
        inputTxtDialog.setOnActionClickListener(new InputTxtDialog.onActionClickListener() {
            @Override
            public void onClickAction(int label, String txt) {
                switch (label) {
                    case 0:
                        inputTxtDialog.hide();
                        break;
                    case 1:
                        if (TextUtils.isEmpty(txt)) {
                            GlobalToast.showFailureToast(SearchVolumeActivity.this, "请输入音频名称", Toast.LENGTH_SHORT);
                            return;
                        }
                        break;
                }
            }

            @Override
            public void onDismissAction() {

            }
        });
        inputTxtDialog.show(true);
    }

    @Override
    public void OnToDoCountChange(int count) {
        // Same 99 cap as in onCreate, e.g. a count of 120 shows "99".
        int toDoCount = count > 99 ? 99 : count;
        tv_count.setText(String.valueOf(toDoCount));
    }

    /**
     * Carries a row's sound and its position in volumes to the option picker, which passes it back
     * to onOptionPick.
     */
    private static class VolumeItemViewModel implements CommonOptionPickerWindow.Param {
        public CrawlerModel volumeModel;
        public int volumeIndex;

        public VolumeItemViewModel(CrawlerModel volumeModel, int volumeIndex) {
            this.volumeModel = volumeModel;
            this.volumeIndex = volumeIndex;
        }


    }

    /**
     * Shows the loading overlay and hides the failure panel, so only one of them is visible.
     */
    private void performLoading() {
        page_loading.setVisibility(View.VISIBLE);
        page_loadFail.setVisibility(View.GONE);
    }

    /**
     * Used for network or parse errors on the first page; the retry button calls fetchVolume
     * again.
     */
    private void performErrorException() {
        page_loading.setVisibility(View.GONE);
        page_loadFail.setVisibility(View.VISIBLE);
        tv_failReason.setText("请检查网络是否可用");
        btn_loadAgain.setVisibility(View.VISIBLE);
    }

    /**
     * Used for a missing keyword or an empty first page; the retry button is hidden because a new
     * request would give the same result.
     */
    private void performErrorEmpty() {
        page_loading.setVisibility(View.GONE);
        page_loadFail.setVisibility(View.VISIBLE);
        tv_failReason.setText("没找到相关音频");
        btn_loadAgain.setVisibility(View.GONE);
    }

    /**
     * Hides both overlays so the list shows through.
     */
    private void showConent() {
        page_loading.setVisibility(View.GONE);
        page_loadFail.setVisibility(View.GONE);
    }


    /**
     * Renders CrawlerModel rows from a list it shares with its owner; the owner must call
     * notifyDataSetChanged after changing it.
     */
    public static class VolumeAdapter extends BaseAdapter {
        private List<CrawlerModel> musics;
        private Context mContext;
        private OnComfrimBtnClickListener onComfrimBtnClickListener;

        public VolumeAdapter(List<CrawlerModel> musics, Context mContext) {
            this.musics = musics;
            this.mContext = mContext;
        }

        public void setOnComfrimBtnClickListener(OnComfrimBtnClickListener onComfrimBtnClickListener) {
            this.onComfrimBtnClickListener = onComfrimBtnClickListener;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty.
            return musics == null ? 0 : musics.size();
        }

        @Override
        public Object getItem(int position) {
            // getView reads rows straight from musics by position, so this returns null and is not
            // used for binding.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Inflates and caches child views only for a new row; recycled rows reuse the
            // ViewHolder stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_xmly_volume, parent, false);
                holder.iv_cover = convertView.findViewById(R.id.iv_cover);
                holder.tv_volumeName = convertView.findViewById(R.id.tv_volumeName);
                holder.btn_read = convertView.findViewById(R.id.btn_read);
                // The button label is set once at inflation, since it is the same for every row.
                holder.btn_read.setText("选择");
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final CrawlerModel music = musics.get(position);
            ImageLoader.getInstance().displayImage(music.image, holder.iv_cover);
            // Clears the name when it is empty so a recycled row does not keep the previous
            // sound's title.
            if (!TextUtils.isEmpty(music.soundName)) {
                holder.tv_volumeName.setText(music.soundName);
            } else {
                holder.tv_volumeName.setText("");
            }
            // The listener is replaced on every bind so it captures this position's sound and not
            // the one the recycled view last showed.
            holder.btn_read.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] itemLocation = new int[2];
                    // The cover's window position is passed as the start point of the queue
                    // animation.
                    holder.iv_cover.getLocationInWindow(itemLocation);
                    if (onComfrimBtnClickListener != null) {
                        onComfrimBtnClickListener.onConfrimBtnClick(music, position,itemLocation);
                    }
                }
            });
            return convertView;
        }
    }


    /**
     * Caches a row's cover, name and button so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        ImageView iv_cover;
        TextView tv_volumeName;
        Button btn_read;
    }

    /**
     * Receives the tapped sound, its list position and the cover's window coordinates as a
     * two-element x,y array.
     */
    public interface OnComfrimBtnClickListener {
        void onConfrimBtnClick(CrawlerModel soundModel, int index, int[] location);
    }

}
