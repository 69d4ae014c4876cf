/*
 * Lets the user pick a delivery address from a list and returns it to the caller. The presenter
 * reloads the addresses each time the screen resumes. Because of that, edits made on the
 * management screen, opened from the tools button, appear on return.
 */
package com.velnoro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.velnoro.presenter.ChooseAddressPresenter;
import com.velnoro.presenterinterface.IChooseAddressPresenter;
import com.velnoro.viewinterface.IChooseAddressView;

import java.io.Serializable;

public class ChooseAddressActivity extends BaseActivity implements IChooseAddressView, View.OnClickListener, AdapterView.OnItemClickListener {

    private IChooseAddressPresenter mPresenter;
    private ListView LV_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_chooseaddress);
        AutoLayoutConifg.getInstance().init(this);
        configSideBar("选择收货地址", "确定订单");
        configToolsView("管理", this);

        LV_content = (ListView) findViewById(R.id.LV_content);
        mPresenter = new ChooseAddressPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The EXTRA int from the launching intent is passed on every reload. It is 0 when absent.
        mPresenter.getChooseAddressInfo(getIntent().getIntExtra("EXTRA", 0));
    }

    @Override
    public void showMyAddress(BaseAdapter adapter) {
        LV_content.setAdapter(adapter);
        LV_content.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tools_view:
                Intent toMyAddressIntent = new Intent(this, MyAddressActivity.class);
                toMyAddressIntent.putExtra("EXTRA_PREVIOUS", "选择收货地址");
                startActivity(toMyAddressIntent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle =new Bundle();  
        // The chosen row object and its position go back on the launching intent itself, with
        // result code 0. The row item must be Serializable or the cast throws.
        bundle.putSerializable("BACK_EXTRA_OBJ", (Serializable) parent.getAdapter().getItem(position));  
        bundle.putInt("BACK_EXTRA", position);
        getIntent().putExtras(bundle);  
        setResult(0, getIntent());  
        finish();  
    }
}
