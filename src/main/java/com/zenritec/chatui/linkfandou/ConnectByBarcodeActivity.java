/*
 * Collects a WiFi name and password, confirms them in a dialog, then starts
 * GenerateBarcodeActivity with the extras "name", "pwd" and "isBind" set to false. The SSID field
 * is filled in one of three ways: from the current connection at start, from WifiListActivity's
 * result under request code 0, or, below Android O, from the phone's own hotspot name. The
 * isUserHot and Hotssid fields record whether the hotspot was chosen. On the hotspot path the
 * password must be empty or at least 8 characters, and the hotspot is started through WifiConnect
 * before launch if it is not already open. The WiFi list picker is reachable only when GPS
 * location is on and fine-location permission is granted.
 */
package com.zenritec.chatui.linkfandou;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.chatui.utils.WifiConnect;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.function.configxb.logical.WifiHelper;
import com.zenritec.function.utils.DialogUtil;
import com.zenritec.view.StatusBar;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import videoclip.GlideApp;

/**
 * 填写WiFi名称和密码后生成配网条码
 */
public class ConnectByBarcodeActivity extends BaseActivity implements View.OnClickListener, SpinerAdapter.IOnItemSelectListener {

    private ImageView bt_dropdown;
    private EditText frmSetToyWifi_Pwd;
    private CardView frmSetToyWifi_btnSet;
    /**
     * Names of saved network configurations, with quotes stripped and duplicates skipped in
     * onCreate. Only onItemClick reads it, by position.
     */
    private List<String> wifiList;
    private TextView getLocalWIFI;
    /**
     * Its text becomes the "name" extra and is also compared with Hotssid to decide whether the
     * confirm handler takes the hotspot path.
     */
    private EditText et_value; // wifi name
    /**
     * Confirmation dialog, rebuilt on every press of the set button. It stays null until the first
     * press, which is why onClick checks it before dismissing.
     */
    private Dialog dialog;
    private WifiHelper wifiHelper;
    private WifiConnect myWifi;
    /**
     * Set true only after the user accepts the hotspot prompt below Android O. onItemClick clears
     * it.
     */
    private boolean isUserHot = false; // 正在使用热点吗？
    private LocationManager locationManager;
    /**
     * Stays empty unless the hotspot lookup below Android O succeeds. The confirm handler compares
     * the SSID field with it, so a typed name equal to it also gets the hotspot password rule.
     */
    private String Hotssid = ""; // 热点名称

