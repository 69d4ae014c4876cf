/*
 * Lets the user pick an SSID from a WiFi scan through a dropdown popup and enter a password. After
 * confirmation in a dialog, it starts GenerateBarcodeActivity with "name", "pwd" and the checkbox
 * state as "isBind". The AP field holds the chosen network: it starts as the current WiFi name and
 * is replaced by each popup selection.
 */
package com.zenritec.chatui.linkfandou;

import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.chatui.utils.WifiConnect;

import java.util.ArrayList;
import java.util.List;

public class ConnectByBarcodeForOOActivity extends BaseActivity implements View.OnClickListener, SpinerAdapter.IOnItemSelectListener {

    private ImageButton bt_dropdown;
    private SpinerPopWindow mSpinerPopWindow;
    private SpinerAdapter mAdapter;
    private EditText frmSetToyWifi_Pwd;
    private Button frmSetToyWifi_btnSet;
    private List<String> wifiList;
    private EditText et_value;
    private Dialog dialog;
    private WifiConnect myWifi;
    /**
     * Chosen SSID; it starts as the current WiFi name and is updated only by onItemClick.
     */
    private String AP;
    private CheckBox ck;// 是否绑定

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erweima_connect_for_oo);
        AutoLayoutConifg.getInstance().init(this);
        QuasaraApplication.getInstance().addConfigNetWorkActivities(this);

        myWifi = new WifiConnect(this);
        bt_dropdown = (ImageButton) findViewById(R.id.bt_dropdown);
        et_value = (EditText) findViewById(R.id.frmSetToyWifi_SSID);
        findViewById(R.id.erWeiMa).setVisibility(View.GONE);

        bt_dropdown.setOnClickListener(this);

        wifiList = new ArrayList<String>();
        // The scan list drops every entry equal to the current name, then inserts the current name
        // at index 0. For example, a scan of [Home, Office, Home] with current Home gives [Home,
        // Office]; a scan of [Office, Office] with current Home gives [Home, Office, Office].
        List<ScanResult> scanResultList = myWifi.getWifiList();

        String currentWifiName = myWifi.getCurrentWifiName();
        et_value.setText(currentWifiName);
        AP = currentWifiName;

        for (int i = 0; i < scanResultList.size(); i++) {
            ScanResult scanRet = scanResultList.get(i);
            String wifiName = scanRet.SSID;
            if (!wifiName.equals(currentWifiName)) {
                wifiList.add(scanRet.SSID);
            }
        }
        wifiList.add(0, currentWifiName);
        mAdapter = new SpinerAdapter(this);
        // The adapter and popup share wifiList, so positions passed to onItemClick index the same
        // list.
        mAdapter.refreshData(wifiList, 0);
        mSpinerPopWindow = new SpinerPopWindow(this);
        mSpinerPopWindow.setAdatper(mAdapter);
        mSpinerPopWindow.setItemListener(this);

        frmSetToyWifi_Pwd = (EditText) findViewById(R.id.frmSetToyWifi_Pwd);
        frmSetToyWifi_btnSet = (Button) findViewById(R.id.frmSetToyWifi_btnSet);

        frmSetToyWifi_btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses AP, and the intent built at the tv_btn_pos case sends AP as well,
                // even if the user edits the field after picking.
                if (TextUtils.isEmpty(AP)) {
                    Toast.makeText(getApplicationContext(), "请选择有效WiFi", Toast.LENGTH_SHORT).show();
                } else {
                    dialog = new Dialog(ConnectByBarcodeForOOActivity.this,
                            R.style.style_tipdialog);
                    // Same dialog width rule as the other barcode screen: 28/36 of the screen
                    // width.
                    ViewGroup.LayoutParams dialogParams = new ViewGroup.LayoutParams(
                            Math.round(28.0F * ((float) ViewUtil.getScreenWidth()) / 36),
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    LayoutInflater inflater = LayoutInflater
                            .from(ConnectByBarcodeForOOActivity.this);
                    View layoutView = inflater.inflate(R.layout.show_wifiinfo, null);
                    dialog.setContentView(layoutView, dialogParams);
                    TextView WifiAdress = ((TextView) layoutView.findViewById(R.id.WifiAdress));
                    WifiAdress.setText("WiFi帐号:" + AP);
                    TextView WifiPwd = ((TextView) layoutView.findViewById(R.id.WifiPwd));
                    WifiPwd.setText("WiFi密码:" + frmSetToyWifi_Pwd.getText().toString().trim());
                    layoutView.findViewById(R.id.tv_btn_neg).setOnClickListener(
                            ConnectByBarcodeForOOActivity.this);
                    layoutView.findViewById(R.id.tv_btn_pos).setOnClickListener(
                            ConnectByBarcodeForOOActivity.this);
                    dialog.show();
                }
            }
        });
        ck = (CheckBox) findViewById(R.id.ck);
    }

    public void cancel(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_btn_neg:
                if (null != dialog) {
                    dialog.dismiss();
                }
                break;
            case R.id.tv_btn_pos:
                if (null != dialog) {
                    dialog.dismiss();
                }
                // Unlike the other barcode screen, "isBind" comes from the checkbox instead of
                // always being false.
                Intent intent = new Intent(this, GenerateBarcodeActivity.class);
                intent.putExtra("name", AP);
                intent.putExtra("pwd", ("" + frmSetToyWifi_Pwd.getText().toString().trim())
                        .toString());
                intent.putExtra("isBind", ck.isChecked());
                startActivity(intent);
                break;
            case R.id.bt_dropdown:

                // The popup matches the field's width and is 1.5 times as tall; a 600 px wide
                // field gives a 900 px high popup.
                mSpinerPopWindow.setWidth(et_value.getWidth());
                mSpinerPopWindow.setHeight((int) (1.5 * et_value.getWidth()));
                mSpinerPopWindow.showAsDropDown(et_value);

                break;

        }
    }

    @Override
    public void onItemClick(int pos) {
        AP = wifiList.get(pos);
        et_value.setText(AP);
    }

    /**
     * Same as cancel; both just finish the activity.
     */
    public void cancle(View v) {
        finish();
    }
}
