/*
 * Lets the user build a book search from a typed keyword and tags chosen from a list fetched over
 * HTTP, then opens the result screen with them. onCreate wires the views and starts
 * GetClassifyListTask, which shows the loading view, posts the request off the main thread and
 * fills the multi-select TagLayout from the reply. The label-search button appears only when that
 * list is non-empty. The keyboard search action and that button both collect the selected tags and
 * pass them, with the keyword, to toSearchResultIntent. Pressing back on the loading view cancels
 * the task through onKey.
 */
package com.velnoro.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.KeyBoardUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.model.ClassifyModel;
import com.velnoro.util.HttpUtil;
import com.velnoro.view.TagLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeSearchActivity extends BaseActivity implements DialogInterface.OnKeyListener, View.OnClickListener, TextView.OnEditorActionListener {
    private View vFilter;
    private EditText Edt_search;
    private TextView TV_getclassify_tip;
    private TagLayout mFloatLayout;
    /**
     * Kept so onKey can cancel the fetch when back is pressed during loading.
     */
    private GetClassifyListTask mTask;
    private List<ClassifyModel> mClassifyModels;//一级分类
    private TextView tv_searchBookByLabelNav;// 根据标签搜索

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_home_search);
        AutoLayoutConifg.getInstance().init(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        vFilter = findViewById(R.id.tv_seachKey);
        Edt_search = (EditText) findViewById(R.id.edt_searchpar);
        Edt_search.setOnEditorActionListener(this);
        TV_getclassify_tip = (TextView) findViewById(R.id.tv_getclassify_tip);
        findViewById(R.id.pb).setVisibility(View.GONE);
        mFloatLayout = (TagLayout) findViewById(R.id.fl);
        // Multi-select mode lets several tags be chosen at once; getSelectedLabels reads them
        // back.
        mFloatLayout.setMode(TagLayout.Mode.Mulit);
        vFilter.setVisibility(View.GONE);
        Edt_search.setOnEditorActionListener(this);
        // Sends key presses on the loading view to onKey, so back cancels the fetch.
        mLoadingView.setonKeyDownListener(this);

        tv_searchBookByLabelNav = (TextView) findViewById(R.id.tv_searchBookByLabelNav);
        // Stays hidden until a non-empty tag list has loaded, so it cannot fire while no tags are
        // shown.
        tv_searchBookByLabelNav.setVisibility(View.GONE);
        tv_searchBookByLabelNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ClassifyModel> selectedTags = getSelectedLabels();
                toSearchResultIntent(selectedTags);
            }
        });

        mTask = new GetClassifyListTask();
        mTask.execute();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action starts a search, but returning true consumes every editor action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            List<ClassifyModel> selectedTags = getSelectedLabels();
            toSearchResultIntent(selectedTags);
            KeyBoardUtil.hideKeyboard(Edt_search);
        }
        return true;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The search text view only closes the screen, the same as back; searching goes
            // through the keyboard action or the label button.
            case R.id.tv_search:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mTask != null) {
                mTask.cancel(true);
            }
            endLoading();
            GlobalToast.showFailureToast(getApplicationContext(), "已取消操作", Toast.LENGTH_LONG);
        }
        // Returns true for every key, so the loading dialog never passes keys on; only back has an
        // effect.
        return true;
    }

    private void toSearchResultIntent(List<ClassifyModel> classifyModels) {
        Intent toSearchResultIntent = new Intent(HomeSearchActivity.this, HomeSearchResultActivity.class);
        String keyword = Edt_search.getText().toString();
        // A search needs at least one tag or a non-empty keyword; when tags alone qualify, the
        // keyword extra is still sent, as an empty string.
        if ((classifyModels != null && classifyModels.size()!=0) || !TextUtils.isEmpty(keyword)) {
            toSearchResultIntent.putExtra("key", keyword);
            if(classifyModels != null && classifyModels.size() > 0) {
                StringBuffer labelIdsBuilder = new StringBuffer();
                StringBuffer labelNamesBuilder = new StringBuffer();
                for (int i = 0; i < classifyModels.size(); i++) {
                    labelIdsBuilder.append(classifyModels.get(i).getId() + ",");
                    labelNamesBuilder.append(classifyModels.get(i).getName() + ",");
                }
                String labelIds = labelIdsBuilder.toString();
                // Drops the trailing comma left by the loop; tags with ids 3 and 7 give "3,7", and
                // the names are joined the same way.
                labelIds = labelIds.substring(0, labelIds.length() - 1);
                String labelNames = labelNamesBuilder.toString();
                labelNames = labelNames.substring(0, labelNames.length() - 1);
                toSearchResultIntent.putExtra("label", labelIds);
                toSearchResultIntent.putExtra("labelName", labelNames);
            }
            startActivity(toSearchResultIntent);
        } else {
            GlobalToast.showFailureToast(HomeSearchActivity.this, "请输入搜索关键字或选择标签");
        }
    }
    /**
     * Returns null rather than an empty list when nothing is selected, which toSearchResultIntent
     * treats as no tags. The cast holds because onPostExecute fills the tag layout from
     * ClassifyModel objects.
     */
    private List<ClassifyModel> getSelectedLabels(){
        List<TagLayout.Label> labels = mFloatLayout.getSelectedLabels();
        if (labels != null && labels.size() > 0) {
            List<ClassifyModel> dstTags = new ArrayList<>();
            for (int i = 0; i < labels.size(); i++) {
                dstTags.add((ClassifyModel) labels.get(i));
            }
            return dstTags;
        }
        return null;
    }
    private class GetClassifyListTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = "https://api.bookshop.example//wechat/bookApi/searchIndexLabel?type=1";
            // Posts with no body; the kind of tag list is chosen by the query string.
            return HttpUtil.doPost(url, null);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            endLoading();
            // A reply containing EXCEPTION marks a failed request, and this is checked before any
            // JSON parsing.
            if (result.contains("EXCEPTION")) {
                TV_getclassify_tip.setVisibility(View.VISIBLE);
                TV_getclassify_tip.setText("抱歉，获取分类列表失败");
            } else {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int success = jsonObj.getInt("success");
                    // Only a success value of 1 goes on to read data.infoList; any other value
                    // shows the failure tip, as does a missing key or malformed JSON caught below.
                    if (success == 1) {
                        JSONObject data = jsonObj.getJSONObject("data");
                        JSONArray array = data.getJSONArray("infoList");
                        String json = array.toString();
                        Gson gson = new Gson();
                        mClassifyModels = gson.fromJson(json, new TypeToken<List<ClassifyModel>>() {
                        }.getType());
                        if (mClassifyModels != null && mClassifyModels.size() > 0) {
                            TV_getclassify_tip.setVisibility(View.GONE);
                            // Copies the list into a Label array to match the layout's element
                            // type; this needs ClassifyModel to be a Label, or toArray throws.
                            mFloatLayout.setDisplayData(Arrays.asList(mClassifyModels.toArray(new TagLayout.Label[]{})));
                            tv_searchBookByLabelNav.setVisibility(View.VISIBLE);
                        } else {
                            TV_getclassify_tip.setVisibility(View.VISIBLE);
                            TV_getclassify_tip.setText("抱歉，暂无分类列表");
                        }
                    } else {
                        TV_getclassify_tip.setVisibility(View.VISIBLE);
                        TV_getclassify_tip.setText("抱歉，获取分类列表失败");
                    }
                } catch (Exception e) {
                    TV_getclassify_tip.setVisibility(View.VISIBLE);
                    TV_getclassify_tip.setText("抱歉，获取分类列表失败");
                }
            }
        }
    }
}
