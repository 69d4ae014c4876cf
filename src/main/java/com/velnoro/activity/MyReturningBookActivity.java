/*
 * Collects the courier company and tracking number for returning the books passed in under
 * "EXTRA", and hands them to the presenter. The activity registers itself with QueueManager on
 * create and removes itself on destroy. When the return succeeds, every activity on that queue is
 * finished, including this one.
 */
package com.velnoro.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.velnoro.presenter.MyReturningBookPresenter;
import com.velnoro.presenterinterface.IMyReturningBookPresenter;
import com.velnoro.queue.QueueManager;
import com.velnoro.viewinterface.IMyReturningBookView;

import java.util.List;

public class MyReturningBookActivity extends BaseActivity implements IMyReturningBookView, View.OnClickListener {
    /**
     * Title shown in the side bar.
     */
    private String CURPOSITION = "填写物流信息";
    private EditText EDT_expresscompany, EDT_expressno;
    private IMyReturningBookPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_myreturningbook);
        AutoLayoutConifg.getInstance().init(this);
        // Registering here lets returnSuccess close this screen along with the others on the
        // queue.
        QueueManager.getInstance().push(this);
        configSideBar(CURPOSITION, "还书");
        ((TextView) findViewById(R.id.tv_company)).setText(Html.fromHtml("<font color=\"#ff7d48\">*</font>快递公司"));
        ((TextView) findViewById(R.id.tv_no)).setText(Html.fromHtml("<font color=\"#ff7d48\">*</font>快递单号"));
        // This listener is attached only to the submit view, so onClick does not check the view
        // id.
        findViewById(R.id.tv_returningbook).setOnClickListener(this);
        EDT_expresscompany = (EditText) findViewById(R.id.EDT_expresscompany);
        EDT_expressno = (EditText) findViewById(R.id.EDT_expressno);
        // The book list is passed to the presenter as an unchecked raw List.
        mPresenter = new MyReturningBookPresenter(this, (List) getIntent().getSerializableExtra("EXTRA"));
    }

    @Override
    public void onClick(View v) {
        // Input is trimmed, so text made only of spaces counts as empty.
        String expressCompany = EDT_expresscompany.getText().toString().trim();
        String expressNO = EDT_expressno.getText().toString().trim();

        // If either field is empty, a tip is shown and no request is sent.
        if (TextUtils.isEmpty(expressCompany) || TextUtils.isEmpty(expressNO)) {
            showSimpleTip("确定", "必填信息不能为空", null);
            return;
        }
        mPresenter.returnBook(expressCompany, expressNO);
    }

    @Override
    public void returnSuccess() {
        // Finishes every queued activity in one pass. Each one then pops itself in its own
        // onDestroy.
        List<BaseActivity> l = QueueManager.getInstance().getStack();
        if (l != null && l.size() > 0) {
            for (BaseActivity baseActivity : l) {
                baseActivity.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from the queue so returnSuccess never finishes an activity that is
        // already destroyed.
        QueueManager.getInstance().pop(this);
    }
}
