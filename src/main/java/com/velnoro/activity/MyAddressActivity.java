/*
 * Lists the user's saved delivery addresses in an adapter the presenter supplies, and opens
 * EditAddressActivity in add or modify mode. The list is requested again on every resume, so
 * changes made in the editor show once the user returns.
 */
package com.velnoro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.velnoro.model.AddressModel;
import com.velnoro.presenter.MyAddressPresenter;
import com.velnoro.presenterinterface.IMyAddressPresenter;
import com.velnoro.viewinterface.IMyAddressView;

public class MyAddressActivity extends BaseActivity implements IMyAddressView, View.OnClickListener {
    private IMyAddressPresenter mPresenter;
    private ListView LV_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_myaddress);
        AutoLayoutConifg.getInstance().init(this);
        // The back label comes from the previous screen's "EXTRA_PREVIOUS" extra.
        configSideBar("我的收货地址", getIntent().getStringExtra("EXTRA_PREVIOUS"));
        findViewById(R.id.rl_addaddress).setOnClickListener(this);
        LV_content= (ListView) findViewById(R.id.LV_content);
        mPresenter=new MyAddressPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here, not in onCreate, refreshes the list after returning from
        // EditAddressActivity.
        mPresenter.getMyAddressInfo();
    }

    @Override
    public void showMyAddressInfo(BaseAdapter adapter) {
        LV_content.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_addaddress:
                Intent toEditAddressIntent = new Intent(this, EditAddressActivity.class);
                toEditAddressIntent.putExtra("EXTRA_PREVIOUS", "我的收货地址");
                // "ADDRESS_MODE_ADD" tells the editor to start empty. Modify mode sends a model as
                // well.
                toEditAddressIntent.putExtra("EXTRA_MODE", "ADDRESS_MODE_ADD");
                startActivity(toEditAddressIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void toModfiyAddressIntent(AddressModel model) {
        Intent toModfiyAddressIntent = new Intent(this, EditAddressActivity.class);
        toModfiyAddressIntent.putExtra("EXTRA_PREVIOUS", "我的收货地址");
        toModfiyAddressIntent.putExtra("EXTRA_MODE", "ADDRESS_MODE_MOD");
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA", model);
        toModfiyAddressIntent.putExtras(bundle);
        startActivity(toModfiyAddressIntent);

    }
    @Override
    public void finishSelf() {
        finish();
    }

}
