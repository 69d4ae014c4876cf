/*
 * Shows a paged list of books for the label passed in the launching intent. Each page is fetched
 * by a background HTTP post and added to the end of the list when the user pulls from the end. The
 * fields page and pageCount are shared by the UI thread, the task and the back-key handler. page
 * goes up before each request and goes back down when a request fails, returns nothing or is
 * cancelled. Tapping a book opens its detail screen, or, when launched with fromTag 1, asks the
 * presenter for its base info. The presenter's callbacks then show an audio picker popup and pass
 * the chosen audio URL to the schedule screen.
 */
package com.velnoro.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.function.schedule.AddScheduleActivity;
import com.zenritec.chatui.function.schedule.BookInfoForSchedule;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.adapter.GlobalBlurbInfoAdapter;
import com.velnoro.constant.C;
import com.velnoro.listener.DefaultOnDismissListener;
import com.velnoro.model.BlurbModel;
import com.velnoro.presenterinterface.IBookInfoPresenter;
import com.velnoro.util.HttpUtil;
import com.zenritec.chatui.utils.ViewUtil;
import com.velnoro.view.swiperefreshandload.SwipeRefreshLayout;
import com.velnoro.viewinterface.IBookShopView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BookShopListActivity extends BaseActivity implements SwipeRefreshLayout.OnLoadListener,
        AdapterView.OnItemClickListener,
        IBookShopView {
    private ListView LV_search;
    private ListView LV_audition;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private PopupWindow POP_audition;
    /**
     * Last started page request, kept so the back key on the loading dialog can cancel it.
     */
    private GetLabelBookListTask mTask;
    /**
     * Number of the page last requested. It is 0 before the first load, so the first getLabelInfo
     * call asks for page 1. On page 1, errors replace the list with a message page; on later pages
     * they only show a toast.
     */
    private int page = 0;
    /**
     * Total pages reported by the server. It stays -1 until the first non-empty response, and
     * while it is -1 the end-of-list check in getLabelInfo is skipped.
     */
    private int pageCount = -1;
    private GlobalBlurbInfoAdapter mAdapter;
    /**
     * Rows behind mAdapter. Page 1 replaces them and later pages append to them. onItemClick
     * positions index straight into this list.
     */
    private List<BlurbModel> mModels;
    private int fromTag;    //1是课程表

    private int label;
    private String labelName;

    /**
     * Static so other screens can reach the presenter created here. mOwnPresenter remembers this
     * instance's presenter, so onDestroy clears the static only while it still points to it and
     * leaves a newer instance's presenter in place.
     */
    public static IBookInfoPresenter mPresenter;
    private IBookInfoPresenter mOwnPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_velnoro_booklist);
        AutoLayoutConifg.getInstance().init(this);
        label = getIntent().getIntExtra("label", -1);
        labelName = getIntent().getStringExtra("labelName");
        // Falls back to the field's initial 0 when the extra is absent, so only an explicit 1
        // selects the schedule flow.
        fromTag = getIntent().getIntExtra("fromTag", fromTag);
        configSideBar("正在为你搜索 " + labelName, "返回");
        LV_search = (ListView) findViewById(R.id.LV_search);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        mSwipeRefreshLayout.setOnLoadListener(this);
        mSwipeRefreshLayout.setColor(android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_orange_light,
                android.R.color.holo_orange_light);
        mLoadingView.setonKeyDownListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back on the loading dialog ends loading, cancels the request in flight and rolls
                // page back, so the next pull asks for the same page again. Returning true
                // consumes every key, not only back.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    endLoading();
                    if (page == 1) {
                        showEmptyPage("你已取消加载图书内容");
                    } else {
                        GlobalToast.showFailureToast(getApplicationContext(), "已取消加载", Toast.LENGTH_SHORT);
                    }
                    if (mTask != null) {
                        mTask.cancel(true);
                    }
                    page--;
                }
                return true;
            }
        });
        getLabelInfo();
        // Schedule presenter used for item taps in the fromTag 1 flow and for choosing audio.
        mPresenter = new BookInfoForSchedule(this);
        mOwnPresenter = mPresenter;
    }

    @Override
    protected void onDestroy() {
        if (mPresenter == mOwnPresenter) {
            mPresenter = null;
        }
        mOwnPresenter = null;
        super.onDestroy();
    }

    private void getLabelInfo() {
        // Example: with pageCount 3 and page 3 loaded, a pull makes page 4, which is over the
        // limit. Only the toast shows and no request starts. page stays at 4, so every later pull
        // also stops here.
        page++;
        if (page > pageCount && pageCount != -1) {
            GlobalToast.showFailureToast(getApplicationContext(), "抱歉，没有更多信息了", Toast.LENGTH_LONG);
            return;
        }
        mTask = new GetLabelBookListTask();
        // The label id travels as a string and is parsed back to an int in doInBackground.
        mTask.execute("" + label);
    }

    @Override
    public void showHotSearchInfo(String[] datas) {
    }

    /**
     * Attaches the first page's adapter and makes this activity the row click handler. Later pages
     * only notify the same adapter.
     */
    public void showSearchResult(BaseAdapter adapter) {
        configSideBar("已为你搜索 " + labelName, "返回");
        hideNetWorkErrorPage();
        LV_search.setVisibility(View.VISIBLE);
        LV_search.setAdapter(adapter);
        LV_search.setOnItemClickListener(this);
    }

    @Override
    public void showAuditionInfo(BaseAdapter adapter) {
        // Builds a new popup on every call, holding the list of audio entries. A tap closes it and
        // passes the chosen string to the presenter.
        View contentView = LayoutInflater.from(this).inflate(R.layout.fs_view_list, null);
        ((TextView) contentView.findViewById(R.id.header_title)).setText("选择推送音频");
        LV_audition = (ListView) contentView.findViewById(R.id.LV_content);
        LV_audition.setAdapter(adapter);
        LV_audition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String audition = (String) parent.getAdapter().getItem(position);
                if (POP_audition.isShowing()) {
                    POP_audition.dismiss();
                }
                mPresenter.startAudition(audition);
            }
        });
        // Popup width is 25/36 of the screen width. For example, a 720 px screen gives
        // round(500.0) = 500 px.
        POP_audition = new PopupWindow(contentView, Math.round(ViewUtil.getScreenWidth() * 25 / 36f), ViewGroup.LayoutParams.WRAP_CONTENT);
        POP_audition.setFocusable(true);
        // A background drawable is set so that the focusable popup can be dismissed by touches
        // outside it.
        POP_audition.setBackgroundDrawable(new ColorDrawable());
        POP_audition.setOutsideTouchable(true);
        POP_audition.setOnDismissListener(new DefaultOnDismissListener(this));
        ViewUtil.setWindowAlpha(this, 0.7f);
        POP_audition.showAtLocation(LV_search, Gravity.CENTER, 0, 0);
    }

    /**
     * Replaces the list with the message page and detaches the adapter and click listener.
     */
    public void showTip(String tip) {
        showEmptyPage(tip);
        LV_search.setAdapter(null);
        LV_search.setOnItemClickListener(null);
        LV_search.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mModels directly, so the list's adapter must be the one built from
        // mModels.
        if (fromTag == 1) {
            mPresenter.getBookBaseInfo(mModels.get(position).getCateId());
        } else {
            String cateId = mModels.get(position).getCateId();
            Intent toBookInfoIntent = new Intent(this, BookInfoActivity.class);
            toBookInfoIntent.putExtra("EXTRA_CATAID", cateId);
            toBookInfoIntent.putExtra("EXTRA_PREVIOUS", "返回");
            startActivity(toBookInfoIntent);
        }
    }

    @Override
    public void onLoad() {
        // Hides the swipe indicator at once. Progress is shown by the loading dialog that the task
        // opens instead.
        mSwipeRefreshLayout.setLoading(false);
        getLabelInfo();
    }

    private class GetLabelBookListTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading();
        }

        @Override
        protected String doInBackground(String... string) {
            List<NameValuePair> params = new ArrayList<>();
            // page is read on the worker thread when the request runs, not when the task was
            // created.
            int labelId = Integer.parseInt(string[0]);
            params.add(new BasicNameValuePair("labelId", "" + labelId));
            params.add(new BasicNameValuePair("page", "" + page));
            return HttpUtil.doPost(C.HTTP_HOME_SEARCH, params);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            endLoading();
            // A result containing EXCEPTION counts as a failed request. page rolls back so the
            // same page is asked for next time.
            if (result.contains("EXCEPTION")) {
                if (page == 1) {
                    showTip("抱歉,访问失败，请稍后重试");
                } else {
                    GlobalToast.showFailureToast(getApplicationContext(), "抱歉,访问失败，请再试", Toast.LENGTH_SHORT);
                }
                page--;
                return;
            }
            try {
                JSONObject jsonObj = new JSONObject(result);
                // getJSONArray throws if infoList is missing or is not an array. That lands in the
                // catch below, which does the same rollback.
                String infoList = jsonObj.getJSONArray("infoList").toString();
                if (infoList == null || infoList.isEmpty() || infoList.equals("[]")) {
                    if (page == 1) {
                        showTip("抱歉,搜索不到任何内容");
                    } else {
                        GlobalToast.showFailureToast(getApplicationContext(), "抱歉,访问失败，请再试", Toast.LENGTH_SHORT);
                    }
                    page--;
                    return;
                }
                // pageCount is updated only from non-empty responses.
                pageCount = jsonObj.getInt("pageCount");
                Gson gson = new Gson();
                java.lang.reflect.Type type = new TypeToken<List<BlurbModel>>() {
                }.getType();
                List<BlurbModel> tempList = gson.fromJson(infoList, type);
                // Page 1 replaces the list and the adapter. Later pages append to the same list,
                // so adapter rows and item positions stay in step.
                if (page == 1) {
                    mModels = tempList;
                    mAdapter = new GlobalBlurbInfoAdapter(getApplicationContext(), mModels);
                    showSearchResult(mAdapter);
                } else {
                    mModels.addAll(tempList);
                    mAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                if (page == 1) {
                    showTip("抱歉,访问失败，请稍后重试");
                } else {
                    GlobalToast.showFailureToast(getApplicationContext(), "抱歉,访问失败，请再试", Toast.LENGTH_SHORT);
                }
                page--;
            }
        }
    }

    @Override
    public void showFilterInfo(BaseAdapter adapter) {
    }

    @Override
    public void showBookShopInfo(BaseAdapter adapter) {
    }

    @Override
    public void getVoiceUrl(String url, String bookName) {
        // A URL not starting with http means there is no audio file. Otherwise the book-shop
        // screens are closed and the URL and book name go to the add-schedule screen with from set
        // to 1, then this screen finishes.
        if (!url.startsWith("http")) {
            Toast.makeText(getApplicationContext(), "暂时没有音频文件，换个吧~", Toast.LENGTH_SHORT).show();
        } else {
            QuasaraApplication.getInstance();
            QuasaraApplication.finishBookSopActivities();
            Intent intent = new Intent(this, AddScheduleActivity.class);
            intent.putExtra("voiceUrl", url);
            intent.putExtra("audioName", bookName);
            intent.putExtra("from", 1);
            startActivity(intent);
            finish();
        }
    }
}
