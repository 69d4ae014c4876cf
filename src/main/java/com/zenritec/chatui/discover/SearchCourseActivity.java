/*
 * Lets the user search the mall by typed keyword, selected tags, or both, and lists the hits.
 * onCreate builds the list adapter and the listeners, then fetches the tag catalogue into names.
 * startSearch joins the ids of the selected tags into a comma-separated string. searchMall sends
 * that string and the keyword to the search endpoint and refills list with the results. getView
 * and the item click both read rows by position from that same list field, and tapping a hit opens
 * the course or shop detail screen depending on its type.
 */
package com.zenritec.chatui.discover;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.mall.CourseDetailActivity;
import com.zenritec.chatui.mall.ShopDetailActivity;
import com.zenritec.chatui.me.CollectionList;
import com.zenritec.chatui.me.CollectionListResponse;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.utils.KeyBoardUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.util.NatureSimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SearchCourseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request parameters; each request method builds a fresh list before it creates its task.
     */
    private List<NameValuePair> params;
    private Gson gson;
    /**
     * Gson target type, reassigned just before each parse.
     */
    private Type type;
    private LabelList labelData;
    private LinearLayout parent;
    private EditText editText;
    private FlowGroupView flowGroup;
    private Button button;
    private ExpandableLayout expandableLayout;
    private ListView lvSearchTextbooks;
    private MyBaseAdapter<CollectionList> mAdapter;
    /**
     * Current search results. searchMall clears and refills this list in place before handing it
     * to the adapter, so getView and the click handler index the same items.
     */
    private List<CollectionList> list;
    //标签名称
    private ArrayList<TagInfo> names = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_course);
        AutoLayoutConifg.getInstance().init(this);
        expandableLayout = findViewById(R.id.expandable_layout);
        parent = findViewById(com.tencent.qcloud.tim.uikit.R.id_2.parent);
        parent.setOnClickListener(this);
        editText = findViewById(R.id.et_query);
        button = findViewById(R.id.bt_query);

        lvSearchTextbooks = findViewById(R.id.lv_search_textbooks);
        // Starts with null data, so no rows show until searchMall calls setDatas.
        mAdapter = new MyBaseAdapter<CollectionList>(null) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_course_item, parent, false);
                    holder.IV_cover = convertView.findViewById(R.id.IV_cover);
                    holder.TV_name = convertView.findViewById(R.id.TV_name);
                    holder.viewCount = convertView.findViewById(R.id.viewCount);
                    convertView.setTag(holder);
                } else
                    holder = (ViewHolder) convertView.getTag();
                holder.TV_name.setText(list.get(position).getName());
                ImageLoader.getInstance().displayImage(list.get(position).getLogo(), holder.IV_cover, ImageUtils.displayoptions);
                // The popularity label is 人气 followed by the count, so a count of 35 shows 人气35.
                holder.viewCount.setText("人气" + list.get(position).getViewCount());
                return convertView;
            }


        };
        lvSearchTextbooks.setAdapter(mAdapter);
        lvSearchTextbooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // An mp3Type of 2 opens the course detail screen and any other value opens the
                // shop detail screen. Both receive the id as a string extra and isNeedRequest set
                // to true.
                if (list.get(position).getMp3Type() == 2)
                    intent = new Intent(SearchCourseActivity.this, CourseDetailActivity.class);
                else
                    intent = new Intent(SearchCourseActivity.this, ShopDetailActivity.class);
                intent.putExtra("isNeedRequest", true);
                intent.putExtra("shopId", "" + list.get(position).getId());
                startActivity(intent);
            }
        });
        list = new ArrayList<>();
        findViewById(R.id.tv_search).setOnClickListener(this);
        findViewById(R.id.iv_search_cancel).setOnClickListener(this);
        button.setOnClickListener(this);
        //标签
        flowGroup = findViewById(R.id.fg_id);
        // The keyboard's search action runs the same search as the buttons and then hides the
        // keyboard. Returning true marks the action handled; other actions return false and keep
        // default handling.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch();
                    KeyBoardUtil.hideKeyboard(editText);
                    return true;
                }
                return false;
            }
        });

        // Loads the tag catalogue once at startup. Until it succeeds, names is empty and a search
        // can use only the keyword.
        obtainTag();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The search text and the query button share one path.
            case R.id.tv_search:
            case R.id.bt_query:
                startSearch();
                break;
            case R.id.iv_search_cancel:
                finish();
                break;

        }
    }

    private void startSearch() {
        // Builds a comma-terminated id string from the selected tags. With tags 3 and 7 selected
        // it becomes "3,7,", and searchMall strips the last comma.
        String lable = "";
        for (int i = 0; i < names.size(); i++)
            if (names.get(i).isSelect())
                lable += (names.get(i).getId() + ",");
        String content = editText.getText().toString().trim();
        // A search needs a non-blank keyword or at least one selected tag. The keyword is trimmed
        // first, so spaces alone count as empty.
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(lable)) {
            GlobalToast.showFailureToast(SearchCourseActivity.this, "请输入关键字", Toast.LENGTH_SHORT);
        } else {
            // Empties the adapter before the request so old hits are not shown. If the search then
            // fails or finds nothing, the list stays empty.
            mAdapter.clearData();
            searchMall(lable, content);
        }
    }


    /**
     * 获取标签
     */
    private void obtainTag() {
        // Shows the loading indicator; onSuccess and onFail both dismiss it.
        loading();
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("fileType", "0"));

        NatureSimpleAsyncTask task = new NatureSimpleAsyncTask("https://app.example/wechat/bookApi/searchIndexLabel", params, null, null);
        task.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(NatureSimpleAsyncTask task) {

            }

            @Override
            public void onSuccess(NatureSimpleAsyncTask task, String json) {
                endloading();
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // Any value other than 1 counts as failure. A missing success key throws,
                        // and the catch below shows the same tip.
                        int success = jsonObject.getInt("success");
                        if (success != 1) {
                            showSimpleTip("确定", "获取数据失败", new onFinishActionListener());
                            return;
                        }
                        gson = new Gson();
                        type = new TypeToken<LabelListResponse>() {
                        }.getType();
                        LabelListResponse labelListResponse = gson.fromJson(json, type);
                        labelData = labelListResponse.getData();
                        // Appends the tags to names without clearing it; obtainTag is called only
                        // from onCreate.
                        names.addAll(labelData.getInfoList());

                    } catch (Exception e) {
                        showSimpleTip("确定", "获取数据失败", new onFinishActionListener());
                        return;
                    }
                } else
                    showSimpleTip("确定", "获取数据失败", new onFinishActionListener());
            }

            @Override
            public void onFail(NatureSimpleAsyncTask task, String failreason) {
                endloading();
                showSimpleTip("确定", "获取数据失败", new onFinishActionListener());
            }

            @Override
            public void onCancel(NatureSimpleAsyncTask task) {

            }
        });

        task.execute();

    }


    /**
     * 搜索商城
     */
    private void searchMall(String lable, String content) {

        loading();

        // Drops the trailing comma, so "3,7," becomes "3,7". With no tags selected, labelId is
        // sent as an empty string.
        String params_3 = "";
        if (!TextUtils.isEmpty(lable))
            params_3 = lable.substring(0, lable.length() - 1);

        params = new ArrayList<>();
        // Requests the first page of up to 100 rows; later pages are not fetched.
        params.add(new BasicNameValuePair("page", "1"));//页数
        params.add(new BasicNameValuePair("rowsPerPage", "100"));//每页条数
        params.add(new BasicNameValuePair("labelId", params_3));//标签id
        params.add(new BasicNameValuePair("name", content));//书名
        NatureSimpleAsyncTask task = new NatureSimpleAsyncTask("https://app.example/wechat/api/seaechMall", params, null, null);
        task.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(NatureSimpleAsyncTask task) {

            }

            @Override
            public void onSuccess(NatureSimpleAsyncTask task, String json) {
                endloading();
                // An empty body is treated as a failed search.
                if (TextUtils.isEmpty(json)) {
                    GlobalToast.showFailureToast(getApplicationContext(), "搜索失败", Toast.LENGTH_SHORT);
                    return;
                }
                CollectionListResponse listss = null;
                try {
                    gson = new Gson();
                    type = new TypeToken<CollectionListResponse>() {
                    }.getType();
                    // A parse error leaves listss null, so after the failure toast the null check
                    // below also shows the no-results toast.
                    listss = gson.fromJson(json, type);
                } catch (Exception e) {
                    GlobalToast.showFailureToast(getApplicationContext(), "搜索失败", Toast.LENGTH_SHORT);
                }
                // With no results nothing is added, and the adapter keeps the empty state set by
                // startSearch.
                if (listss == null || listss.getInfoList().length == 0) {
                    GlobalToast.showFailureToast(SearchCourseActivity.this, "未搜索到相关内容", Toast.LENGTH_SHORT);
                    return;
                } else {
                    // Copies the array into the shared list in place, so the adapter, getView and
                    // the click handler all see the same items.
                    list.clear();
                    for (CollectionList l : listss.getInfoList()) {
                        list.add(l);
                    }
                    if (list.size() == 0) {
                        GlobalToast.showFailureToast(SearchCourseActivity.this, "未搜索到相关内容", Toast.LENGTH_SHORT);
                        return;
                    }
                    mAdapter.setDatas(list);
                }
            }

            @Override
            public void onFail(NatureSimpleAsyncTask task, String failreason) {
                endloading();
                GlobalToast.showFailureToast(SearchCourseActivity.this, "访问失败，请检查网络");
            }

            @Override
            public void onCancel(NatureSimpleAsyncTask task) {

            }
        });
        task.execute();
    }


    /**
     * Keeps a row's child views in the row's tag, so a recycled row skips findViewById and is only
     * refilled.
     */
    static class ViewHolder {
        ImageView IV_cover;
        TextView TV_name, viewCount;
    }
}
