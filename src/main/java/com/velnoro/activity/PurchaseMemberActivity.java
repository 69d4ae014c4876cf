/*
 * Lists membership card types for purchase. A presenter fetches the card info and hands back a
 * ready adapter through showMemberCardInfo, and tapping a row opens the detail screen with that
 * card's model. The activity adds itself to QueueManager on creation and removes itself on
 * destroy, so it can be finished together with the other queued purchase screens.
 */
package com.velnoro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.velnoro.model.AccountTypeModel;
import com.velnoro.model.MemberTypeModel;
import com.velnoro.presenter.BeMemberPresenter;
import com.velnoro.presenterinterface.IBeMemberPresenter;
import com.velnoro.queue.QueueManager;
import com.velnoro.viewinterface.IBeMemberView;

public class PurchaseMemberActivity extends BaseActivity implements IBeMemberView,
        AdapterView.OnItemClickListener {
    private ListView LV_content;
    private IBeMemberPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_purchasemember);
        AutoLayoutConifg.getInstance().init(this);
        QueueManager.getInstance().push(this);
        configSideBar("开通会员", getResources().getString(R.string.me));
        LV_content = (ListView) findViewById(R.id.LV_purchasemember);
        LV_content.setOnItemClickListener(this);
        mPresenter = new BeMemberPresenter(this);
        mPresenter.getBememberInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MemberTypeModel model = mPresenter.getSpecialMemberType(position);
        /*若已经是白金会员了，那么就不能购买金卡会员了*/
        AccountTypeModel accountType;
        /*判断用户账号类型是否为空*/
        if ((accountType = QuasaraApplication.user.getAccountType()) != null
                && model.getTitle().equals("金卡会员")
                && accountType.getMemberType().equals("白金会员")) {
            // The check is skipped when the account type is null. When a platinum member taps the
            // gold card, a tip is shown and no screen opens. Titles are compared as exact strings.
            showSimpleTip("确定", "你现在仅能购买白金会员", null);
            return;
        }
        Intent toDetailIntent = new Intent(this, PurchaseMemberDetailActivity.class);
        Bundle bundle = new Bundle();
        // The model is passed as a Serializable under "EXTRA", the key that
        // PurchaseMemberDetailActivity reads back.
        bundle.putSerializable("EXTRA", model);
        toDetailIntent.putExtras(bundle);
        startActivity(toDetailIntent);
    }

    @Override
    public void showMemberCardInfo(BaseAdapter adapter) {
        LV_content.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the queue it joined in onCreate.
        QueueManager.getInstance().pop(this);
    }
}
