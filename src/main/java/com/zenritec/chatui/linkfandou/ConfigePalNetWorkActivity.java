/*
 * Checks the phone's prerequisites and then opens ConnectByBarcodeActivity to bind a device. On
 * Android O and later, the GPS location provider must be on; if it is off, a dialog offers to open
 * the location settings. Next Wi-Fi must be on; if it is off, a second dialog can enable Wi-Fi and
 * show loading. An 8-second Timer then ends the loading and starts the barcode screen. That timer
 * is cancelled on destroy or when the loading dialog is dismissed, which drops the pending launch.
 */
package com.zenritec.chatui.linkfandou;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.utils.WifiConnect;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.chatui.view.TipDialogFactory;
import com.zenritec.view.StatusBar;

import java.util.Timer;
import java.util.TimerTask;

import videoclip.GlideApp;

/**
 * 配置network主要类
 * */
public class ConfigePalNetWorkActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnDismissListener {
	private WifiConnect myWifi;
	private Timer timer;
	private LocationManager locationManager;
	protected TipDialog mExtraDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configepal_network);
		AutoLayoutConifg.getInstance().init(this);
		((StatusBar)findViewById(R.id.title_view)).setOnExitBtnClickListener(new StatusBar.OnExitBtnClickListener() {
			@Override
			public void onExitBtnClick() {
				finish();
			}
		});
		loadingOnDismissListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		mExtraDialog = TipDialogFactory.createExtraDialog(this);
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		findViewById(R.id.tv_configuration).setOnClickListener(this);
		QuasaraApplication.getInstance().addConfigNetWorkActivities(this);
		myWifi = new WifiConnect(this);
		final ImageView bindDeviceDiagram = (ImageView) findViewById(R.id.iv_bind_card);
		// Posting defers the Glide load until after layout, so getWidth and getHeight give the
		// laid-out size of the image view.
		bindDeviceDiagram.post(new Runnable() {
			@Override
			public void run() {
				GlideApp.with(ConfigePalNetWorkActivity.this).load(R.drawable.bind_device_diagram).override(bindDeviceDiagram.getWidth(),bindDeviceDiagram.getHeight()).into(bindDeviceDiagram);
			}
		});
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			ChoiceCofiguration();
			break;
		case R.id.tv_configuration:
			startActivity(new Intent(this,ConfigEpalWifiWizardActivity.class));
			break;
		}
	}

    private void ChoiceCofiguration(){
        // The location check comes first, so with both location and Wi-Fi off the user sees only
        // the location dialog and must tap again after turning it on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            mExtraDialog.setActionName("取消", "开启");
            mExtraDialog.setOnActionClickListener(new TipDialog.onActionClickListener() {
                @Override
                public void onClickAction(int label) {
                    // Label 1 opens the system location-source settings; any other label does
                    // nothing, and the barcode screen is not started from this dialog.
                    if(label ==1){
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                }
                @Override
                public void onDismissAction(){}
            });
            mExtraDialog.show("后续操作需开启定位服务");
        } else {
            if(mWifiManager.isWifiEnabled()){
    			Intent intent = new Intent();
    			intent.setClass(ConfigePalNetWorkActivity.this, ConnectByBarcodeActivity.class);
                startActivity(intent);
            }else{
                showExtraTip("取消","确定", "您还未开启WiFi，是否自动开启", new TipDialog.onActionClickListener() {
                    @Override
                    public void onClickAction(int label) {
                        // Label 1 enables Wi-Fi and continues after a delay; label 0 skips
                        // enabling and opens the barcode screen at once; other labels are ignored.
                        switch (label) {
                        case 1:
                            // Android generally cannot run the Wi-Fi hotspot and Wi-Fi client at
                            // the same time, so an open hotspot is closed before Wi-Fi is enabled.
                            if (myWifi.isWifiApOpen()) {
                                myWifi.closeHot();
                            }
                            // The delayed launch below is scheduled whether or not OpenWifi
                            // reports success.
                            OpenWifi();
                            loading();
                            // give the wifi time to come up before moving on
                            timer = new Timer();
                            // After 8000 ms the TimerTask runs on the Timer's own background
                            // thread, so the dialog and activity work are posted back to the UI
                            // thread.
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            endloading();
                                            Intent intent = new Intent();
                                            intent.setClass(ConfigePalNetWorkActivity.this, ConnectByBarcodeActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            }, 8000);
                            break;
                        case 0:
                            Intent intent = new Intent();
                            intent.setClass(ConfigePalNetWorkActivity.this, ConnectByBarcodeActivity.class);
                            startActivity(intent);
                            break;
                        default:
                            break;
                        }
                    }

                    @Override
                    public void onDismissAction() {

                    }
                });
            }
        }
    }
	
	public void cancel(View view) {
		finish();
	}
	
	private WifiManager mWifiManager;
	
	/**
	 * Returns true without any call if Wi-Fi is already on; otherwise returns the result of
	 * setWifiEnabled(true).
	 */
	private boolean OpenWifi() {
		boolean bRet = true;
		if (!mWifiManager.isWifiEnabled()) {
			bRet = mWifiManager.setWifiEnabled(true);
		}
		return bRet;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here keeps the pending 8-second task from starting the barcode screen after
		// this activity is destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Dismissing the loading dialog cancels the pending task, so the barcode screen is not
		// opened on its own afterwards.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		isCancel = false;
	}
}
