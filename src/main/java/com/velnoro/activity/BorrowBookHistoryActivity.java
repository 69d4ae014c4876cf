/*
 * Shows the user's borrow history. In onCreate it asks the presenter for records with the
 * returned-book status code, and the presenter hands back an adapter that is set directly on the
 * list.
 */
package com.velnoro.activity;

import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.velnoro.constant.C;
import com.velnoro.presenter.BorrowBookHistoryPresenter;
import com.velnoro.presenterinterface.IBorrowBookHistoryPresenter;
import com.velnoro.viewinterface.IBorrowBookHistoryView;

public class BorrowBookHistoryActivity extends BaseActivity implements IBorrowBookHistoryView {
    private IBorrowBookHistoryPresenter mPresenter;
    private ListView LV_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_borrowhistory);
        AutoLayoutConifg.getInstance().init(this);
        configSideBar("借书记录", "持有图书");
        LV_content = (ListView) findViewById(R.id.LV_content);
        mPresenter = new BorrowBookHistoryPresenter(this);
        // Loaded only once in onCreate, so the list is not refreshed when the screen resumes.
        mPresenter.getBorrowBookHistoryInfo(C.BOOK_STATUS_CODE_RETURN);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void showBorrowBookHistoryInfo(BaseAdapter adapter) {
        LV_content.setAdapter(adapter);
    }
}
