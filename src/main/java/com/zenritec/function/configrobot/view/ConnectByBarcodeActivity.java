/*
 * Collects a WiFi name and password and passes them to GenerateBarcodeActivity as the extras
 * "name", "pwd" and "isBind". The name comes from a scan list headed by the current network, from
 * typing, or from the phone's hotspot after the user accepts a tip dialog. A confirm dialog shows
 * the entered values, and its buttons route back into the activity's own onClick. The fields
 * isUserHot and Hotssid are shared between the hotspot tip and the confirm handler; together they
 * decide whether the password is length-checked and the hotspot started before launching. A
 * blocking hint dialog opens on create and can close the screen.
 */
package com.zenritec.function.configrobot.view;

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
import com.zenritec.chatui.linkfandou.GenerateBarcodeActivity;
import com.zenritec.chatui.linkfandou.SpinerAdapter;
import com.zenritec.chatui.linkfandou.SpinerPopWindow;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.chatui.utils.WifiConnect;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks and the drop-down list selection, so one onClick switch serves the
 * drop-down button, the hotspot label and the confirm dialog's two buttons.
 */
public class ConnectByBarcodeActivity extends BaseActivity implements View.OnClickListener, SpinerAdapter.IOnItemSelectListener {

    private EditText et_value;
    private List<String> wifiList;
    private ImageButton bt_dropdown;
    private SpinerAdapter mAdapter;
    private SpinerPopWindow mSpinerPopWindow;
    private EditText frmSetToyWifi_Pwd;
    private Button frmSetToyWifi_btnSet;
    private CheckBox ck;
    private TextView getLocalWIFI;
    /**
     * A new confirm dialog is built on each valid tap of the set button; onClick only dismisses
     * the latest one and skips the dismiss while it is null.
     */
    private Dialog dialog;
    private WifiConnect myWifi;

