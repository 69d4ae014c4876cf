/*
 * Shows the pre-search screen: a presenter loads the search history, which is shown as single-mode
 * tags, and a search action records the keyword and opens the results screen. The presenter is
 * created in onCreate and answers through showSearchHistory. The clear button asks for
 * confirmation before emptying both the visible tags and the stored history. Keywords reach
 * SearchActivity under the "EXTRA" intent key.
 */
package com.velnoro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.KeyBoardUtil;
import com.velnoro.presenter.PreSearchPresenter;
import com.velnoro.presenterinterface.IPreSearchPresenter;
import com.velnoro.view.FloatLayout;
import com.velnoro.view.TipDialog;
import com.velnoro.viewinterface.IPreSearchView;

public class PreSearchActivity extends BaseActivity implements IPreSearchView,
        View.OnClickListener, TextView.OnEditorActionListener, FloatLayout.onFilterClickListener {
    private EditText EDT_search;/*搜索框*/
    private FloatLayout FLOAT_hotSearch;/*热门搜索*/
    private FloatLayout FLOAT_searchHistory;/*搜索历史*/
    private IPreSearchPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_presearch);
        AutoLayoutConifg.getInstance().init(this);
        /* 注册监听事件 */
        findViewById(R.id.IMG_back).setOnClickListener(this);
        findViewById(R.id.BTN_clear).setOnClickListener(this);
        findViewById(R.id.BTN_cancel).setOnClickListener(this);
        /* 初始化UI */
        EDT_search = (EditText) findViewById(R.id.EDT_search);
        FLOAT_searchHistory = (FloatLayout) findViewById(R.id.FLOAT_searchhistory);
        FLOAT_hotSearch = (FloatLayout) findViewById(R.id.FLOAT_hotsearch);
        EDT_search.setOnEditorActionListener(this);
        // Both tag layouts use single mode; only the history layout is given data and a click
        // listener in this class.
        FLOAT_searchHistory.setMode(FloatLayout.Mode.Single);
        FLOAT_hotSearch.setMode(FloatLayout.Mode.Single);
        mPresenter = new PreSearchPresenter(this);
        // The presenter is built before the history request so that showSearchHistory can be
        // called on the result; history is requested once per creation, not on each resume.
        mPresenter.getSearchHistory();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void showSearchHistory(String[] searchhistory) {
        FLOAT_searchHistory.setDisplayData(searchhistory);
        FLOAT_searchHistory.setOnFilterClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.IMG_back:
            case R.id.BTN_cancel:
                finish();
                break;
            case R.id.BTN_clear:
                showExtraTip("取消", "确定", "是否清除搜索记录", new TipDialog.onActionClickListener() {
                    @Override
                    public void onDismissAction() {
                    }

                    @Override
                    public void onClickAction(int label) {
                        //点击确定清除数据
                        if (label == 1) {
                            // Label 1 is taken as the confirm button: the visible tags are cleared
                            // first, then the presenter removes the stored records. Any other
                            // label, and dismissing the dialog, leave the history as it was.
                            FLOAT_searchHistory.clearAllData();
                            mPresenter.clearAllHistory();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) {
            String searchstr = EDT_search.getText().toString();
            if (TextUtils.isEmpty(searchstr)) {
                // Empty text only shows a tip; the keyboard stays open and nothing is saved.
                showTip("输入不能为空", null);
                return true;
            }
            KeyBoardUtil.hideKeyboard(EDT_search);
            // The keyword is added to the end of the visible history and saved before the results
            // screen opens, so the history already holds it when the user returns.
            FLOAT_searchHistory.addDisplayData2End(searchstr);
            mPresenter.saveSearchRecord(searchstr);
            Intent toSearch = new Intent(this,SearchActivity.class);
            toSearch.putExtra("EXTRA",searchstr);
            startActivity(toSearch);
        }
        // Returns true for every action, search or not, so the editor action always counts as
        // handled.
        return true;
    }

    @Override
    public void onResult(FloatLayout layout, String result) {
    }
}
