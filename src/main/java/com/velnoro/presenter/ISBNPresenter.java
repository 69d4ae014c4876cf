/*
 * Turns a scanned ISBN into a list of playable audio results. A SCAN call clears the lists and
 * asks the local server for the book name; if none comes back, an external search page is fetched,
 * the first result's title is scraped, saved back to the server and used. toCrawlerTry then
 * fetches one page of audio for that name on a plain thread, adds the results on the UI thread and
 * advances currentPage, which PAGING calls reuse. models and musics grow together, so clickPostion
 * indexes both, and a back press sets flag so that a response arriving afterwards is dropped.
 */
package com.velnoro.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.model.BasicModel;
import com.zenritec.chatui.model.MusicBean;
import com.zenritec.chatui.utils.im.CommandGeneratorKt;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.audioPlay.TemporaryPlayerActivity;
import com.zenritec.globalplayer.bean.CommonMusicBean;
import com.zenritec.globalplayer.utils.PlayListManager;
import com.velnoro.activity.BaseActivity;
import com.velnoro.adapter.SearchedVolumeAdapter;
import com.velnoro.constant.C;
import com.velnoro.listener.DefaultFinishTipDialogListener;
import com.velnoro.listener.DefaultHttpAckListener;
import com.velnoro.model.CrawlerModel;
import com.velnoro.model.LocalISBNModel;
import com.velnoro.presenterinterface.IISBNPresenter;
import com.velnoro.queue.QueueManager;
import com.velnoro.util.HttpUtil;
import com.velnoro.util.SimpleAsyncTask;
import com.velnoro.viewinterface.IISBNView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ISBNPresenter implements IISBNPresenter {
    private IISBNView mView;//视图对象
    private int clickPostion; //点击的item位置
    private Context mContext;
    private SearchedVolumeAdapter searchedVolumeAdapter; //搜索到的结果的适配器
    private String key;  //搜索的关键词，即要爬虫的书名
    private List<MusicBean> musics = new ArrayList<MusicBean>(); //收集到的音频封装
    /**
     * Besides positive page numbers, -1 means the last page was reached and -2 is also checked;
     * toCrawlerTry stops with a toast on either one before any request.
     */
    private int currentPage = 1; //当前爬虫的页码
    private String code;  //ISBN条形码
    private List<CrawlerModel> models = new ArrayList<>();
    private BaseActivity mActivity;
    /**
     * Set by a back press during a crawl and cleared after the worker finishes; volatile because
     * the UI thread writes it and the worker thread reads it.
     */
    private volatile boolean flag = false;
    /**
     * Held so the back key handler set in onSending can cancel this lookup.
     */
    private SimpleAsyncTask queryInLocalServer;

    /**
     * what 0 shows the no-audio toast; what 1 refreshes the adapter and the result count after new
     * items have been added to musics.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    GlobalToast.showFailureToast(mContext, "没找到音频", Toast.LENGTH_SHORT);
                    break;
                case 1:
                    searchedVolumeAdapter.notifyDataSetChanged();
                    mView.showSideBarInfo("共搜索到( " + musics.size() + " )结果");
                    break;
            }
        }
    };

    public ISBNPresenter(Activity activity) {
        this.mContext = activity;
        this.mView = (IISBNView) activity;
        this.mActivity = (BaseActivity) activity;
        // The adapter wraps the musics list itself, so adding to musics and then notifying is how
        // new results appear.
        searchedVolumeAdapter = new SearchedVolumeAdapter(musics, mContext);
        searchedVolumeAdapter.setOnReadBtnClickListener(new SearchedVolumeAdapter.OnReadBtnClickListener() {
            @Override
            public void onReadBtnClick(int position) {
                // The tapped row is kept for toPush, toPlay and getPlayMusicMsg, which all read
                // that index.
                clickPostion = position;
                mView.showPop();
            }
        });
        mView.showISBNinfo(searchedVolumeAdapter);
    }

    private void toDouBanTry(String code) {
        final QueueManager instance = QueueManager.getInstance();
        // The ISBN goes straight into the query string of an external search page; the reply is
        // HTML, not JSON.
        SimpleAsyncTask task = new SimpleAsyncTask("http://book.douban.com/subject_search?search_text=" + code, null, null);
        task.setonHttpAckListener(new DefaultHttpAckListener(mView) {
            @Override
            public void onSuccess(SimpleAsyncTask simpleAsyncTask, String json) {
                super.onSuccess(simpleAsyncTask, json);
                // 从搜索结果页中截取第一条结果的书名
                String bookName = "";
                // If the page has no result block, the split gives one part and bookName stays
                // empty; otherwise the title attribute inside the first link of the second part,
                // which is the first result, is taken.
                String[] jsonTemp = json.split("<div class=\"info\">");
                if (jsonTemp.length >= 2) {
                    String j1 = jsonTemp[1];
                    String pattern2 = "title=\"(.*?)\"";
                    Pattern r2 = Pattern.compile(pattern2);
                    Matcher m2 = r2.matcher(j1.split("</a>")[0]);
                    if (m2.find()) {
                        bookName = m2.group(1);
                    } else {
                        bookName = "";
                    }
                }
                // A title that was found is saved against the current code and then crawled;
                // without one, the view's displaySearchIndicator is called instead.
                if (!TextUtils.isEmpty(bookName)){
                    //存储到服务器,
                    saveBookName_CodeMappingInLocalServer(bookName);
                    toCrawlerTry(bookName);
                }else{
                    mView.displaySearchIndicator();
                }
            }

            @Override
            public void onFail(SimpleAsyncTask simpleAsyncTask, String failreason) {
                super.onFail(simpleAsyncTask, failreason);
                mView.showSimpleTip("取消", "请检查网络是否可用", new DefaultFinishTipDialogListener(mView));
            }
        });
        instance.push(task.execute());
    }

    @Override
    public void toCrawlerTry(final String key) {
        // The key is kept so that a later PAGING call fetches the next page for the same name.
        this.key = key;
        mView.loadingNoCancel();
        // A back press that is not a key repeat ends loading and sets flag; returning false leaves
        // the key event unconsumed.
        mActivity.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    mActivity.endLoading();
                    flag = true;
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "操作取消", Toast.LENGTH_SHORT);
                }
                return false;
            }
        });

        // The request runs on a plain thread, so every view change below goes through
        // runOnUiThread or the handler.
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                if (currentPage == -2) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GlobalToast.showFailureToast(mContext, "没找到相关信息", Toast.LENGTH_SHORT);
                        }
                    });
                    return;
                } else if (currentPage == -1) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GlobalToast.showFailureToast(mContext, "没有更多的数据", Toast.LENGTH_SHORT);
                        }
                    });
                    return;
                } else {
                    String username =  QuasaraApplication.user.getMobile();
                    StringBuilder sb = new StringBuilder();
                    // For page 2 and the name abc, the query reads
                    // ?userName=<mobile>&page=2&soundName=abc followed by &ISBN=<code>; the ISBN
                    // part is dropped when code is empty, and the name is URL encoded.
                    final String url = sb.append(C.REST_API_HIMALAYA_V2)
                            .append("?userName=")
                            .append(username)
                            .append("&page=")
                            .append(currentPage)
                            .append("&soundName=")
                            .append(Uri.encode(ISBNPresenter.this.key))
                            .append(TextUtils.isEmpty(code) ? "" : "&ISBN=" + code).toString();
                    String json = HttpUtil.doGet(url);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.endLoading();
                        }
                    });
                    // When flag is set, the user backed out during the request, so the response is
                    // ignored.
                    if (!flag){
                        if (json != null && !json.equals("")) {
                            try {
                                String data = "[]";
                                JSONObject mJsonObject = new JSONObject(json);
                                // data stays "[]" when the key is absent or null, which parses to
                                // an empty list and leads to the no-audio message.
                                if (json.contains("data") && !json.contains("\"data\":null"))
                                    data = mJsonObject.getJSONArray("data").toString();
                                // nextpage is required: if it is missing, getInt throws and the
                                // network tip is shown instead.
                                int nextpage = mJsonObject.getInt("nextpage");
                                final List<CrawlerModel> list = new Gson().fromJson(data, new TypeToken<List<CrawlerModel>>() {}.getType());
                                if (list != null && list.size() > 0){
                                    final List<MusicBean> beans = new ArrayList<MusicBean>();
                                    for (CrawlerModel model : list) {
                                        // Each bean carries the current code and search key along
                                        // with the sound fields.
                                        MusicBean musicBean = new MusicBean(model.soundId,
                                                model.getSoundName(),
                                                model.getSoundUrl(),
                                                model.getImage(),
                                                code,ISBNPresenter.this.key);
                                        beans.add(musicBean);
                                    }
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Both lists change in the same UI step, so index i of
                                            // models and of musics names the same sound.
                                            models.addAll(list);
                                            musics.addAll(beans);
                                            handler.sendEmptyMessage(1);
                                        }
                                    });
                                    // A zero nextpage marks the end: currentPage becomes -1, and
                                    // the next PAGING call only shows a toast.
                                    if (nextpage != 0)
                                        currentPage++;
                                    else
                                        currentPage = -1;
                                }else{
                                    handler.sendEmptyMessage(0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请检查网络是否可用", Toast.LENGTH_SHORT);
                                    }
                                });
                            }
                        }else {
                            handler.sendEmptyMessage(0);
                        }
                    }
                    // flag is cleared after every request so that the next response is not
                    // dropped.
                    flag = false;
                }
            }
        };
        thread.start();
    }

    @Override
    public String toPush() {
        // Uses the row stored by the read button; the audio command is built from that bean's id,
        // name and path.
        MusicBean musicBean = musics.get(clickPostion);
        return CommandGeneratorKt.audioCommand(1,1,1,musicBean.id,musicBean.musicName,musicBean.musicPath, CommandGeneratorKt.createDefaultOptionExt());
    }

    @Override
    public void toPlay() {
        // The CrawlerModel list is copied into a CommonMusicBean array, which needs every model to
        // be a CommonMusicBean; the play list starts at the tapped row.
        PlayListManager.getInstance().setPlayList(Arrays.asList(models.toArray(new CommonMusicBean[0])),clickPostion);
        Intent toPlayer = new Intent(mActivity, TemporaryPlayerActivity.class).putExtra("audio", models.get(clickPostion));
        mActivity.startActivity(toPlayer);
    }

    @Override
    public void getISBNinfo(String code, LoadMethod loadMethod) {
        switch (loadMethod) {
            case SCAN:
                // A new scan restarts paging at page 1 with an empty list and goes through the
                // server lookup; paging reuses the last key.
                currentPage = 1;
                musics.clear();
                models.clear();
                searchedVolumeAdapter.notifyDataSetChanged();
                queryBookInLocalServer(code);
                break;
            case PAGING:
                //分页
                toCrawlerTry(key);
                break;
        }
    }

    @Override
    public String[] getPlayMusicMsg() {
        // Name and path of the tapped sound, in that order.
        return new String[]{musics.get(clickPostion).musicName, musics.get(clickPostion).musicPath};
    }

    public void queryBookInLocalServer(final String code) {
        // The code is kept for the crawl URL, for each MusicBean and for the mapping saved in
        // saveBookName_CodeMappingInLocalServer.
        this.code = code;
        SimpleAsyncTask task = new SimpleAsyncTask(C.REST_API_QUERY_BOOK_IN_LOCAL_SERVER +"?isbn=" + code, null, null);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                mView.endLoading();
                BasicModel<LocalISBNModel> baseModel;
                try {
                    baseModel = new Gson().fromJson(json, new TypeToken<BasicModel<LocalISBNModel>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                    GlobalToast.showFailureToast(mContext, "请检查网络是否可用", Toast.LENGTH_SHORT);
                    return;
                }
                // success 1 with a non-empty book name crawls that name directly; success 1
                // without a name, or any other value, falls back to the external search.
                switch (baseModel.success) {
                    case 1:
                        String bookName = baseModel.data.bookName;
                        if (!TextUtils.isEmpty(bookName))
                            toCrawlerTry(bookName);
                        else
                            toDouBanTry(code);
                        break;
                    default:
                        toDouBanTry(code);
                        break;
                }
            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                mView.loadingNoCancel();
                mActivity.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            // Back cancels the lookup and closes the loading view; returning true
                            // consumes the key so it goes no further.
                            queryInLocalServer.cancel(true);
                            mView.endLoading();
                            return true;
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                GlobalToast.showFailureToast(mContext, "请检查网络是否可用", Toast.LENGTH_SHORT);
                mView.endLoading();
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {
            }
        });
        queryInLocalServer = task.execute();
    }

    @Override
    public void saveBookName_CodeMappingInLocalServer(String bookName) {
        // The mapping is only saved when a code has been set; the request is sent without a
        // listener, so its result is not checked.
        if (!TextUtils.isEmpty(code)){
            new SimpleAsyncTask(C.REST_API_SAVE_ISBN_BOOKNAME_MAPPING_IN_LOCAL_SERVER +"?isbn=" + code + "&bookName="+Uri.encode(bookName), null, null).execute();
        }
    }

}
