/*
 * Lists the member's books in the borrowed state. onCreate adds a list footer whose button opens
 * the borrowing history and a top entry that opens BookReturnSelectedActivity. It then shows the
 * loading indicator and requests the books with C.BOOK_STATUS_CODE_OWN as the status. The reply is
 * parsed by Gson into MyOwnBookListModel items; an empty result shows a tip, and any other result
 * fills the list through MyOwn7BorrowBookInfoAdapter. A failed request shows a tip, and the
 * exception listener's click runs the request again with the same status.
 */
package com.zenritec.chatui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.velnoro.activity.BookReturnSelectedActivity;
import com.velnoro.activity.BorrowBookHistoryActivity;
import com.velnoro.adapter.MyOwn7BorrowBookInfoAdapter;
import com.velnoro.constant.C;
import com.velnoro.listener.DefaultHttpAckListener;
import com.velnoro.listener.DefaultHttpExceptionListener;
import com.velnoro.model.MyOwnBookListModel;
import com.velnoro.util.SimpleAsyncTask;
import com.zenritec.chatui.base.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyBorrowActivity extends BaseActivity implements View.OnClickListener {


    private ListView LV_content;
    private View V_footer;
    private List<MyOwnBookListModel> myOwnBookModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_myborrow);
        AutoLayoutConifg.getInstance().init(this);
        configSideBar("返回","我的借阅");
        View T_toborrow = findViewById(R.id.T_toborrow);
        T_toborrow.setOnClickListener(this);

        LV_content = (ListView) findViewById(R.id.LV_content);//listview

        // The footer is inflated without a parent, so it is attached only by addFooterView below.
        V_footer = LayoutInflater.from(this).inflate(R.layout.fs_footer_ownbook_listview, null);

        V_footer.findViewById(R.id.B_history).setOnClickListener(this);

        LV_content.addFooterView(V_footer);


        // endloading is called on the no-user return and in both onSuccess and onFail, which
        // closes the indicator opened here.
        loading();
        getOwnBookInfo(C.BOOK_STATUS_CODE_OWN);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.T_toborrow) {
            Intent toIntent = new Intent();
            toIntent.setClass(this, BookReturnSelectedActivity.class);
            // The next screen receives this app's "me" string as EXTRA_PREVIOUS.
            toIntent.putExtra("EXTRA_PREVIOUS", getResources().getString(R.string.me));
            startActivity(toIntent);
        } else if (id == R.id.B_history) {
            Intent toBorrowBookHistoryIntent = new Intent(this, BorrowBookHistoryActivity.class);
            startActivity(toBorrowBookHistoryIntent);
        }
    }


    private void getOwnBookInfo(final int status) {

        // A request is made only while nothing is loaded: after a failure the list is still null,
        // so a retry goes out, but once books are shown further calls do nothing.
        if (myOwnBookModels == null || myOwnBookModels.size() == 0) {

            if (QuasaraApplication.user == null) {
                endloading();
                return;
            }
            //获取会员的借阅图书
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            // Both values go out as strings; an id of 42 is sent as "42".
            pairs.add(new BasicNameValuePair("memberId", QuasaraApplication.user.getId() + ""));
            pairs.add(new BasicNameValuePair("auditingStatus", status + ""));
            SimpleAsyncTask task1 =
                    new SimpleAsyncTask(C.HTTP_OWNBOOK_GET,
                            pairs, new DefaultHttpExceptionListener(null, new DefaultHttpExceptionListener.onHttpExceptionTypeOccurListener() {

                        @Override
                        public void onDismiss(String catchString) {

                        }

                        @Override
                        public void onClick(String catchString) {
                            // Retrying calls this method again with the same status, so the
                            // load-once guard above still applies.
                            getOwnBookInfo(status);
                        }
                    }));
            task1.setonHttpAckListener(new DefaultHttpAckListener(null) {
                @Override
                public void onSuccess(SimpleAsyncTask task, String json) {
                    endloading();
                    Gson gson = new Gson();
                    // Gson returns null for an empty body, and the check below treats that the
                    // same as an empty list.
                    myOwnBookModels = gson.fromJson(json, new TypeToken<List<MyOwnBookListModel>>() {
                    }.getType());
                    if (myOwnBookModels == null || myOwnBookModels.size() <= 0) {

                        // "确定" (OK) is the button text; the tip says there is no borrowing record
                        // yet.
                        showSimpleTip("确定", "还没有借阅记录", null);
                    } else {

                        LV_content.setAdapter(new MyOwn7BorrowBookInfoAdapter(MyBorrowActivity.this, myOwnBookModels));

                    }

                }

                @Override
                public void onFail(SimpleAsyncTask task, String failreason) {
                    endloading();
                    showSimpleTip("确定", "获取失败,请稍后重试", null);

                }
            });
            task1.execute();
        }
    }
}