    /**
     * Wires up the views and prefills the SSID from the current connection. It collects saved
     * network names and hooks the set button to the confirmation dialog, then shows a hint dialog
     * that only its buttons can close.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_wifi_configuration_qrcode);
        StatusBar statusBar = findViewById(R.id.status_bar_configure_onetomany);
        statusBar.setOnExitBtnClickListener(new StatusBar.OnExitBtnClickListener() {
            @Override
            public void onExitBtnClick() {
                finish();
            }
        });
        wifiHelper = new WifiHelper(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        QuasaraApplication.getInstance().addConfigNetWorkActivities(this);
        myWifi = new WifiConnect(this);
        getLocalWIFI = (TextView) findViewById(R.id.manualModified);
        getLocalWIFI.setOnClickListener(this);
        bt_dropdown = (ImageView) findViewById(R.id.bt_dropdown);
        et_value = (EditText) findViewById(R.id.frmSetToyWifi_SSID);
        bt_dropdown.setOnClickListener(this);
        wifiList = new ArrayList<>();
        final ImageView ivBanner = findViewById(R.id.iv_banner);
        // Posting defers the Glide load until after layout, so getWidth and getHeight return
        // measured sizes instead of 0.
        ivBanner.post(new Runnable() {
            @Override
            public void run() {
                GlideApp.with(ConnectByBarcodeActivity.this)
                        .load(R.drawable.banner_config_epal_network)
                        .override(ivBanner.getWidth(), ivBanner.getHeight())
                        .into(ivBanner);
            }
        });
        // Prefills only while WiFi reports as on. replaceAll strips every double quote, so a value
        // of "\"Home\"" becomes Home.
        if (myWifi.wifiState()) {
            final String currentWifiName = wifiHelper.getCurrentSSID().replaceAll("\"", "");
            et_value.setText(currentWifiName);
        }
        final List<WifiConfiguration> connectedWifiList = wifiHelper.getConnectedWifiList();
        // A null or empty list leaves wifiList empty. The contains check runs on the stripped
        // name, so two configurations both named "\"Home\"" add Home once.
        if (null != connectedWifiList && connectedWifiList.size() > 0) {
            for (int i = 0; i < connectedWifiList.size(); i++) {
                String wifiName = connectedWifiList.get(i).SSID;
                if (!TextUtils.isEmpty(wifiName) && !wifiList.contains(wifiName.replace("\"", ""))) {
                    wifiList.add(wifiName.replace("\"", ""));
                }
            }
        }
        frmSetToyWifi_Pwd = (EditText) findViewById(R.id.frmSetToyWifi_Pwd);
        frmSetToyWifi_btnSet = (CardView) findViewById(R.id.frmSetToyWifi_btnSet);

        // 生成二维码
        frmSetToyWifi_btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty SSID is rejected here; an empty password is allowed and reaches
                // the dialog as is.
                if (TextUtils.isEmpty(et_value.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请选择有效WiFi", Toast.LENGTH_SHORT).show();
                } else {
                    //弹窗dialog
                    dialog = new Dialog(ConnectByBarcodeActivity.this, R.style.style_tipdialog);
                    // The dialog is 28/36 of the screen width; on a 1080 px wide screen, 28 × 1080
                    // / 36 = 840 px.
                    ViewGroup.LayoutParams dialogParams = new ViewGroup.LayoutParams(Math.round(28.0F * ((float) ViewUtil.getScreenWidth()) / 36), ViewGroup.LayoutParams.WRAP_CONTENT);
                    LayoutInflater inflater = LayoutInflater.from(ConnectByBarcodeActivity.this);
                    View layoutView = inflater.inflate(R.layout.show_wifiinfo, null);
                    dialog.setContentView(layoutView, dialogParams);
                    TextView WifiAdress = layoutView.findViewById(R.id.WifiAdress);
                    WifiAdress.setText("WiFi帐号:" + et_value.getText().toString());
                    TextView WifiPwd = layoutView.findViewById(R.id.WifiPwd);
                    WifiPwd.setText("WiFi密码:" + frmSetToyWifi_Pwd.getText().toString().trim());
                    // Both dialog buttons route to this activity's onClick, which tells them apart
                    // by the ids tv_btn_neg and tv_btn_pos.
                    layoutView.findViewById(R.id.tv_btn_neg).setOnClickListener(ConnectByBarcodeActivity.this);//取消
                    layoutView.findViewById(R.id.tv_btn_pos).setOnClickListener(ConnectByBarcodeActivity.this);//确认
                    dialog.show();
                }
            }
        });
        //以上显示弹窗，让你确认
        final Dialog hintDialog = new Dialog(this, R.style.style_tipdialog);
        ViewGroup.LayoutParams dialogParams = new ViewGroup.LayoutParams(Math.round(28.0F * ((float) ViewUtil.getScreenWidth()) / 36), ViewGroup.LayoutParams.WRAP_CONTENT);
        View hintView = LayoutInflater.from(this).inflate(R.layout.show_usering_hint, null);
        hintDialog.setContentView(hintView, dialogParams);
        // With both cancel paths disabled, back and outside touches do nothing; the hint closes
        // only through its two buttons, and both just dismiss it.
        hintDialog.setCanceledOnTouchOutside(false);
        hintDialog.setCancelable(false);
        hintView.findViewById(R.id.tv_btn_pos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintDialog.dismiss();
            }
        });
        hintView.findViewById(R.id.tv_btn_neg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintDialog.dismiss();
            }
        });
        // Shown on every onCreate, so it appears again whenever the activity is recreated.
        hintDialog.show();
    }

    public void cancel(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles the confirmation dialog's buttons, the hotspot link (manualModified) and the
     * dropdown button that opens the WiFi list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_btn_pos://确认
                // The dialog is dismissed before any launch so it does not stay above the next
                // screen.
                if (null != dialog) {
                    dialog.dismiss();
                }
                if (isUserHot) {
                    // Accepts a password length of 0 or at least 8. For example, "1234567" (7
                    // characters) shows the failure toast and stops, while "" passes.
                    if (frmSetToyWifi_Pwd.getText().toString().length() != 0 && frmSetToyWifi_Pwd.getText().toString().length() < 8) {
                        GlobalToast.showFailureToast(this, "请输入8位以上的密码或者不输入密码");
                        return;
                    }
                    // If the hotspot is already open, the activity launches directly. Otherwise
                    // stratWifiAp is first called with the field's name and the trimmed password.
                    if (myWifi.isWifiApOpen()) {
                        Intent intent = new Intent(this, GenerateBarcodeActivity.class);
                        intent.putExtra("name", et_value.getText().toString());
                        intent.putExtra("pwd", ("" + frmSetToyWifi_Pwd.getText().toString().trim()).toString());
                        intent.putExtra("isBind", false);
                        startActivity(intent);
                    } else {
                        myWifi.stratWifiAp(et_value.getText().toString(), ("" + frmSetToyWifi_Pwd.getText()).toString().trim());
                        Intent intent = new Intent(this, GenerateBarcodeActivity.class);
                        intent.putExtra("name", et_value.getText().toString());
                        intent.putExtra("pwd", ("" + frmSetToyWifi_Pwd.getText().toString().trim()).toString());
                        intent.putExtra("isBind", false);
                        startActivity(intent);
                    }
                } else {
                    // Outside hotspot mode, a name equal to Hotssid still gets the hotspot
                    // handling. An empty Hotssid cannot match here, because the set button never
                    // opens the dialog for an empty SSID.
                    if (et_value.getText().toString().equals(Hotssid)) {
                        if (frmSetToyWifi_Pwd.getText().toString().length() != 0 && frmSetToyWifi_Pwd.getText().toString().length() < 8) {
                            GlobalToast.showFailureToast(this, "请输入8位以上的密码或者不输入密码");
                            return;
                        }
                        if (myWifi.isWifiApOpen()) {
                            Intent intent = new Intent(this, GenerateBarcodeActivity.class);
                            intent.putExtra("name", et_value.getText().toString());
                            intent.putExtra("pwd", ("" + frmSetToyWifi_Pwd.getText().toString().trim()).toString());
                            intent.putExtra("isBind", false);
                            startActivity(intent);
                        } else {
                            myWifi.stratWifiAp(et_value.getText().toString(), ("" + frmSetToyWifi_Pwd.getText()).toString().trim());
                            Intent intent = new Intent(this, GenerateBarcodeActivity.class);
                            intent.putExtra("name", et_value.getText().toString());
                            intent.putExtra("pwd", ("" + frmSetToyWifi_Pwd.getText().toString().trim()).toString());
                            intent.putExtra("isBind", false);
                            startActivity(intent);
                        }
                    } else {
                        // An ordinary network needs no password check and launches
                        // GenerateBarcodeActivity directly.
                        Intent intent = new Intent(this, GenerateBarcodeActivity.class);
                        intent.putExtra("name", et_value.getText().toString());
                        intent.putExtra("pwd", ("" + frmSetToyWifi_Pwd.getText().toString().trim()).toString());
                        intent.putExtra("isBind", false);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tv_btn_neg://取消
                if (null != dialog) {
                    dialog.dismiss();
                }
                break;
            case R.id.manualModified:
                // From Android O on, the app only shows a tip asking the user to turn on the
                // hotspot and type its name and password in by hand. Any action on that tip opens
                // the system tethering screen by explicit component, since onClickAction ignores
                // the label.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    showSimpleTip("确定", "请开启手机WLAN热点,并把配置名称和密码手动填充到对应输入框", new TipDialog.onActionClickListener() {
                        @Override
                        public void onClickAction(int label) {
                            Intent intent = new Intent();
                            ComponentName cm = new ComponentName("com.android.settings", "com.android.settings.TetherSettings");
                            intent.setComponent(cm);
                            intent.setAction("android.intent.action.VIEW");
                            startActivity(intent);
                        }

                        @Override
                        public void onDismissAction() {

                        }
                    });
                } else {
                    // Below Android O, the hotspot name is read through WifiConnect; an empty
                    // result shows a failure toast and changes nothing.
                    Hotssid = myWifi.getHotName();
                    if (TextUtils.isEmpty(Hotssid)) {
                        GlobalToast.showFailureToast(this, "无法获取到热点");
                        return;
                    }
                    showExtraTip("取消", "确定", "热点名称:" + Hotssid, "是否使用本机热点", new TipDialog.onActionClickListener() {
                        @Override
                        public void onDismissAction() {
                        }

                        @Override
                        public void onClickAction(int label) {
                            // Only label 1 (the confirm button) applies the hotspot. It turns WiFi
                            // off if it is on, sets isUserHot and puts the hotspot name in the
                            // SSID field.
                            if (label == 1) {
                                // 执行设置
                                if (label == 1) {
                                    if (myWifi.wifiState()) {
                                        myWifi.closeWifi();
                                    }
                                    isUserHot = true;
                                    et_value.setText(Hotssid);
                                }
                            }
                        }
                    });
                }
                break;
            case R.id.bt_dropdown:
                // With the GPS provider off, a prompt offers to open location settings (label 1),
                // and the list is not opened.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    showExtraTip("取消", "开启", "后续操作需开启定位服务", new TipDialog.onActionClickListener() {
                        @Override
                        public void onClickAction(int label) {
                            if (label == 1) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onDismissAction() {
                        }
                    });
                } else {
                    // requestEach emits one Permission for the single requested permission. When
                    // it is granted, WifiListActivity starts under request code 0, which
                    // onActivityResult matches.
                    new RxPermissions(this)
                            .requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
                            .subscribe(new io.reactivex.Observer<Permission>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onNext(Permission permission) {
                                    if (permission.granted) {
                                        Intent intent = new Intent(ConnectByBarcodeActivity.this, WifiListActivity.class);
                                        startActivityForResult(intent, 0);
                                    } else {
                                        // A denial that can still show a rationale is only logged.
                                        // A denial without a rationale shows the permission
                                        // warning dialog instead.
                                        if (permission.shouldShowRequestPermissionRationale) {
                                            Log.i("tag", "shouldReuestPermission:" + permission.shouldShowRequestPermissionRationale);
                                        } else {
                                            DialogUtil.Companion.showPermissionWarmDialog(ConnectByBarcodeActivity.this, "定位权限");
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                }
                break;

        }
    }

    /**
     * Puts the picked saved-network name in the field and leaves hotspot mode, so the confirm
     * handler treats it as an ordinary network unless it equals Hotssid.
     */
    @Override
    public void onItemClick(int pos) {
        et_value.setText(wifiList.get(pos));
        isUserHot = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The field changes only for request code 0 with RESULT_OK, non-null data and a non-empty
        // "wifiSSID" extra; any other result leaves it untouched.
        if (requestCode == 0 && resultCode == RESULT_OK && null != data) {
            final String wifiSSID = data.getStringExtra("wifiSSID");
            if (!TextUtils.isEmpty(wifiSSID)) {
                et_value.setText(wifiSSID);
            }
        }
    }
}