    /**
     * Holds the name returned by getHotName, overwritten on every hotspot label tap even if the
     * tip is then declined; the confirm handler compares the WiFi field against it.
     */
    private String Hotssid;
    /**
     * Set only when the hotspot tip is accepted and cleared by any list pick; true sends confirm
     * through the hotspot path.
     */
    private boolean isUserHot = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erweima_connect);
        AutoLayoutConifg.getInstance().init(this);
        configSideBar("返回", "生成二维码");
        QuasaraApplication.getInstance();
        QuasaraApplication.addConfigNetWorkActivities(this);
        myWifi = new WifiConnect(this);
        // Starting empty means the equals test in confirm cannot match before a hotspot lookup,
        // since the confirm dialog only opens for a non-empty WiFi name.
        Hotssid = "";
        getLocalWIFI = (TextView) findViewById(R.id.frmSetToyWifi_info);
        getLocalWIFI.setOnClickListener(this);
        bt_dropdown = (ImageButton) findViewById(R.id.bt_dropdown);
        et_value = (EditText) findViewById(R.id.et_value);
        bt_dropdown.setOnClickListener(this);
        wifiList = new ArrayList<String>();
        // With WiFi off the list stays empty and the name field keeps its layout text.
        if (myWifi.wifiState()) {
            List<ScanResult> scanResultList = myWifi.getWifiList();
            String cuurentSSID = myWifi.getCurrentWifiName();
            et_value.setText(cuurentSSID);
            // Adds every scanned SSID except the current one, then puts the current one at index
            // 0. Example: scan A, B, C with current B gives B, A, C. Only the current name is
            // deduplicated, and it is added even when the scan lacks it.
            for (int i = 0; i < scanResultList.size(); i++) {
                ScanResult tmpScanRet = scanResultList.get(i);
                String tmpName = tmpScanRet.SSID;
                if (!tmpName.equals(cuurentSSID)) {
                    wifiList.add(tmpScanRet.SSID);
                }
            }
            wifiList.add(0, cuurentSSID);
        }
        mAdapter = new SpinerAdapter(this);
        // Loads the list with position 0, where the current network sits.
        mAdapter.refreshData(wifiList, 0);
        mSpinerPopWindow = new SpinerPopWindow(this);
        mSpinerPopWindow.setAdatper(mAdapter);
        mSpinerPopWindow.setItemListener(this);

        frmSetToyWifi_Pwd = (EditText) this.findViewById(R.id.frmSetToyWifi_Pwd);

        frmSetToyWifi_btnSet = (Button) this.findViewById(R.id.frmSetToyWifi_btnSet);

        frmSetToyWifi_btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank name only shows a short toast (0 is Toast.LENGTH_SHORT) and opens no
                // dialog.
                if (TextUtils.isEmpty(et_value.getText().toString())) {
                    Toast.makeText(getApplicationContext(),
                            "请选择有效WiFi", 0).show();
                } else {
                    // 显示WiFi信息确认对话框
                    dialog = new Dialog(ConnectByBarcodeActivity.this, R.style.style_tipdialog);
                    // Dialog width is 28/36 of the screen width, e.g. 1080 px gives
                    // Math.round(30240 / 36.0F) = 840 px; height wraps the content.
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                            Math.round(ViewUtil.getScreenWidth() * 28 / 36.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
                    View showWifiInfo = LayoutInflater.from(ConnectByBarcodeActivity.this).inflate(R.layout.show_wifiinfo, null);
                    dialog.setContentView(showWifiInfo, layoutParams);
                    ((TextView) showWifiInfo.findViewById(R.id.et_yanzhenma_username)).setText("WiFi帐号:" + et_value.getText().toString());
                    ((TextView) showWifiInfo.findViewById(R.id.et_yanzhenma_passwd)).setText("WiFi密码:" + frmSetToyWifi_Pwd.getText().toString().trim());
                    // 取消确定事件监听
                    showWifiInfo.findViewById(R.id.yanzhenma_queding).setOnClickListener(ConnectByBarcodeActivity.this);
                    // Both buttons fall into this activity's onClick, matched by view id.
                    showWifiInfo.findViewById(R.id.yanzhenma_quxiao).setOnClickListener(ConnectByBarcodeActivity.this);
                    dialog.show();
                }
            }
        });
        // 选择绑定的CheckBox
        ck = (CheckBox) this.findViewById(R.id.cb_isBangding);
        // 使用提示对话框
        final Dialog erweima = new Dialog(ConnectByBarcodeActivity.this, R.style.style_tipdialog);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                Math.round(ViewUtil.getScreenWidth() * 28 / 36.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        View usering_hint = LayoutInflater.from(ConnectByBarcodeActivity.this).inflate(R.layout.show_usering_hint, null);
        erweima.setContentView(usering_hint, layoutParams);
        erweima.setCanceledOnTouchOutside(false);
        erweima.setCancelable(false);
        usering_hint.findViewById(R.id.yanzhenma_queding).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        erweima.dismiss();
                    }
                });
        usering_hint.findViewById(R.id.yanzhenma_quxiao).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        erweima.dismiss();
                        finish();
                    }
                });
        erweima.show();
    }

    /**
     * Finishes the screen; takes a View so it can serve as a click handler.
     */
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
            case R.id.bt_dropdown:
                // The popup matches the field's width and is 1.5 times as tall, e.g. a 600 px
                // field gives a 600 by 900 px list.
                mSpinerPopWindow.setWidth(et_value.getWidth());
                mSpinerPopWindow.setHeight(((int) (et_value.getWidth() * 1.5)));

                mSpinerPopWindow.showAsDropDown(et_value);
                break;
            case R.id.yanzhenma_quxiao:
                if (null != dialog) {
                    dialog.dismiss();
                }
                break;
            case R.id.frmSetToyWifi_info:
                // An empty name shows a failure toast and leaves isUserHot and the field
                // unchanged.
                Hotssid = myWifi.getHotName();
                if (!TextUtils.isEmpty(Hotssid)) {
                    showExtraTip(
                            "取消",
                            "确定",
                            "热点名称:" + Hotssid,
                            "是否使用本机热点",
                            new TipDialog.onActionClickListener() {

                                @Override
                                public void onDismissAction() {
                                }

                                @Override
                                public void onClickAction(int button_id) {
                                    // Only button_id 1 acts: WiFi is switched off if on, the
                                    // hotspot name goes into the field, and isUserHot makes the
                                    // next confirm use the hotspot path.
                                    if (button_id == 1) {
                                        if (button_id == 1) {
                                            if (myWifi.wifiState()) {
                                                myWifi.closeWifi();
                                            }
                                            isUserHot = true;
                                            et_value.setText(Hotssid);
                                        }
                                    }
                                }
                            });
                } else {
                    GlobalToast
                            .showFailureToast(this, "无法获取到热点");
                }
                break;
            case R.id.yanzhenma_queding:
                if (null != dialog) {
                    dialog.dismiss();
                }
                // The password must be empty or at least 8 characters, e.g. 7 characters is
                // rejected while an empty one passes; on rejection the dialog is already dismissed
                // and nothing launches.
                if (isUserHot) {
                    if (frmSetToyWifi_Pwd.getText().toString().length() != 0
                            && frmSetToyWifi_Pwd.getText().toString().length() < 8) {
                        GlobalToast.showFailureToast(this,
                                "请输入8位以上的密码或者不输入密码");
                    } else {
                        // If the access point is already open it is reused as is; otherwise
                        // stratWifiAp runs with the field's name and trimmed password before the
                        // same launch.
                        if (myWifi.isWifiApOpen()) {
                            Intent intent = new Intent(
                                    ConnectByBarcodeActivity.this,
                                    GenerateBarcodeActivity.class);
                            intent.putExtra(
                                    "name", et_value.getText().toString());
                            intent.putExtra("pwd", ""
                                    + frmSetToyWifi_Pwd.getText()
                                    .toString().trim());
                            // The bind checkbox's state travels with the name and password.
                            intent.putExtra("isBind", ck.isChecked());
                            startActivity(intent);
                        } else {
                            myWifi.stratWifiAp(et_value.getText().toString(), ""
                                    + frmSetToyWifi_Pwd.getText().toString().trim());
                            Intent intent = new Intent(
                                    ConnectByBarcodeActivity.this,
                                    GenerateBarcodeActivity.class);
                            intent.putExtra(
                                    "name", et_value.getText().toString());
                            intent.putExtra("pwd", ""
                                    + frmSetToyWifi_Pwd.getText()
                                    .toString().trim());
                            intent.putExtra("isBind", ck.isChecked());
                            startActivity(intent);
                        }
                    }
                } else {
                    // The same length check and hotspot start also run when the WiFi name
                    // equals Hotssid.
                    if (et_value.getText().toString().equals(Hotssid)) {
                        if (frmSetToyWifi_Pwd.getText().toString().length() != 0
                                && frmSetToyWifi_Pwd.getText().toString().length() < 8) {
                            GlobalToast.showFailureToast(this,
                                    "请输入8位以上的密码或者不输入密码");
                        } else {
                            if (myWifi.isWifiApOpen()) {
                                Intent i = new Intent(
                                        ConnectByBarcodeActivity.this,
                                        GenerateBarcodeActivity.class);
                                i.putExtra(
                                        "name", et_value.getText().toString());
                                i.putExtra("pwd", ""
                                        + frmSetToyWifi_Pwd.getText()
                                        .toString().trim());
                                i.putExtra("isBind", ck.isChecked());
                                startActivity(i);
                            } else {
                                myWifi.stratWifiAp(et_value.getText().toString(), ""
                                        + frmSetToyWifi_Pwd.getText().toString().trim());
                                Intent i = new Intent(
                                        ConnectByBarcodeActivity.this,
                                        GenerateBarcodeActivity.class);
                                i.putExtra(
                                        "name", et_value.getText().toString());
                                i.putExtra("pwd", ""
                                        + frmSetToyWifi_Pwd.getText()
                                        .toString().trim());
                                i.putExtra("isBind", ck.isChecked());
                                startActivity(i);
                            }
                        }
                    } else {
                        // A name that is neither the hotspot nor Hotssid launches directly, with
                        // no password length check and no hotspot start.
                        Intent i = new Intent(ConnectByBarcodeActivity.this,
                                GenerateBarcodeActivity.class);
                        i.putExtra("name", et_value.getText().toString());
                        i.putExtra("pwd", ""
                                + frmSetToyWifi_Pwd.getText().toString().trim());
                        i.putExtra("isBind", ck.isChecked());
                        startActivity(i);
                    }

                }
                break;
            default:
                break;
        }

    }

    /**
     * Picking from the list clears isUserHot, but a pick equal to Hotssid still takes the hotspot
     * checks in confirm.
     */
    @Override
    public void onItemClick(int pos) {
        et_value.setText(wifiList.get(pos));
        isUserHot = false;
    }

}
