/*
 * Shows the book search entry screen and opens SearchBookResultActivity with the typed keyword
 * when the keyboard's search action fires. Empty input only brings up a toast and closes the
 * keyboard. The back image finishes the activity.
 */
package com.velnoro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.KeyBoardUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.view.FloatLayout;

public class SearchBookNavActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_keyWords;
    private ListView lv_categories;
    private CheckBox chk_homepage_middle;
    private CheckBox chk_homepage_right;
    private CheckBox chk_homepage_left;
    private EditText et_searchKey;
    private FloatLayout fl_searchHistoryLabels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_book_navigation);
        AutoLayoutConifg.getInstance().init(this);
        fl_searchHistoryLabels = (FloatLayout) findViewById(R.id.fl_search_history_labels);
        chk_homepage_left = (CheckBox) findViewById(R.id.chk_homepage_left);
        chk_homepage_middle = (CheckBox) findViewById(R.id.chk_homepage_middle);
        chk_homepage_right = (CheckBox) findViewById(R.id.chk_homepage_right);
        lv_categories = (ListView) findViewById(R.id.lv_categories);
        lv_keyWords = (ListView) findViewById(R.id.lv_keyWords);
        et_searchKey = (EditText) findViewById(R.id.et_searchKey);
        et_searchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; the enter key and other actions fall through.
                if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) {
                    String keyWord = et_searchKey.getText().toString();
                    // A non-empty keyword is passed under "searchKey", and returning true marks
                    // the action handled; the keyboard is left as it is in this case.
                    if (!TextUtils.isEmpty(keyWord)) {
                        Intent intent = new Intent(SearchBookNavActivity.this, SearchBookResultActivity.class);
                        intent.putExtra("searchKey", keyWord);
                        startActivity(intent);
                        return true;
                    } else
                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext,
                                "请输入搜索关键字", Toast.LENGTH_SHORT);
                    // Reached only for empty input, because the non-empty branch has already
                    // returned. The else covers just the toast, so the keyboard is hidden after
                    // it.
                    KeyBoardUtil.hideKeyboard(et_searchKey);
                }
                // Empty input and every other action return false, so the system's default editor
                // handling still runs.
                return false;
            }
        });
        findViewById(R.id.imgBack_SearchBookResult).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.imgBack_SearchBookResult:
                finish();
                break;
        }
    }
}
